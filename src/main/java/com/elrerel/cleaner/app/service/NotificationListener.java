/*
 * Notification listener service that takes clearable notifications from other, non-whitelisted
 * apps, records them in NotificationRepository and then cancels them from the status bar, but only
 * while the cleaner setting and listener permission are on. It keeps each StatusBarNotification it
 * handled in pendingNotifications, matched by id and package, so a repost updates the existing
 * record instead of adding a new one. onCreate adds three repository listeners, which onDestroy
 * removes, and calls load. Each load, update or remove callback calls refreshNotification, which
 * rebuilds one ongoing summary notification with id 4040 showing the count and up to four app
 * icons, or cancels it when the repository is empty.
 */
package com.elrerel.cleaner.app.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.main.ui.home.HomeActivity;
import com.elrerel.cleaner.notification2.NotificationRepository;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationAppRepository;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationInfo;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PermissionUtils;
import com.elrerel.cleaner.utils.analytics.Analytics;
import com.elrerel.cleaner.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;
import androidx.core.content.ContextCompat;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class NotificationListener extends NotificationListenerService {

  private final static String logTag = NotificationListener.class.getSimpleName();
  /**
   * In-memory list of handled notifications, never persisted. onNotificationPosted locks on this
   * list while checking and changing it.
   */
  private ArrayList<StatusBarNotification> pendingNotifications = new ArrayList<>();

  /**
   * Fetched lazily on first use by refreshNotification.
   */
  private NotificationManager notificationManager;
  private Notification ongoingNotification;
  /**
   * Built once on API 26 and later, then reused on every refresh.
   */
  private NotificationChannel notificationChannel;
  private NotificationRepository.NotificationLoadListener refreshListener = () -> {
    Logger.error(logTag, StringDecryptor.decrypt(""));
    refreshNotification();
  };
  private NotificationRepository.NotificationUpdateListener addListener = info -> {
    Logger.error(logTag, StringDecryptor.decrypt(""));
    refreshNotification();
  };
  /**
   * Drops the first tracked entry whose id and package match the removed record, so the in-memory
   * list stops matching it, then redraws the summary.
   */
  private NotificationRepository.NotificationRemoveListener removeListener = info -> {
    StatusBarNotification sbn = null;
    for (StatusBarNotification n : pendingNotifications) {
      if (n.getId() == info.getId() && n.getPackageName().equals(info.getTargetPackage())) {
        sbn = n;
        break;
      }
    }
    if (sbn != null) {
      pendingNotifications.remove(sbn);
    }

    refreshNotification();
  };
  /**
   * Whitelist lookup created in onCreate and read by shouldHandlePackage.
   */
  private NotificationAppRepository notificationFilter;

  /**
   * Adds the notification to the tracked list and stores a new NotificationInfo built from its id,
   * package, tag, post time, title and text. onNotificationPosted calls it while holding the
   * list's lock.
   */
  private void saveNotification(StatusBarNotification notification) {
    pendingNotifications.add(notification);

    int id = notification.getId();
    String packageName = notification.getPackageName();
    String tag = notification.getTag();

    Bundle bundle = notification.getNotification().extras;
    String title = bundle.getString(StringDecryptor.decrypt(""));
    String content = bundle.getString(StringDecryptor.decrypt(""));

    // If the first text extra is null or empty, the ticker text is used when present. If that
    // still leaves nothing, a third extras key is read, and the result can still be null.
    if (TextUtils.isEmpty(content) || content.isEmpty()) {
      if (notification.getNotification().tickerText != null) {
        content = new StringBuilder(notification.getNotification().tickerText).toString();
      }
    }
    if (TextUtils.isEmpty(content) || content.isEmpty()) {
      content = bundle.getString(StringDecryptor.decrypt(""));
    }
    long time = notification.getPostTime();

    NotificationInfo info = new NotificationInfo(id, packageName, tag, time, title, content);
    // Keeps the original contentIntent on the record, because the notification itself is cancelled
    // right after this.
    info.pendingIntent = notification.getNotification().contentIntent;
    NotificationRepository.getInstance(this).add(info);
  }

  /**
   * True if any tracked entry or stored repository record has the same id and package. The tag is
   * not compared, so two notifications from one app with id 7 but different tags count as one.
   */
  private boolean isAlreadyTracked(StatusBarNotification notification) {

    for (StatusBarNotification n : pendingNotifications) {
      if (n.getId() == notification.getId() && n.getPackageName().equals(notification.getPackageName())) {
        return true;
      }
    }

    List<NotificationInfo> infoList = NotificationRepository.getInstance(this).getNotifications();
    for (NotificationInfo info : infoList) {
      if (info.getId() == notification.getId() && info.getTargetPackage().equals(notification.getPackageName())) {
        return true;
      }
    }

    return false;
  }

  private boolean isCleanerEnabled() {
    // The gate is SettingsStore's isBatteryOptEnabled flag.
    return SettingsStore.getInstance().isBatteryOptEnabled();
  }

  /**
   * This app's own notifications, including the summary this service posts, are never captured;
   * other packages are handled unless whitelisted.
   */
  private boolean shouldHandlePackage(String packageName) {
    // Do not handle self process
    if (getPackageName().equals(packageName)) {
      return false;
    }

    return !notificationFilter.isWhitePackage(packageName);
  }

  /**
   * Replaces the tracked entry if one is found; when the match came only from the repository, the
   * list is left unchanged. Unlike saveNotification, this has no ticker or third-key fallback for
   * the text.
   */
  private void updateNotification(StatusBarNotification notification) {
    StatusBarNotification sb = null;
    for (StatusBarNotification n : pendingNotifications) {
      if (n.getId() == notification.getId() && n.getPackageName().equals(notification.getPackageName())) {
        sb = n;
        break;
      }
    }
    if (sb != null) {
      pendingNotifications.remove(sb);
      pendingNotifications.add(notification);
    }
    int id = notification.getId();
    String packageName = notification.getPackageName();
    Bundle bundle = notification.getNotification().extras;
    String title = bundle.getString(StringDecryptor.decrypt(""));
    String content = bundle.getString(StringDecryptor.decrypt(""));
    long time = notification.getPostTime();
    String tag = notification.getTag();
    NotificationInfo info = new NotificationInfo(id, packageName, tag, time, title, content);
    info.pendingIntent = notification.getNotification().contentIntent;
    NotificationRepository.getInstance(this).update(info);
  }

  /**
   * Draws the target app's icon drawable into an ARGB bitmap of its intrinsic size for the given
   * slot. If the package is no longer installed, the bundled mipmap is shown instead.
   */
  private void loadAppIcon(RemoteViews remoteViews, int resId, NotificationInfo info) {
    PackageManager packageManager = getPackageManager();
    try {
      Drawable icon = packageManager.getApplicationIcon(info.getTargetPackage());
      Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      Canvas cas = new Canvas(bitmap);
      // Bounds equal the bitmap size, so the drawable fills the whole bitmap when drawn.
      icon.setBounds(0, 0, cas.getWidth(), cas.getHeight());
      Canvas canvas = new Canvas(bitmap);
      icon.draw(canvas);
      remoteViews.setImageViewBitmap(resId, bitmap);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      remoteViews.setImageViewResource(resId, R.mipmap.a5);
    }
  }

  @SuppressLint("WrongConstant")
  private void refreshNotification() {
    List<NotificationInfo> notifications = NotificationRepository.getInstance(this).getNotifications();

    Logger.error(logTag, StringDecryptor.decrypt("") + notifications.size());

    // With nothing stored, the summary with id 4040 is cancelled and nothing is built.
    if (notifications.size() == 0) {
      if (notificationManager == null) {
        notificationManager = ContextCompat.getSystemService(this, NotificationManager.class);
      }

      notificationManager.cancel(4040);
      return;
    }

    // The channel can only be created once the manager is available
    if (notificationManager == null) {
      notificationManager = ContextCompat.getSystemService(this, NotificationManager.class);
    }

    // The channel id is "4040", the same string the builder below uses, so the notification posts
    // to this channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (null != notificationManager && null == notificationChannel) {
        notificationChannel = new NotificationChannel(String.valueOf(4040), StringDecryptor.decrypt(""), NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(notificationChannel);
      }
    }

    RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.f6);
    // The count comes first, followed by the string resource; 5 stored notifications show "5" and
    // then that text.
    remoteViews.setTextViewText(kk.rr.cc.R.id.message, notifications.size() + getString(R.string.tf));

    // One to three notifications show that many icons and hide the other slots. Four or more show
    // the first four; for example, 7 shows four icons beside the count 7.
    if (notifications.size() == 1) {
      NotificationInfo appNotificationInfo0 = notifications.get(0);

      loadAppIcon(remoteViews, R.id.jn, appNotificationInfo0);

      remoteViews.setViewVisibility(R.id.jn, View.VISIBLE);
      remoteViews.setViewVisibility(R.id.jo, View.GONE);
      remoteViews.setViewVisibility(R.id.jp, View.GONE);
      remoteViews.setViewVisibility(R.id.jq, View.GONE);
    } else if (notifications.size() == 2) {
      NotificationInfo appNotificationInfo0 = notifications.get(0);
      NotificationInfo appNotificationInfo1 = notifications.get(1);

      loadAppIcon(remoteViews, R.id.jn, appNotificationInfo0);
      loadAppIcon(remoteViews, R.id.jo, appNotificationInfo1);

      remoteViews.setViewVisibility(R.id.jn, View.VISIBLE);
      remoteViews.setViewVisibility(R.id.jo, View.VISIBLE);
      remoteViews.setViewVisibility(R.id.jp, View.GONE);
      remoteViews.setViewVisibility(R.id.jq, View.GONE);
    } else if (notifications.size() == 3) {
      NotificationInfo appNotificationInfo0 = notifications.get(0);
      NotificationInfo appNotificationInfo1 = notifications.get(1);
      NotificationInfo appNotificationInfo2 = notifications.get(2);

      loadAppIcon(remoteViews, R.id.jn, appNotificationInfo0);
      loadAppIcon(remoteViews, R.id.jo, appNotificationInfo1);
      loadAppIcon(remoteViews, R.id.jp, appNotificationInfo2);

      remoteViews.setViewVisibility(R.id.jn, View.VISIBLE);
      remoteViews.setViewVisibility(R.id.jo, View.VISIBLE);
      remoteViews.setViewVisibility(R.id.jp, View.VISIBLE);
      remoteViews.setViewVisibility(R.id.jq, View.GONE);
    } else {
      NotificationInfo appNotificationInfo0 = notifications.get(0);
      NotificationInfo appNotificationInfo1 = notifications.get(1);
      NotificationInfo appNotificationInfo2 = notifications.get(2);
      NotificationInfo appNotificationInfo3 = notifications.get(3);

      loadAppIcon(remoteViews, R.id.jn, appNotificationInfo0);
      loadAppIcon(remoteViews, R.id.jo, appNotificationInfo1);
      loadAppIcon(remoteViews, R.id.jp, appNotificationInfo2);
      loadAppIcon(remoteViews, R.id.jq, appNotificationInfo3);

      remoteViews.setViewVisibility(R.id.jn, View.VISIBLE);
      remoteViews.setViewVisibility(R.id.jo, View.VISIBLE);
      remoteViews.setViewVisibility(R.id.jp, View.VISIBLE);
      remoteViews.setViewVisibility(R.id.jq, View.VISIBLE);
    }

    // Ongoing, not auto-cancelled, silent and alerting only once, so each refresh updates the
    // summary quietly. The when value is Long.MAX_VALUE above API 14 and the current time
    // otherwise.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, String.valueOf(4040))
            .setSmallIcon(R.mipmap.af)
            .setContent(remoteViews)
            .setAutoCancel(false)
            .setVibrate(new long[]{0})
            .setSound(null)
            .setOnlyAlertOnce(true)
            .setOngoing(true) // Set user can't clean the current notification.
            .setWhen(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH ? Long.MAX_VALUE : System.currentTimeMillis());

    // VISIBILITY_SECRET keeps the summary off the secure lock screen.
    builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);

    Intent intent = new Intent(this, HomeActivity.class);
    intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code 4040;
    // FLAG_IMMUTABLE is required when targeting API 31 and later.
    PendingIntent n1PendingIntent = PendingIntent.getActivity(this, 4040, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    builder.setContentIntent(n1PendingIntent);

    if (notificationManager == null) {
      notificationManager = ContextCompat.getSystemService(this, NotificationManager.class);
    }

    // An analytics event is logged on every refresh before notify; any exception from either call
    // is ignored.
    ongoingNotification = builder.build();
    try {
      Analytics.logEventNamed(this, StringDecryptor.decrypt(""));
      notificationManager.notify(4040, ongoingNotification);
    } catch (Exception ignored) {

    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    Log.e(logTag, StringDecryptor.decrypt(""));
    return super.onBind(intent);
  }

  @Override public void onCreate() {

    Log.e(logTag, StringDecryptor.decrypt(""));

    super.onCreate();
    // The filter is created before the listeners are added, and the listeners are added before
    // load is called.
    notificationFilter = new NotificationAppRepository(this);
    NotificationRepository.getInstance(this).addLoadListener(refreshListener);
    NotificationRepository.getInstance(this).addUpdateListener(addListener);
    NotificationRepository.getInstance(this).addRemoveListener(removeListener);

    NotificationRepository.getInstance(this).load();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Removes the same three listener instances added in onCreate, so the repository stops calling
    // into a destroyed service.
    NotificationRepository.getInstance(this).removeLoadListener(refreshListener);
    NotificationRepository.getInstance(this).removeUpdateListener(addListener);
    NotificationRepository.getInstance(this).removeRemoveListener(removeListener);
  }

  @Override
  public void onListenerConnected() {
    Logger.debug(logTag, StringDecryptor.decrypt(""));
  }

  @Override
  public void onNotificationPosted(StatusBarNotification notification) {

    // The checks run in order: cleaner setting, listener permission, null or non-clearable
    // notification, then package filter. Ongoing notifications are not clearable, so they are
    // skipped.
    if (!isCleanerEnabled()) {
      return;
    }

    if (!PermissionUtils.isNotificationListenerEnabled(this)) {
      return;
    }

    if (notification == null || !notification.isClearable()) {
      return;
    }

    if (!shouldHandlePackage(notification.getPackageName())) {
      return;
    }

    // The check and the save or update happen under one lock, so two posts of the same id and
    // package cannot both be saved as new.
    synchronized (pendingNotifications) {
      if (isAlreadyTracked(notification)) {
        updateNotification(notification);
      } else {
        saveNotification(notification);
      }
    }

    // Cancelled only after recording. API 21 and later cancel by key; older versions cancel by
    // package, tag and id. Failures are only logged.
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        cancelNotification(notification.getKey());
      else {
        cancelNotification(notification.getPackageName(), notification.getTag(), notification.getId());
      }
    } catch (Exception e) {
      Log.e(logTag, e.getLocalizedMessage());
    }
  }

  @Override
  public void onNotificationRemoved(StatusBarNotification notification) {
    // Only clearable removals are logged; nothing is removed from the repository or the tracked
    // list here.
    if (!notification.isClearable()) {
      return;
    }

    Logger.debug(logTag, StringDecryptor.decrypt("") + notification.getPackageName());
  }

}
