/*
 * Binds NotificationAppInfo records to rows that show an app icon, a label and a checkbox.
 * Clicking a row's checkbox writes the new state both to the record in memory and to
 * NotificationAppRepository. The adapter keeps its own list, which setWhiteInfos refills.
 */
package com.elrerel.cleaner.app.ui.notificationcleaner.notificationcleansetting;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationAppInfo;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationAppRepository;
import com.elrerel.cleaner.smart.tool.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationCleanSettingAdapter
		extends RecyclerView.Adapter<NotificationCleanSettingViewHolder> {

	private PackageManager packageManager;
	private NotificationAppRepository whitAppManager;
	/**
	 * The adapter holds its own list and fills it by copying. It starts empty, so the count is 0
	 * until data arrives.
	 */
	private List<NotificationAppInfo> mWhiteBoxInfos = new ArrayList<>();

	public NotificationCleanSettingAdapter(Context context) {
		packageManager = context.getPackageManager();
		whitAppManager = new NotificationAppRepository(context);
	}

	/**
	 * Runs after a click, when the checkbox already shows its new state. Writing the same value to
	 * the record and to the repository keeps later rebinds in step with what is stored.
	 */
	public void changeItemLockStatus(CheckBox checkBox, NotificationAppInfo info) {
		if (checkBox.isChecked()) {
			info.setIsWhite(true);
			whitAppManager.updateWhiteState(info.getPackageName(), true);
		} else {
			info.setIsWhite(false);
			whitAppManager.updateWhiteState(info.getPackageName(), false);
		}
	}

	@Override
	public int getItemCount() {
		return mWhiteBoxInfos.size();
	}

	/**
	 * Clears and refills the list, then redraws every row. An empty argument empties the list, and
	 * a null argument makes addAll throw NullPointerException.
	 */
	public void setWhiteInfos(List<NotificationAppInfo> whiteInfos) {
		mWhiteBoxInfos.clear();
		mWhiteBoxInfos.addAll(whiteInfos);
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(final NotificationCleanSettingViewHolder holder, final int position) {
		final NotificationAppInfo appInfo = mWhiteBoxInfos.get(position);
		// The listener is set again on every bind so that a recycled holder writes to the record
		// now shown. Listening for clicks rather than checked changes means the programmatic
		// setChecked below triggers no write.
		holder.mSwitchCompat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeItemLockStatus(holder.mSwitchCompat, appInfo);
			}
		});
		// This relies on getAppInfo being set, which the loading task does for every record it
		// keeps.
		holder.mAppName.setText(packageManager.getApplicationLabel(appInfo.getAppInfo()));
		holder.mSwitchCompat.setChecked(appInfo.isWhite());
		ApplicationInfo applicationInfo = appInfo.getAppInfo();
		holder.mAppIcon.setImageDrawable(packageManager.getApplicationIcon(applicationInfo));
	}

	@Override
	public NotificationCleanSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
		// attachToRoot is false because RecyclerView attaches the row itself. The parent is still
		// passed so the row's layout params are resolved.
		View mView = mInflater.inflate(R.layout.dy, parent, false);
		return new NotificationCleanSettingViewHolder(mView);
	}

}
