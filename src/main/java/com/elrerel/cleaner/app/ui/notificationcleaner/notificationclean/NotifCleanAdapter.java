/*
 * Shows junk notifications as a RecyclerView list and turns a tap on a row into opening its
 * target. resetNotifications copies a list into the adapter's own list. remove (by position) and
 * removeNotif (by id) each delete one row with an item-removed animation, under a lock on the
 * adapter. onBindViewHolder fills each row with text, the app icon and label from PackageManager,
 * and a post time whose format depends on whether diff puts it in the current day bucket.
 */
package com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.notification2.NotificationRepository;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationInfo;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @Usage: 用于显示垃圾通知列表数据的RecyclerView.Adapter
 */
public class NotifCleanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final String TAG = NotifCleanAdapter.class.getSimpleName();

  private Context mContext;
  private List<NotificationInfo> mJunkNotifications;

  public NotifCleanAdapter(Context context) {
    mContext = context;
    mJunkNotifications = new ArrayList<>();
  }

  public void initData() {
  }

  /**
   * Length of one unit of the Calendar field, found by adding 1 to now and subtracting; for
   * DAY_OF_YEAR on an ordinary day this is 86,400,000 ms.
   */
  private final long getFieldInMillis(int field) {
    Calendar c = Calendar.getInstance();
    long now = c.getTimeInMillis();
    c.add(field, 1);
    return c.getTimeInMillis() - now;
  }

  /**
   * Integer-divides the date and now by that length and subtracts the bucket numbers: with
   * 86,400,000, date 172,801,000 (bucket 2) and now 259,200,000 (bucket 3) give -1, and 0 means
   * the same bucket.
   */
  public long diff(long date, int field) {
    long count = getFieldInMillis(field);
    return (date / count - Calendar.getInstance().getTimeInMillis() / count);
  }

  public List<NotificationInfo> getData() {
    return mJunkNotifications;
  }

  @Override
  public int getItemCount() {
    return mJunkNotifications.size();
  }

  /**
   * A null view or info returns early; otherwise Glide is asked for appInfo as a Drawable, with
   * disk caching off and imageView as the target.
   */
  public void loadIconInto(final ImageView imageView, ApplicationInfo appInfo) {
    if (imageView == null || appInfo == null) { return; }
    RequestBuilder<Drawable> bitmapRequest =
        Glide.with(imageView.getContext()).as(Drawable.class).diskCacheStrategy(DiskCacheStrategy.NONE);
    bitmapRequest.load(appInfo);
    bitmapRequest.into(imageView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    JunkNotificationViewHolder viewHolder = (JunkNotificationViewHolder) holder;
    NotificationInfo rInfo = mJunkNotifications.get(position);
    //有的通知同时有标题和内容的，有的通知，只在标题中显示内容，这里做区分。
    if (rInfo.getContentText() != null) {
      viewHolder.mContentView.setText(rInfo.getContentText());
      viewHolder.mContentView.setVisibility(View.VISIBLE);
    } else {
      viewHolder.mContentView.setVisibility(View.GONE);
    }
    try {
      // If the package is not installed, the NameNotFoundException skips both the icon and the
      // title, so neither is set for this row.
      ApplicationInfo appInfo =
          mContext.getPackageManager().getApplicationInfo(rInfo.getTargetPackage(), 0);
      loadIconInto(viewHolder.mNotificationIcon, appInfo);
      //有的通知没有标题只有内容，有的通知，标题是空，所以做下区分，显示应用名称
      if (rInfo.getNotificationTitle() == null || rInfo.getNotificationTitle().isEmpty()) {
        viewHolder.mTitleView.setText(mContext.getPackageManager().getApplicationLabel(appInfo));
      } else {
        viewHolder.mTitleView.setText(rInfo.getNotificationTitle());
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // The handler keeps this row's rInfo and prefers its pendingIntent. It falls back to the
    // package's launch intent when there is none or when sending throws CanceledException, and
    // afterwards removes the entry from NotificationRepository.
    viewHolder.itemView.setOnClickListener(view -> {
      if (rInfo.pendingIntent == null) {
        Logger.error(TAG, StringDecryptor.decrypt(""));
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(rInfo.getTargetPackage());
        try {
          // A failed launch is only logged here; the repository removal below still runs.
          mContext.startActivity(intent);
        } catch (Exception e) {
          Logger.error(TAG, StringDecryptor.decrypt(""));
          e.printStackTrace();
        }
      } else {
        Logger.error(TAG, StringDecryptor.decrypt("") + rInfo.pendingIntent.toString());
        try {
          rInfo.pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
          Logger.error(TAG, StringDecryptor.decrypt(""));
          e.printStackTrace();
          Intent intent =
              mContext.getPackageManager().getLaunchIntentForPackage(rInfo.getTargetPackage());
          try {
            mContext.startActivity(intent);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
      NotificationRepository.getInstance(mContext).remove(rInfo);
    });

    SimpleDateFormat sdf;
    // A diff of 0 means the post falls in the current day bucket, which picks the first of the two
    // formats.
    if (diff(rInfo.getPostTime(), Calendar.DAY_OF_YEAR) == 0) {
      sdf = new SimpleDateFormat(StringDecryptor.decrypt(""));
    } else {
      sdf = new SimpleDateFormat(StringDecryptor.decrypt(""));
    }
    viewHolder.mNotificationTime.setText(sdf.format(new Date(rInfo.getPostTime())));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View itemView = inflater.inflate(R.layout.ds, parent, false);
    return new JunkNotificationViewHolder(itemView);
  }

  /**
   * get runs before the lock, so an out-of-range position throws; the contains check then guards
   * removal. The item is returned either way so the presenter can drop it from the repository too.
   */
  public NotificationInfo remove(int position) {
    final NotificationInfo removeItem = mJunkNotifications.get(position);
    synchronized (this) {
      if (mJunkNotifications.contains(removeItem)) {
        mJunkNotifications.remove(position);
        notifyItemRemoved(position);
      }
    }
    return removeItem;
  }

  /**
   * Scans for the first entry whose getId equals rInfo's, counting its index, then removes and
   * animates that index; an unknown id changes nothing.
   */
  public void removeNotif(NotificationInfo rInfo) {
    synchronized (this) {
      boolean found = false;
      int index = 0;
      for (NotificationInfo info : mJunkNotifications) {
        if (info.getId() == rInfo.getId()) {
          found = true;
          break;
        }
        index++;
      }
      if (found) {
        mJunkNotifications.remove(index);
        notifyItemRemoved(index);
      }
    }
  }

  /**
   * Replaces the contents with a copy of notifications and redraws every row without per-item
   * animation.
   */
  public void resetNotifications(List<NotificationInfo> notifications) {
    mJunkNotifications.clear();
    mJunkNotifications.addAll(notifications);
    notifyDataSetChanged();
  }
}
