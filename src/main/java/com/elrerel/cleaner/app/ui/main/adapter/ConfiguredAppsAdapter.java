/*
 * Binds a list of FunctionItem entries into clickable tiles and sends each tap either to another
 * app or to an in-app feature screen. onBindViewHolder fills the title and icon, asks isNeedRedDot
 * whether to show the red dot, and attaches a click listener. The listener calls jumpToApp when
 * the item has a non-empty action URL and jumpToFunction otherwise. jumpToFunction maps the item's
 * subtitle to an Activity, sometimes detouring through a permission guide. The red dot and one
 * feature branch both work with PrefsManager booleans.
 */
package com.elrerel.cleaner.app.ui.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.elrerel.cleaner.app.ui.privatePhoto.ui.SafePhotoHomeActivity;
import com.elrerel.cleaner.app.ui.saver.SaverActivity;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.PermissionUtils;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能列表适配器
 */
public class ConfiguredAppsAdapter extends RecyclerView.Adapter<ConfiguredAppsAdapter.AppViewHolder> {

    private static final String TAG = StringDecryptor.decrypt("");
    /**
     * The constructor always overwrites this with the caller's list, which may be null;
     * getItemCount and onBindViewHolder both treat null as having no items.
     */
    private List<FunctionItem> mList = new ArrayList<>();

    /**
     * Typed as Activity rather than Context because jumpToFunction needs startActivityForResult
     * and overridePendingTransition.
     */
    private Activity mContext;

    /**
     * Keeps the caller's list by reference, so the caller's later edits to it appear here once
     * RecyclerView is notified.
     */
    public ConfiguredAppsAdapter(Activity context, List<FunctionItem> list) {
        mContext = context;
        mList = list;
    }

    /**
     * 是否需要显示小红点
     */
    private boolean isNeedRedDot(String key) {
        // The hashCode test is a cheap filter before equals; only a key hashing to 758750007 that
        // also equals the string from StringDecryptor.decrypt can show a dot. The preference read
        // defaults to true, so the dot shows until that preference holds false; jumpToFunction's
        // branch for the same hash writes false to a preference. A null key throws
        // NullPointerException here.
        if (key.hashCode() == 758750007 && key.equals(StringDecryptor.decrypt(""))) {
            return PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), true);
        }
        return false;
    }

    /**
     * An installed package opens at its launcher activity, and nothing happens if it has no launch
     * intent. A package that is not installed gets an Intent whose action and URI come from
     * decrypted strings, with the package name and referExtra placed between URI fragments.
     * Nothing here catches the ActivityNotFoundException that startActivity throws when no app
     * handles that Intent.
     */
    private void jumpToApp(Context context, String packageName) {
        String referExtra = StringDecryptor.decrypt("");
        if (PackageUtils.isPackageInstalled(packageName, context.getPackageManager())) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            }
        } else {
            Intent googleIntent = new Intent(StringDecryptor.decrypt(""), Uri.parse(StringDecryptor.decrypt("") + packageName
                    + StringDecryptor.decrypt("") + referExtra));
            context.startActivity(googleIntent);
        }
    }

    private void jumpToFunction(String subtitle) {
        Intent launchIntent;

        // launchIntent stays null when no case's hash matches, or when the hash matches but equals
        // fails, so the null check at the end starts nothing.
        launchIntent = null;

        // keys are matched by hash first, then by value
        switch (subtitle.hashCode()) {
            case -1354756682:
                if (subtitle.equals(StringDecryptor.decrypt(""))) {
                    Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    launchIntent = new Intent(mContext, CoolActivity.class);
                }
                break;
            case 93922211:
                if (subtitle.equals(StringDecryptor.decrypt(""))) {
                    Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    launchIntent = new Intent(mContext, BoostActivity.class);
                }
                break;
            case 94746185:
                if (subtitle.equals(StringDecryptor.decrypt(""))) {
                    Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

                    // From API 26 the junk cleaner requires usage access. Without it,
                    // JunkGuideActivity starts with request code 2 and the method returns, so
                    // neither JunkCleanActivity nor the transition animation runs.
                    if (Build.VERSION.SDK_INT >= 26 && !PermissionUtils.isUsageAccessGranted(mContext)) {
                        Intent guideIntent = new Intent(mContext, JunkGuideActivity.class);
                        mContext.startActivityForResult(guideIntent, 2);
                        return;
                    }
                    launchIntent = new Intent(mContext, JunkCleanActivity.class);
                }
                break;
            case 1055222114:
                if (subtitle.equals(StringDecryptor.decrypt(""))) {
                    Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    // Notification cleaning requires the notification listener to be enabled. If
                    // it is not, the guide opens with request code 0 and the method returns before
                    // the shared launch step.
                    boolean isEnable = PermissionUtils.isNotificationListenerEnabled(mContext);
                    if (!isEnable) {
                        Intent guideIntent = new Intent(mContext, NotificationGuideActivity.class);
                        mContext.startActivityForResult(guideIntent, 0);
                        return;
                    }
                    launchIntent = new Intent(mContext, NotificationCleanerActivity.class);
                }
                break;
            case -705641728:
                if (subtitle.equals(StringDecryptor.decrypt(""))) {
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    Analytics.recordJsonValue(StringDecryptor.decrypt(""),
                            StringDecryptor.decrypt(""));
                    launchIntent = new Intent(mContext, SafePhotoHomeActivity.class);
                }
                break;
            case 758750007:
                if (subtitle.equals(StringDecryptor.decrypt(""))) {
                    launchIntent = new Intent(mContext, LargeFileActivity.class);
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));

                    Analytics.recordJsonValue(StringDecryptor.decrypt(""),
                            StringDecryptor.decrypt(""));
                    // Writing false here when the feature opens is paired with isNeedRedDot, which
                    // reads a preference defaulting to true for keys with this same hash.
                    PrefsManager.getInstance().putBoolean(StringDecryptor.decrypt(""), false);
                }
                break;
            case 1167601801:
                if (subtitle.equals(StringDecryptor.decrypt(""))) {
                    Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    // The preference defaults to true, so LockMasterAct opens until it is stored
                    // as false. After that, LockDeleteSelfPasswordAct opens with two string
                    // extras.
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
            case -1600397930:
                if (subtitle.equals(StringDecryptor.decrypt(""))) {
                    Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    launchIntent = new Intent(mContext, ClipboardManagerActivity.class);
                }
                break;
            case -418218097:
                if (subtitle.equals(StringDecryptor.decrypt(""))) {
                    Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    launchIntent = new Intent(mContext, AppManagerActivity.class);
                }
                break;
            case 109211285:
                if (subtitle.equals(StringDecryptor.decrypt(""))) {
                    Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    launchIntent = new Intent(mContext, SaverActivity.class);
                }
                break;
        }
        // overridePendingTransition has to be called right after startActivity to affect that
        // transition. It uses the enter animation R.anim.a7 and the platform fade_out.
        if (null != launchIntent) {
            mContext.startActivity(launchIntent);
            mContext.overridePendingTransition(R.anim.a7, android.R.anim.fade_out);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, which matches the null guard in onBindViewHolder.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        if (mList == null) return;
        if (holder instanceof AppViewHolder) {
            // Enabled items use local resources: getCount goes to setText and getType goes to
            // setImageResource as a drawable id. Disabled items show getTitle and load getIconUrl
            // through Glide instead.
            if (mList.get(position).getEnabled()) {
                holder.title.setText(mList.get(position).getCount());
                holder.icon.setImageResource(mList.get(position).getType());
            } else {
                holder.title.setText(mList.get(position).getTitle());
                String iconUrl = mList.get(position).getIconUrl();
                try {
                    Glide.with(holder.icon.getContext()).load(iconUrl).into(holder.icon);
                } catch (Exception e) {
                    // a failed icon load leaves the view unchanged
                }
            }
            // Visibility is set in both branches because holders are recycled. Without the GONE
            // branch, a dot shown for an earlier item would stay on a reused row.
            if (isNeedRedDot(mList.get(position).getSubtitle())) {
                holder.redDot.setVisibility(View.VISIBLE);
            } else {
                holder.redDot.setVisibility(View.GONE);
            }

            // The listener captures the position at bind time and reads mList when clicked, so it
            // acts on whatever item is at that index then. A non-empty action URL takes priority
            // and is passed to jumpToApp as a package name.
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mList.get(position).getActionUrl())) {
                        jumpToApp(v.getContext(), mList.get(position).getActionUrl());
                    } else {
                        jumpToFunction(mList.get(position).getSubtitle());
                    }
                }
            });
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent supplies layout params, and attachToRoot is false because
        // RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.di, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Each holder looks up its four views once, so binding doesn't repeat findViewById. The click
     * listener is attached to container, not to itemView.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView title;
        ImageView icon;
        ImageView redDot;

        AppViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.iq);
            title = itemView.findViewById(R.id.ix);
            icon = itemView.findViewById(R.id.ip);
            redDot = itemView.findViewById(R.id.kt);
        }
    }
}
