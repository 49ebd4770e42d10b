/*
 * Binds FunctionItem entries into main-screen tiles, shows a badge on some of them and sends taps
 * to feature Activities. onBindViewHolder lowercases each item's subtitle into a key, fills the
 * title and icon, and sets the badge. For one key, the badge shows the memory total of the
 * selected apps in RunningAppManager.ALT_INSTANCE. The click listener maps the same lowercased key
 * to an Activity, detours to a permission guide for two keys, and then starts the Activity with a
 * transition animation.
 */
package com.elrerel.cleaner.app.ui.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.gui.LockDeleteSelfPasswordAct;
import com.elrerel.cleaner.app.ui.applock.gui.LockMasterAct;
import com.elrerel.cleaner.app.ui.appmanager.AppManagerActivity;
import com.elrerel.cleaner.app.ui.boost.BoostActivity;
import com.elrerel.cleaner.app.ui.clipboardmanager.ClipboardManagerActivity;
import com.elrerel.cleaner.app.ui.cool.CoolActivity;
import com.elrerel.cleaner.app.ui.junkclean.JunkCleanActivity;
import com.elrerel.cleaner.app.ui.largefile.LargeFileActivity;
import com.elrerel.cleaner.app.ui.main.model.FunctionItem;
import com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean.NotificationCleanerActivity;
import com.elrerel.cleaner.app.ui.permissionguide.JunkGuideActivity;
import com.elrerel.cleaner.app.ui.permissionguide.NotificationGuideActivity;
import com.elrerel.cleaner.app.ui.saver.SaverActivity;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;
import com.elrerel.cleaner.data.memorymodel.RunningAppManager;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PermissionUtils;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.SizeFormatter;
import com.elrerel.cleaner.utils.analytics.Analytics;
import com.elrerel.cleaner.utils.log.Logger;

import java.util.List;

public class MainEntriesAdapter extends RecyclerView.Adapter<MainEntriesAdapter.EntryViewHolder> {

    /**
     * Public so other classes can share it. Here it tags the icon URL debug log during binding.
     */
    public static final String TAG = StringDecryptor.decrypt("");
    private List<FunctionItem> mList;
    /**
     * Typed as Activity rather than Context because the click handler needs startActivityForResult
     * and overridePendingTransition.
     */
    private Activity mContext;

    public MainEntriesAdapter(Activity context, List<FunctionItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemCount() {

        // A null list counts as zero items, so onBindViewHolder is not called for it.
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public EntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mainEntryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dx, null);
        return new EntryViewHolder(mainEntryView);
    }

    @Override
    public void onBindViewHolder(@NonNull EntryViewHolder holder, final int position) {

        // A null or empty list skips all binding and leaves the holder as it was inflated.
        if (mList != null && !mList.isEmpty()) {
            if (mList.get(position).getEnabled()) {
                holder.title.setText(mList.get(position).getCount());
                holder.icon.setImageResource(mList.get(position).getType());
            } else {
                // Enabled items take getCount as text and getType as a drawable id. Disabled items
                // show getTitle and load an icon from a URL.
                holder.title.setText(mList.get(position).getTitle());
                String iconUrl = mList.get(position).getIconUrl();
                Logger.debug(TAG, StringDecryptor.decrypt("") + mList.get(position).getIconUrl());
                try {
                    // Uri.parse throws NullPointerException on a null URL. That exception lands in
                    // the same catch as any Glide failure.
                    Glide.with(holder.icon.getContext()).load(Uri.parse(iconUrl)).into(holder.icon);
                } catch (Exception e) {
                    // a failed icon load leaves the view unchanged
                }
            }

            // The key is lowercased here and again in the click listener, so both compare against
            // the decrypted strings in lower case. A null subtitle throws before anything below
            // runs.
            String key = mList.get(position).getSubtitle().toLowerCase();
            // This is a first pass: the badge is visible only for the key equal to this decrypted
            // string. The boost block below sets visibility again for its own key, and for that
            // key its result wins.
            if (key.equals(StringDecryptor.decrypt(""))) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.GONE);
            }

            if (key.hashCode() == 93922211 && key.equals(StringDecryptor.decrypt(""))) {
                // sum the memory of the selected running apps
                long boostValue = 0;
                for (RunningAppInfo info : RunningAppManager.ALT_INSTANCE.getScannedApps()) {
                    if (info.selected) boostValue += info.memorySize;
                }
                // The sum is multiplied by 1024 before formatting. For example, selected sizes 300
                // and 200 sum to 500 and become 512000.
                boostValue *= 1024;
                // A zero total hides the badge. That happens when no app is selected, the scan
                // list is empty or every selected size is 0.
                if (boostValue > 0) {
                    holder.badge.setVisibility(View.VISIBLE);
                    // splitSize returns an array whose first two entries fill the two slots of the
                    // decrypted format pattern.
                    String[] buffer = SizeFormatter.splitSize(boostValue);
                    holder.badge.setText(String.format(StringDecryptor.decrypt(""), buffer[0], buffer[1]));
                } else {
                    holder.badge.setVisibility(View.GONE);
                }
            }

            // The listener sits on the whole itemView and captures the final bind-time position. A
            // click therefore reads whatever item is at that index when it happens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The key is recomputed at click time in the same lowercased form used during
                    // binding, so the badge and navigation agree on which key an item has.
                    String key = mList.get(position).getSubtitle().toLowerCase();
                    // launchIntent stays null when no hash matches or equals fails, and the final
                    // check then does nothing.
                    Intent launchIntent = null;
                    // keys are matched by hash first, then by value
                    switch (key.hashCode()) {
                        case 93922211:
                            if (key.equals(StringDecryptor.decrypt(""))) {
                                launchIntent = new Intent(mContext, BoostActivity.class);
                                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                                Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                            }
                            break;
                        case 94746185:
                            if (key.equals(StringDecryptor.decrypt(""))) {
                                // From API 26 the junk cleaner needs usage access. Without it,
                                // JunkGuideActivity starts with request code 2 and the handler
                                // returns before launching JunkCleanActivity or the animation.
                                if (Build.VERSION.SDK_INT >= 26 && !PermissionUtils.isUsageAccessGranted(mContext)) {
                                    Intent guideIntent = new Intent(mContext, JunkGuideActivity.class);
                                    mContext.startActivityForResult(guideIntent, 2);
                                    return;
                                }
                                launchIntent = new Intent(mContext, JunkCleanActivity.class);
                            }
                            break;
                        case -1354756682:
                            if (key.equals(StringDecryptor.decrypt(""))) {
                                launchIntent = new Intent(mContext, CoolActivity.class);
                                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                                Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                            }
                            break;
                        case 109211285:
                            if (key.equals(StringDecryptor.decrypt(""))) {
                                launchIntent = new Intent(mContext, SaverActivity.class);
                            }
                            break;
                        case -418218097:
                            if (key.equals(StringDecryptor.decrypt(""))) {
                                launchIntent = new Intent(mContext, AppManagerActivity.class);
                            }
                            break;
                        case 1167601801:
                            if (key.equals(StringDecryptor.decrypt(""))) {
                                // The preference defaults to true, so LockMasterAct opens until it
                                // is stored as false. After that, LockDeleteSelfPasswordAct opens
                                // with two string extras.
                                if (PrefsManager.getInstance().getBooleanWithDefault(
                                        StringDecryptor.decrypt(""), true)) {
                                    launchIntent = new Intent(mContext, LockMasterAct.class);
                                } else {
                                    launchIntent = new Intent(mContext, LockDeleteSelfPasswordAct.class);
                                    launchIntent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                                    launchIntent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                                }
                            }
                            break;
                        case 758750007:
                            if (key.equals(StringDecryptor.decrypt(""))) {
                                launchIntent = new Intent(mContext, LargeFileActivity.class);
                                Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                            }
                            break;
                        case 1055222114:
                            if (key.equals(StringDecryptor.decrypt(""))) {
                                // The notification cleaner needs the notification listener
                                // enabled. If it is not, the guide opens with request code 0 and
                                // the handler returns early.
                                boolean isEnable = PermissionUtils.isNotificationListenerEnabled(mContext);
                                if (!isEnable) {
                                    Intent guideIntent = new Intent(mContext, NotificationGuideActivity.class);
                                    mContext.startActivityForResult(guideIntent, 0);
                                    return;
                                }
                                launchIntent = new Intent(mContext, NotificationCleanerActivity.class);
                            }
                            break;
                        case -1600397930:
                            if (key.equals(StringDecryptor.decrypt(""))) {
                                launchIntent = new Intent(mContext, ClipboardManagerActivity.class);
                            }
                            break;
                    }
                    // overridePendingTransition must follow startActivity directly to apply
                    // R.anim.a7 as the enter animation and fade_out as the exit animation.
                    if (null != launchIntent) {
                        mContext.startActivity(launchIntent);
                        mContext.overridePendingTransition(R.anim.a7, android.R.anim.fade_out);
                    }
                }
            });
        }
    }

    /**
     * The badge is a TextView because onBindViewHolder writes formatted memory text into it as
     * well as toggling its visibility.
     */
    static class EntryViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        TextView badge;


        /**
         * Each holder looks up its three views once, so each bind reuses them without searching
         * the layout again.
         */
        public EntryViewHolder(View mainEntryView) {
            super(mainEntryView);
            title = mainEntryView.findViewById(R.id.hv);
            icon = mainEntryView.findViewById(R.id.imageView);
            badge = mainEntryView.findViewById(R.id.xq);
        }
    }
}
