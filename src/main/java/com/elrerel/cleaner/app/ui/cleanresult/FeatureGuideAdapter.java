/*
 * Feeds a RecyclerView list that mixes feature suggestions with ad rows. Each FeatureItem's view
 * type picks the holder: DATA_AD rows get a FeatureAdViewHolder that loads its own ad, and all
 * other rows get a FeatureViewHolder filled with the item's title, text and icon. On bind, the
 * item's action code sets the button label and the event logged, and it is stored in the button's
 * tag. On click, the tag picks the feature screen to open, or first a permission guide screen.
 * After a feature screen starts, the hosting activity's onBackPressed runs.
 */
package com.elrerel.cleaner.app.ui.cleanresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.gui.LockDeleteSelfPasswordAct;
import com.elrerel.cleaner.app.ui.applock.gui.LockMasterAct;
import com.elrerel.cleaner.app.ui.appmanager.AppManagerActivity;
import com.elrerel.cleaner.app.ui.boost.BoostActivity;
import com.elrerel.cleaner.app.ui.clipboardmanager.ClipboardManagerActivity;
import com.elrerel.cleaner.app.ui.cool.CoolActivity;
import com.elrerel.cleaner.app.ui.junkclean.JunkCleanActivity;
import com.elrerel.cleaner.app.ui.largefile.LargeFileActivity;
import com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean.NotificationCleanerActivity;
import com.elrerel.cleaner.app.ui.permissionguide.JunkGuideActivity;
import com.elrerel.cleaner.app.ui.permissionguide.NotificationGuideActivity;
import com.elrerel.cleaner.app.ui.privatePhoto.ui.SafePhotoHomeActivity;
import com.elrerel.cleaner.app.ui.saver.SaverActivity;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PermissionUtils;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class FeatureGuideAdapter extends RecyclerView.Adapter {
    private static final String TAG = "FeatureGuideAdapter";
    /**
     * getItemViewType returns these values. Any value other than DATA_AD is treated as a feature
     * row, not only DATA_FEATURE.
     */
    public static final int DATA_AD = 0;
    public static final int DATA_FEATURE = 1;
    /**
     * The adapter keeps its own list, so adding or removing items in the caller's list later does
     * not change the rows.
     */
    private List<FeatureItem> scanInfoList = new ArrayList<>();
    private Activity mContext;

    /**
     * The list argument must not be null, since addAll throws on a null collection.
     */
    public FeatureGuideAdapter(Activity context, List<FeatureItem> scanInfoList) {
        mContext = context;
        this.scanInfoList.clear();
        this.scanInfoList.addAll(scanInfoList);
    }

    private void onBindAdViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeatureAdViewHolder featureAdViewHolder = (FeatureAdViewHolder) holder;

    }

    /**
     * Fills a feature row at position. Texts and icon come straight from the item. The action code
     * then picks the button label and logs one event per code. Last, the code goes into the
     * button's tag for the click handler.
     */
    private void onBindNormalViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeatureViewHolder featureViewHolder = (FeatureViewHolder) holder;
        FeatureItem scanInfo = scanInfoList.get(position);

        featureViewHolder.tvTitle.setText(scanInfo.getTitle());
        featureViewHolder.tvContent.setText(scanInfo.getContent());
        featureViewHolder.mAppIcon.setImageDrawable(mContext.getResources().getDrawable(scanInfo.getIconRes()));

        // Codes 0 and 4 share label sa but log different events. Codes that match no branch here
        // set no label, so the button keeps its text from the layout or from an earlier bind of a
        // reused holder.
        if (scanInfo.getActionCode() == 0 || scanInfo.getActionCode() == 4) {
            featureViewHolder.tvAction.setText(R.string.sa);
            switch (scanInfo.getActionCode()) {
                case 0:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    break;
                case 4:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    break;
            }
        } else if (scanInfo.getActionCode() == 3 || scanInfo.getActionCode() == 5) {
            switch (scanInfo.getActionCode()) {
                case 3:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    break;
                case 5:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    break;
            }
            featureViewHolder.tvAction.setText(R.string.so);
        } else if (scanInfo.getActionCode() == 6) {
            featureViewHolder.tvAction.setText(R.string.sb);
            Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
        } else if (scanInfo.getActionCode() == 7) {
            featureViewHolder.tvAction.setText(R.string.sc);
            Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
        } else if (scanInfo.getActionCode() == 8 || scanInfo.getActionCode() == 9) {
            switch (scanInfo.getActionCode()) {
                case 8:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    break;
                case 9:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    break;
            }
            featureViewHolder.tvAction.setText(R.string.sv);
        } else if (scanInfo.getActionCode() == 12) {
            Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
            featureViewHolder.tvAction.setText(R.string.sk);
        } else if (scanInfo.getActionCode() == 1){
            Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
            featureViewHolder.tvAction.setText(R.string.ss);
        }

        // The tag is rewritten on every bind, so a reused holder's button acts for its current
        // item and not for the one it showed before.
        featureViewHolder.tvAction.setTag(scanInfo.getActionCode());
        featureViewHolder.tvAction.setOnClickListener(view -> {
            // The tag is always an Integer, because this method sets it only from getActionCode.
            int code = (int) view.getTag();
            Intent startIntent = null;
            switch (code) {
                case 0:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    // On Android 8.0 (API 26) and later, the junk screen opens only if usage
                    // access is granted. Without it, the guide screen opens with request code 2
                    // and the handler returns before onBackPressed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!PermissionUtils.isUsageAccessGranted(mContext)) {
                            Intent intent = new Intent(mContext, JunkGuideActivity.class);
                            mContext.startActivityForResult(intent, 2);
                            return;
                        }
                    }
                    startIntent = new Intent(mContext, JunkCleanActivity.class);
                    startIntent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    break;
                case 12:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    startIntent = new Intent(mContext, AppManagerActivity.class);
                    break;
                case 1:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    startIntent = new Intent(mContext, BoostActivity.class);
                    break;
                case 3:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    // A stored flag, true when it was never set, chooses LockMasterAct. When it is
                    // false, LockDeleteSelfPasswordAct opens with two extras.
                    if (PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), true)) {
                        startIntent = new Intent(mContext, LockMasterAct.class);
                    } else {
                        startIntent = new Intent(mContext, LockDeleteSelfPasswordAct.class);
                        startIntent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        startIntent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    }
                    break;
                case 4:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    startIntent = new Intent(mContext, ClipboardManagerActivity.class);
                    break;
                case 5:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    // Without notification listener access, the guide screen opens for a result
                    // with request code 0. The handler then returns and the hosting activity stays
                    // open.
                    if (!PermissionUtils.isNotificationListenerEnabled(mContext)) {
                        Intent intent = new Intent(mContext, NotificationGuideActivity.class);
                        mContext.startActivityForResult(intent, 0);
                        return;
                    }
                    startIntent = new Intent(mContext, NotificationCleanerActivity.class);
                    break;
                case 6:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    startIntent = new Intent(mContext, SaverActivity.class);
                    break;
                case 7:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    startIntent = new Intent(mContext, CoolActivity.class);
                    break;
                case 8:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    startIntent = new Intent(mContext, SafePhotoHomeActivity.class);
                    break;
                case 9:
                    Analytics.logEventNamed(mContext, StringDecryptor.decrypt(""));
                    startIntent = new Intent(mContext, LargeFileActivity.class);
                    break;
            }
            // Codes with no case, such as 2, leave startIntent null, so the click logs nothing and
            // opens nothing.
            if (startIntent != null) {
                mContext.startActivity(startIntent);
                // Passing 0 for both animations turns off the animation between the two screens.
                mContext.overridePendingTransition(0, 0);
                // Runs the hosting activity's back handling, which finishes the activity by
                // default, so the result screen is not left under the feature screen.
                mContext.onBackPressed();
            }
        });
    }

    @Override
    public int getItemCount() {
        return scanInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own view type, so the list given to the constructor fixes the mix
        // and order of ad and feature rows.
        return scanInfoList.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the same view type that onCreateViewHolder used, so the casts in the two
        // bind helpers match the holder class.
        if (getItemViewType(position) == DATA_AD) {
            onBindAdViewHolder(holder, position);
        } else {
            onBindNormalViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Ad rows inflate layout d4 and feature rows inflate d5. attachToRoot is false because the
        // RecyclerView adds the row itself.
        if (viewType == DATA_AD) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new FeatureAdViewHolder(inflater.inflate(R.layout.d4, parent, false));
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new FeatureViewHolder(inflater.inflate(R.layout.d5, parent, false));
        }
    }
}
