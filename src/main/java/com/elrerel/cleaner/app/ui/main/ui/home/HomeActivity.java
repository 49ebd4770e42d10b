/*
 * Home screen activity that, on creation, logs analytics, routes to a feature screen named by an
 * intent extra, may prompt about notifications on some vendors, and loads ads. The same routing
 * runs again for each new intent delivered to the existing instance. Permission handling is shared
 * with HomePermissions: onStart asks it to check or request, and onRequestPermissionsResult hands
 * the result back to it before possibly posting an EventBus event. Leaving is intercepted in
 * finish, which may show a scan dialog instead of closing. Screens opened for a result come back
 * through onActivityResult, which acts only on request code 2.
 */
package com.elrerel.cleaner.app.ui.main.ui.home;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import butterknife.ButterKnife;

import com.elrerel.cleaner.CleanerApp;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.app.service.StayService;
import com.elrerel.cleaner.app.ui.applock.gui.LockDeleteSelfPasswordAct;
import com.elrerel.cleaner.app.ui.applock.gui.LockMasterAct;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.app.ui.boost.BoostActivity;
import com.elrerel.cleaner.app.ui.cool.CoolActivity;
import com.elrerel.cleaner.app.ui.junkclean.JunkCleanActivity;
import com.elrerel.cleaner.app.ui.main.event.ReservedThree;
import com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean.NotificationCleanerActivity;
import com.elrerel.cleaner.app.ui.permissionguide.JunkGuideActivity;
import com.elrerel.cleaner.app.ui.permissionguide.NotificationGuideActivity;
import com.elrerel.cleaner.app.ui.privatePhoto.ui.SafePhotoHomeActivity;
import com.elrerel.cleaner.app.ui.saver.SaverActivity;
import com.elrerel.cleaner.app.ui.settings.SettingsActivity;
import com.elrerel.cleaner.app.ui.widgets.RateUs;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.scan.dialog.ScanDialogHelper;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.ManufacturerUtils;
import com.elrerel.cleaner.utils.PermissionUtils;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.analytics.Analytics;
import com.elrerel.cleaner.utils.log.Logger;
import com.elrerel.cleaner.utils.remoteconfig.AppConfig;

import org.greenrobot.eventbus.EventBus;

public class HomeActivity extends BaseActivity {

    private Handler mHandler = new Handler();

    private static final String TAG = StringDecryptor.decrypt("");

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The notification prompt runs only when the launching intent lacks a particular extra and
     * ManufacturerUtils reports a target vendor. Ads are loaded either way, and on the first run
     * initAdOnFirstTime makes one more AdHelper.loadAd call after loadHomeAds.
     */
    private void initData() {
        if (!getIntent().hasExtra(StringDecryptor.decrypt("")) && ManufacturerUtils.isTargetVendor()) {
            checkNotificationPermission();
        }
        loadHomeAds();
        initAdOnFirstTime();
    }

    private void initAdOnFirstTime() {
        try {
            // The flag defaults to true, so a fresh install counts as the first time. It is
            // cleared before the ad load, so a load that throws is not retried on later launches,
            // and the exception is swallowed.
            boolean firstTime = PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), true);
            if(firstTime) {
                PrefsManager.getInstance().putBoolean(StringDecryptor.decrypt(""), false);
                AdHelper.loadAd(this, null, StringDecryptor.decrypt(""), 4, null);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The layout must be set and ButterKnife bound before routing, because checkGoTo may start
     * another activity straight from onCreate.
     */
    private void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ay);
        ButterKnife.bind(this);
        switchStatusBar(getResources().getColor(R.color.ao));
        checkSplashInterstitial(getIntent());
    }

    private void switchStatusBar(int color) {
        // Status bar colouring exists only from Lollipop. The system-bar-backgrounds flag must be
        // set or setStatusBarColor has no visible effect, and older versions keep the theme
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // HomePermissions handles request code 0 first. The rest looks only at the first
            // permission in the result and compares its hash before the full string, so most
            // mismatches skip the equals call.
            HomePermissions.onPermissionResult(this, requestCode, grantResults);
            if (permissions != null && permissions.length > 0) {
                String permission = permissions[0];
                if (permission.hashCode() == 1365911975 && permission.equals(StringDecryptor.decrypt(""))) {
                    // The event is posted only when a first grant result exists and is granted.
                    // Any exception in this block is ignored, so a malformed result cannot crash
                    // the activity.
                    if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        EventBus.getDefault().post(new ReservedThree());
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void finish() {
        // When the scan helper wants its dialog, the activity is not finished: the dialog is shown
        // and the activity stays open, so finish calls are absorbed while shouldShow is true.
        // Otherwise the helper's dialogShown flag is cleared and a second event is logged before
        // the real finish.
        if(ScanDialogHelper.getInstance().shouldShow()) {
            Analytics.logEventNamed(this, StringDecryptor.decrypt(""));
            ScanDialogHelper.getInstance().showIfNeeded(this);
        } else {
            ScanDialogHelper.getInstance().dialogShown = false;
            Analytics.logEventNamed(this, StringDecryptor.decrypt(""));
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Notification state is logged first, then initViews sets the layout
        // and may route to a feature screen, and then initData may show the notification dialog
        // and loads ads.
        super.onCreate(savedInstanceState);
        Analytics.logEventNamed(this, StringDecryptor.decrypt(""));
        statNotification();
        initViews(savedInstanceState);
        initData();
    }

    public void ensurePermission() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the extra check in checkGoTo case 10,
        // read this new intent rather than the one that created the activity.
        setIntent(intent);
        checkSplashInterstitial(intent);
    }

    private void checkSplashInterstitial(Intent intent) {
        checkGoTo(intent);
    }

    private void statNotification() {
        try {
            // Logs one of two values depending on whether notifications are enabled for this app.
            // Failures from the notification manager are ignored.
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this); 
            boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();
            Analytics.logEventWithValues(this, StringDecryptor.decrypt(""),
                    isEnabled? StringDecryptor.decrypt(""): StringDecryptor.decrypt(""));
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rate dialog needs the preference flag to be false and onboarding to be not done.
        // Onboarding is marked done before the dialog shows, so later resumes skip it as long as
        // isOnboardingDone then reports true. For example, with a retry count of 3, it first shows
        // on the resume where the launch count has reached 3.
        if (!PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), false) && !SettingsStore.getInstance().isOnboardingDone()) {
            if (SettingsStore.getInstance().getLaunchCount() >= AppConfig.getRetryCount()) {
                SettingsStore.getInstance().markOnboardingDone();
                RateUs.newInstance().show(HomeActivity.this.getSupportFragmentManager(), StringDecryptor.decrypt(""));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so a denied permission is requested again each time the
        // activity becomes visible. A grant calls ensurePermission.
        HomePermissions.ensurePermissionOrRequest(this);
    }

    /**
     * A missing or empty extra ends routing with no navigation. Otherwise the value is mapped to a
     * target index from 0 to 10, each index picks a screen, and unknown values stay -1 and return.
     */
    private void checkGoTo(Intent intent) {
        String goTo = null;
        if (intent.hasExtra(StringDecryptor.decrypt(""))) {
            goTo = intent.getStringExtra(StringDecryptor.decrypt(""));
            Logger.debug(TAG, StringDecryptor.decrypt("") + goTo);
        }
        if (TextUtils.isEmpty(goTo)) {
            return;
        }
        // Resolve the target key to a page index (hash first, then exact match)
        int target = -1;
        switch (goTo.hashCode()) {
            case -1537940312:
                if (goTo.equals(StringDecryptor.decrypt(""))) {
                    target = 7;
                }
                break;
            case -1144103637:
                if (goTo.equals(StringDecryptor.decrypt(""))) {
                    target = 10;
                }
                break;
            case -644372944:
                if (goTo.equals(StringDecryptor.decrypt(""))) {
                    target = 9;
                }
                break;
            case 39874373:
                if (goTo.equals(StringDecryptor.decrypt(""))) {
                    target = 2;
                }
                break;
            case 64369539:
                if (goTo.equals(StringDecryptor.decrypt(""))) {
                    target = 1;
                }
                break;
            case 65193513:
                if (goTo.equals(StringDecryptor.decrypt(""))) {
                    target = 3;
                }
                break;
            case 858742405:
                if (goTo.equals(StringDecryptor.decrypt(""))) {
                    target = 8;
                }
                break;
            case 871423660:
                if (goTo.equals(StringDecryptor.decrypt(""))) {
                    target = 0;
                }
                break;
            case 1965410661:
                if (goTo.equals(StringDecryptor.decrypt(""))) {
                    target = 5;
                }
                break;
            case 2017201876:
                if (goTo.equals(StringDecryptor.decrypt(""))) {
                    target = 6;
                }
                break;
            case 2024077782:
                if (goTo.equals(StringDecryptor.decrypt(""))) {
                    target = 4;
                }
                break;
            default:
                break;
        }
        // Most cases reuse the incoming intent with setClass, so its extras, including the go-to
        // key, are forwarded to the new screen. Case 0 builds a fresh intent and carries only its
        // own extras.
        switch (target) {
            case 0:
                // With the preference unset or true, LockMasterAct opens. Otherwise
                // LockDeleteSelfPasswordAct opens with two fixed extras.
                if (PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), true)) {
                    intent = new Intent(this, LockMasterAct.class);
                    break;
                }
                intent = new Intent(this, LockDeleteSelfPasswordAct.class);
                intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                break;
            case 1:
                intent.setClass(this, BoostActivity.class);
                break;
            case 2:
            case 3:
                // From Android O the junk cleaner needs usage access. Without it, the guide opens
                // for a result with request code 2, and onActivityResult opens JunkCleanActivity
                // once access is granted. Targets 2 and 3 share this path.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(!PermissionUtils.isUsageAccessGranted(HomeActivity.this)) {
                        intent.setClass(HomeActivity.this, JunkGuideActivity.class);
                        startActivityForResult(intent, 2);
                        return;
                    }
                }
                intent.setClass(this, JunkCleanActivity.class);
                break;
            case 4:
                intent.setClass(this, CoolActivity.class);
                break;
            case 5:
                intent.setClass(this, LAActivity.class);
                break;
            case 6:
            case 7:
                intent.setClass(this, SaverActivity.class);
                break;
            case 8:
                intent.setClass(this, SafePhotoHomeActivity.class);
                break;
            case 9:
                intent.setClass(this, SettingsActivity.class);
                break;
            case 10:
                // An extra event is logged only when the current intent has that extra and its
                // value matches, compared case-insensitively.
                if (getIntent().hasExtra(StringDecryptor.decrypt(""))
                        && getIntent().getStringExtra(StringDecryptor.decrypt("")).equalsIgnoreCase(StringDecryptor.decrypt("")))
                    Analytics.logEventNamed(this, StringDecryptor.decrypt(""));
                // Without notification listener access, a guide screen opens for a result with
                // request code 0. onActivityResult takes no action for that code, so the cleaner
                // is not opened automatically after the guide.
                if (!PermissionUtils.isNotificationListenerEnabled(HomeActivity.this)) {
                    Intent notifyGuideIntent = new Intent(HomeActivity.this, NotificationGuideActivity.class);
                    startActivityForResult(notifyGuideIntent, 0);
                    return;
                }
                intent.setClass(HomeActivity.this, NotificationCleanerActivity.class);
                break;
            default:
                return;
        }
        // Only targets that reach the end of the switch start here, followed by a custom enter
        // animation paired with the system fade-out.
        startActivity(intent);
        overridePendingTransition(R.anim.a7, android.R.anim.fade_out);
    }

    private void loadHomeAds() {
        AdHelper.loadAd(this, null, StringDecryptor.decrypt(""), 4, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2, the usage-access guide, is handled. When access is now granted it
        // logs analytics and opens the junk cleaner; if access is still missing, the user stays on
        // the home screen.
        switch (requestCode){
            case 2:
                if (PermissionUtils.isUsageAccessGranted(HomeActivity.this)) {
                    Analytics.logEventC(this);
                    Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    startActivity(new Intent(HomeActivity.this, JunkCleanActivity.class));
                }
                break;
        }
    }

    public void checkNotificationPermission() {
        // Notification state is read through the application context. When notifications are off,
        // a dialog offers to open the system notification settings; this method starts StayService
        // only when they are already on.
        NotificationManagerCompat manager = NotificationManagerCompat.from(CleanerApp.getContext());
        boolean notificationsEnabled = manager.areNotificationsEnabled();
        if (!notificationsEnabled) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.a5)
                    .setTitle(R.string.tu)
                    .setMessage(R.string.tl)
                    .setPositiveButton(R.string.tm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            // The settings intent is built per SDK level. Oreo and later, and
                            // Lollipop through Nougat, each set an action plus package and uid
                            // extras. KitKat uses an action, a category and a package URI. The
                            // remaining branch, reached below KitKat, adds FLAG_ACTIVITY_NEW_TASK.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                intent.setAction(StringDecryptor.decrypt(""));
                                intent.putExtra(StringDecryptor.decrypt(""), getPackageName());
                                intent.putExtra(StringDecryptor.decrypt(""), getApplicationInfo().uid);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                intent.setAction(StringDecryptor.decrypt(""));
                                intent.putExtra(StringDecryptor.decrypt(""), getPackageName());
                                intent.putExtra(StringDecryptor.decrypt(""), getApplicationInfo().uid);
                            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                                intent.setAction(StringDecryptor.decrypt(""));
                                intent.addCategory(StringDecryptor.decrypt(""));
                                Uri uri = Uri.parse(StringDecryptor.decrypt("") + getPackageName());
                                intent.setData(uri);
                            } else {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    intent.setAction(StringDecryptor.decrypt(""));
                                    Uri uri = Uri.fromParts(StringDecryptor.decrypt(""), getPackageName(), null);
                                    intent.setData(uri);
                                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    intent.setAction(StringDecryptor.decrypt(""));
                                    intent.setClassName(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                                    intent.putExtra(StringDecryptor.decrypt(""), getPackageName());
                                }
                            }
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.tk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining leaves notifications off and does not start StayService.
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.show();
        } else {
            StayService.startStayService(this);
        }
    }

}
