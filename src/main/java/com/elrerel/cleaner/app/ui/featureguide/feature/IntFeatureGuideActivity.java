/*
 * Shows a guide screen for the app-lock feature. onCreate runs initView, which inflates the
 * layout, binds views and installs an empty grid adapter, and then initData, which reads the guide
 * mode from the launching intent. In app-lock mode it builds the icon list and count from the lock
 * records. The confirm button opens one of two lock screens, chosen by a stored preference, and
 * both buttons end this activity.
 */
package com.elrerel.cleaner.app.ui.featureguide.feature;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.databases.bean.CommLockInfo;
import com.elrerel.cleaner.app.ui.applock.gui.LockDeleteSelfPasswordAct;
import com.elrerel.cleaner.app.ui.applock.gui.LockMasterAct;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.app.ui.featureguide.feature.adapter.ApplockAdapter;
import com.elrerel.cleaner.lock.app.core.manager.LockInfoManager;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用锁引导
 */
public class IntFeatureGuideActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in initView and stay null until then.
     */
    @BindView(R.id.xo)
    TextView tvSubTitle;
    @BindView(R.id.qb)
    RecyclerView rlApps;
    @BindView(R.id.ji)
    LottieAnimationView laContent;
    @BindView(R.id.xp)
    TextView tvSure;
    @BindView(R.id.xr)
    TextView tvTitle;

    private ApplockAdapter applockAdapter;

    /**
     * Intent extra key, written by showAppLockGuideActivity and read in initData.
     */
    public static final String GUIDE_MODE = StringDecryptor.decrypt("");

    /**
     * This is also the default when the extra is absent, and mGuideMode starts at 0 too, so a bare
     * intent still runs app-lock mode.
     */
    public static final int GUIDE_APPLOCK_MODE = 0;

    private int mGuideMode;

    /**
     * Sets the grid's span count and caps the list at COLUMNS-1 = 4 locked apps plus one trailing
     * null, which is one row of five.
     */
    private static final int COLUMNS = 5;

    private static final String TAG = IntFeatureGuideActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because getAppsData writes to views and to the adapter that it
        // creates.
        initView();
        initData();
    }

    @OnClick({R.id.xp})
    public void onCleanClick(View view) {
        // In any other mode nothing is started, but the activity still finishes.
        if (mGuideMode == GUIDE_APPLOCK_MODE) {
            Analytics.logEventNamed(this,StringDecryptor.decrypt(
                    ""));
            // If the preference has never been set it counts as true, and LockMasterAct opens.
            if (PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), true)) {
                Intent intent = new Intent(this, LockMasterAct.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LockDeleteSelfPasswordAct.class);
                intent.putExtra(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""));
                intent.putExtra(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""));
                startActivity(intent);
            }
        }

        // Called right after startActivity, this plays animation a7 for the incoming screen and
        // fades this one out; finish removes the guide from the back stack.
        overridePendingTransition(R.anim.a7, android.R.anim.fade_out);
        finish();
    }

    @OnClick({R.id.fg})
    public void onCloseClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView() {
        setContentView(R.layout.a5);
        ButterKnife.bind(this);

        // Starts with an empty list; getAppsData later replaces it through updateData.
        applockAdapter = new ApplockAdapter(this,new ArrayList<>());
        rlApps.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        rlApps.setAdapter(applockAdapter);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mGuideMode = intent.getIntExtra(GUIDE_MODE, GUIDE_APPLOCK_MODE);
        }
        if (mGuideMode == GUIDE_APPLOCK_MODE) {
             getAppsData();
            Analytics.logEventNamed(this,StringDecryptor.decrypt(
                    ""));
        }
    }

    /**
     * 获取应用数据
     */
    public void getAppsData() {
        // lockCount counts every locked record that resolves, but apps only keeps the first four.
        // For example, seven locked apps give four icons, and the subtitle shows 7.
        int lockCount = 0;
        List<ApplicationInfo> apps = new ArrayList<>();
        PackageManager pm = getPackageManager();
        List<CommLockInfo> results = LockInfoManager.getInstance().getLockInfos();
        CommLockInfo commAppLockInfo;
        ApplicationInfo appInfo;
        // An explicit iterator is used so that records can be removed safely during the loop.
        for (Iterator<CommLockInfo> iter = results.iterator(); iter.hasNext();) {
            commAppLockInfo = iter.next();
            try {
                appInfo = pm.getApplicationInfo(commAppLockInfo.getPackageName(),
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                // Records with no ApplicationInfo or no icon are dropped and not counted.
                if (appInfo == null || pm.getApplicationIcon(appInfo) == null) {
                    iter.remove();
                    continue;
                }
                // The resolved info is stored on the record, and getAppInfo then reads it back for
                // the list.
                commAppLockInfo.setAppInfo(appInfo);
                if (commAppLockInfo.isLocked()) {
                    if (lockCount<COLUMNS-1)
                        apps.add(commAppLockInfo.getAppInfo());
                    lockCount++;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A package that is not installed is dropped, so it never adds to lockCount.
                iter.remove();
            }
        }
        laContent.setImageDrawable(getResources().getDrawable(R.drawable.kh));
        // The string resource ru is formatted with the total locked count, not with the number of
        // icons shown.
        tvSubTitle.setText(getString(R.string.ru, lockCount));
        // 末尾加一个空项
        apps.add(null);
        if (applockAdapter != null) {
            applockAdapter.updateData(apps);
        }
    }

    /**
     * Only builds the intent; the caller still has to start it.
     */
    public static Intent showAppLockGuideActivity(Context context) {
        Intent intent = new Intent(context, IntFeatureGuideActivity.class);
        intent.putExtra(GUIDE_MODE, GUIDE_APPLOCK_MODE);
        return intent;
    }
}
