/*
 * Hosts three pages in a ViewPager kept in step with a bottom navigation bar, and sends launch
 * intents on to feature screens. onCreate logs an event, reports whether notifications are
 * enabled, builds the views, and on a fresh start passes the launch intent to checkGoTo;
 * onNewIntent repeats that routing for later intents. Back from any page but the first returns to
 * page 0, and finish may show a scan dialog instead of closing. onStart asks
 * MainActivityPermissions for a runtime permission, and onResume can show a rating dialog once
 * enough launches have passed.
 */
package com.elrerel.cleaner.app.ui.main;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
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
import com.elrerel.cleaner.app.ui.main.ui.home.LAActivity;
import com.elrerel.cleaner.app.ui.main.view.BottomNavigationBar;
import com.elrerel.cleaner.app.ui.main.view.HomeSettingsFragment;
import com.elrerel.cleaner.app.ui.main.view.HomeToolsFragment;
import com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean.NotificationCleanerActivity;
import com.elrerel.cleaner.app.ui.permissionguide.JunkGuideActivity;
import com.elrerel.cleaner.app.ui.permissionguide.NotificationGuideActivity;
import com.elrerel.cleaner.app.ui.privatePhoto.ui.SafePhotoHomeActivity;
import com.elrerel.cleaner.app.ui.saver.SaverActivity;
import com.elrerel.cleaner.app.ui.settings.SettingsActivity;
import com.elrerel.cleaner.app.ui.widgets.RateUs;
import com.elrerel.cleaner.scan.dialog.ScanDialogHelper;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.ManufacturerUtils;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.analytics.Analytics;
import com.elrerel.cleaner.utils.log.Logger;
import com.elrerel.cleaner.utils.remoteconfig.AppConfig;
import com.elrerel.cleaner.view.HomeFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Home screen hosting the home, tools and settings pages.
 */
public class MainActivity extends BaseActivity implements DrawerLayout.DrawerListener {

    private static final int RESULT_ACTION_USAGE_ACCESS_SETTINGS = 1;
    /**
     * Tag passed to Logger.debug when a go_to extra is read in checkGoTo.
     */
    private static final String TAG = StringDecryptor.decrypt("");

    /**
     * Bundle key for the selected bottom-bar index, written in onSaveInstanceState and read back
     * in initViews on recreation.
     */
    private static final String SELECTED_ITEM = StringDecryptor.decrypt("");

    /**
     * Filled by MainActivity_ViewBinding when ButterKnife.bind runs in initViews; it is null
     * before that and after unbind.
     */
    @BindView(R.id.yt)
    ViewPager viewPager;
    @BindView(R.id.dn)
    BottomNavigationBar bottomNavigationBar;

    /**
     * Reads a target string extra and picks a destination activity for it. Most branches reuse the
     * incoming intent with setClass, so its extras travel along, while the lock branch builds a
     * fresh intent. Branches gated on a permission start a guide screen for a result and return
     * early. An unknown target returns without starting anything.
     */
    private void checkGoTo(Intent intent) {
        String go_to = null;
        // The extra is read only when present; otherwise go_to stays null and the isEmpty check
        // below ends the method.
        if (intent.hasExtra(StringDecryptor.decrypt(""))) {
            go_to = intent.getStringExtra(StringDecryptor.decrypt(""));
            Logger.debug(TAG, StringDecryptor.decrypt("") + go_to);
        }
        if (TextUtils.isEmpty(go_to)) {
            return;
        }
        // Two target values both lead to junk cleaning. On Android O and later usage access is
        // checked first; without it the guide is started with request code 2, which
        // onActivityResult handles by opening junk cleaning once access is granted.
        if (go_to.equals(StringDecryptor.decrypt("")) || go_to.equals(StringDecryptor.decrypt(""))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!com.elrerel.cleaner.utils.PermissionUtils.isUsageAccessGranted(this)) {
                    intent.setClass(MainActivity.this, JunkGuideActivity.class);
                    MainActivity.this.startActivityForResult(intent, 2);
                    return;
                } else {
                    intent.setClass(MainActivity.this, JunkCleanActivity.class);
                }
            } else {
                intent.setClass(MainActivity.this, JunkCleanActivity.class);
            }
        } else if (go_to.equals(StringDecryptor.decrypt(""))) {
            // The click source is read from getIntent(), not the intent parameter; onNewIntent
            // calls setIntent first, so on that path both refer to the same intent.
            if (getIntent().hasExtra(StringDecryptor.decrypt(""))) {
                String notiClick = getIntent().getStringExtra(StringDecryptor.decrypt(""));
                if (notiClick.equalsIgnoreCase(StringDecryptor.decrypt(""))) {
                    Analytics.logEventNamed(MainActivity.this, StringDecryptor.decrypt(""));
                }
            }
            // Without notification-listener access a new guide intent is started with request code
            // 0 and routing stops; the cleaner screen is not opened in that case.
            if (!com.elrerel.cleaner.utils.PermissionUtils.isNotificationListenerEnabled(this)) {
                Intent notificationGuideIntent = new Intent(MainActivity.this, NotificationGuideActivity.class);
                startActivityForResult(notificationGuideIntent, 0);
                return;
            }
            intent.setClass(MainActivity.this, NotificationCleanerActivity.class);
        } else if (go_to.equals(StringDecryptor.decrypt(""))) {
            // The stored flag, default true, chooses between the lock master screen and the
            // self-password screen. Both branches replace the intent, so extras from the launch
            // intent are not forwarded here.
            if (PrefsManager.getInstance()
                    .getBooleanWithDefault(StringDecryptor.decrypt(""), true)) {
                intent = new Intent(MainActivity.this, LockMasterAct.class);
            } else {
                intent = new Intent(MainActivity.this, LockDeleteSelfPasswordAct.class);
                intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            }
        } else if (go_to.equals(StringDecryptor.decrypt(""))) {
            intent.setClass(MainActivity.this, LAActivity.class);
        } else if (go_to.equals(StringDecryptor.decrypt(""))) {
            intent.setClass(MainActivity.this, CoolActivity.class);
        } else if (go_to.equals(StringDecryptor.decrypt(""))) {
            intent.setClass(MainActivity.this, BoostActivity.class);
        } else if (go_to.equals(StringDecryptor.decrypt(""))) {
            intent.setClass(MainActivity.this, SettingsActivity.class);
        } else if (go_to.equals(StringDecryptor.decrypt(""))) {
            intent.setClass(MainActivity.this, SafePhotoHomeActivity.class);
        } else if (go_to.equals(StringDecryptor.decrypt("")) || go_to.equals(StringDecryptor.decrypt(""))) {
            intent.setClass(MainActivity.this, SaverActivity.class);
        } else {
            return;
        }

        // Reached only by branches that set a destination; the custom enter animation is applied
        // right after the start.
        MainActivity.this.startActivity(intent);
        MainActivity.this.overridePendingTransition(R.anim.a7, android.R.anim.fade_out);
    }

    /**
     * Only delegates to checkGoTo; it is called from initViews on a fresh create and from
     * onNewIntent.
     */
    private void checkSplashInterstitial(Intent intent) {
        checkGoTo(intent);
    }


    private long firstPressedTime;

    @Override
    public void onBackPressed() {
        // On any page other than the first, back selects page 0 and consumes the press. Only from
        // page 0 does the default handling run, which ends in finish() and its scan-dialog check.
        if (bottomNavigationBar != null && bottomNavigationBar.getSelectedItemIndex() != 0) {
            bottomNavigationBar.setSelectedItem(0);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Init ad at home screen in first time
     */
    private void initAdOnFirstTime() {
        // A preference flag, default true, marks the first home visit. It is cleared before the ad
        // load, so the load runs at most once even if loadAd throws; any exception is swallowed.
        try {
            boolean firstTime = PrefsManager.getInstance()
                    .getBooleanWithDefault(StringDecryptor.decrypt(""), true);
            if (firstTime) {
                PrefsManager.getInstance().putBoolean(StringDecryptor.decrypt(""), false);
                AdHelper.loadAd(MainActivity.this, null, StringDecryptor
                        .decrypt(""), 4, null);
            }

        } catch (Exception ignore) {

        }
    }

    private void initData() {
        // The notification check runs only when the launch intent lacks a particular extra and
        // ManufacturerUtils reports the target vendor; the first-time ad check runs either way.
        if (!getIntent().hasExtra(StringDecryptor.decrypt("")) && ManufacturerUtils.isTargetVendor()) {
            checkNotificationPermission();
        }
        initAdOnFirstTime();
    }

    /**
     * Init home view in home screen
     */
    private void initViews(Bundle state) {
        // The content view must be set before ButterKnife.bind, since bind looks up R.id.yt and
        // R.id.dn in it to fill viewPager and bottomNavigationBar.
        setContentView(R.layout.ag);
        ButterKnife.bind(this);
        switchStatusBar(getResources().getColor(R.color.ao));

        bottomNavigationBar.setVisibility(View.VISIBLE);
        // Positions 0, 1 and 2 map to the home, tools and settings fragments; getCount of 3 keeps
        // the pager inside that range, so the null branch is not reached through the pager.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return HomeFragment.newInstance();
                } else if (position == 1) {
                    return HomeToolsFragment.newInstance();
                } else if (position == 2) {
                    return HomeSettingsFragment.newInstance();
                } else {
                    return null;
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // An offscreen limit of 3 is more than the two other pages, so all three fragments stay
        // alive once created.
        viewPager.setOffscreenPageLimit(3);

        // The four arrays are indexed by page: labels, two icon sets and red-dot flags. Only page
        // 1 can show a dot, and only while the notification-sent flag is false.
        bottomNavigationBar.setupItems(new int[]{R.string.n2,
                        R.string.n4,
                        R.string.n3},
                new int[]{R.drawable.lt,
                        R.drawable.lx,
                        R.drawable.lv},
                new int[]{R.drawable.lu,
                        R.drawable.ly,
                        R.drawable.lw},
                new boolean[]{false, !SettingsStore.getInstance().isNotificationSent(), false});

        // The bar listens to page changes so a swipe also moves its selection.
        viewPager.addOnPageChangeListener(bottomNavigationBar);

        // Added only while the flag is unset: the first time page 1 is selected it sets the flag
        // and hides that page's red dot, so later launches create neither the dot nor this
        // listener.
        if (!SettingsStore.getInstance().isNotificationSent()) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (position == 1) {
                        SettingsStore.getInstance().setNotificationSent(true);
                        bottomNavigationBar.setRedDotVisibility(position, false);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }


        // A tap scrolls the pager to the chosen page and sets the status-bar color, one color for
        // page 0 and another for every other page.
        bottomNavigationBar.setOnItemSelectedListener(new BottomNavigationBar.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position, true);
                }
                switchCleanStatusColor(position);
            }
        });
        // On recreation the saved index is restored, default 0, and routing is skipped, so a go_to
        // extra is not acted on a second time; only a fresh create routes the launch intent.
        if (state != null) {
            int selectedItem = state.getInt(SELECTED_ITEM, 0);
            bottomNavigationBar.setSelectedItem(selectedItem);
        } else {
            checkSplashInterstitial(getIntent());
        }
    }

    private void statNotification() {
        try {
            // Logs one of two values depending on whether this app's notifications are enabled;
            // any failure is ignored.
            boolean hasOpen = NotificationManagerCompat.from(this).areNotificationsEnabled();
            String open = hasOpen ? StringDecryptor.decrypt("") : StringDecryptor.decrypt("");
            Analytics.logEventWithValues(MainActivity.this, StringDecryptor.decrypt(""), open);
        } catch (Exception ignore) {

        }
    }

    private void switchCleanStatusColor(int position) {
        int otherPageColor = getResources().getColor(R.color.bh);
        switchStatusBar(position == 0 ? getResources().getColor(R.color.ao) : otherPageColor);
    }
    @Override
    public void finish() {
        // While the scan dialog helper says it should show, finish logs an event and shows the
        // dialog instead of closing. Otherwise it resets the helper's dialogShown flag, logs
        // another event and really finishes.
        if (ScanDialogHelper.getInstance().shouldShow()) {
            Analytics.logEventNamed(this, StringDecryptor.decrypt(""));
            ScanDialogHelper.getInstance().showIfNeeded(this);
        } else {
            ScanDialogHelper.getInstance().dialogShown = false;
            Analytics.logEventNamed(this, StringDecryptor.decrypt(""));
            super.finish();
        }
    }
    private void switchStatusBar(int color) {
        // Applied only on Lollipop and later; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for
        // setStatusBarColor to take effect. Setting the light-status-bar flag replaces any other
        // system UI visibility flags on the decor view, and exceptions from it are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            try {
                window.getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } catch (Exception ignore) {

            }
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        // Views are built and the launch intent routed before initData can show the notification
        // dialog or load the first-time ad.
        super.onCreate(state);
        Analytics.logEventNamed(this, StringDecryptor.decrypt(""));
        statNotification();
        initViews(state);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rating dialog needs all three: a preference flag (default false) unset, onboarding
        // not marked done, and a launch count at or above the configured retry count, e.g. count 3
        // against a retry count of 3. Marking onboarding done first stops it showing on later
        // resumes.
        if (!PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), false)
                && !SettingsStore.getInstance().isOnboardingDone()
                && SettingsStore.getInstance().getLaunchCount() >= AppConfig.getRetryCount()) {
            SettingsStore.getInstance().markOnboardingDone();
            RateUs.newInstance().show(getSupportFragmentManager(), StringDecryptor.decrypt(""));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in initViews when the activity is recreated, so the same page stays selected.
        outState.putInt(SELECTED_ITEM, bottomNavigationBar.getSelectedItemIndex());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent, which checkGoTo reads for the
        // click-source extra.
        setIntent(intent);
        checkSplashInterstitial(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 comes from the junk guide started in checkGoTo. The result code is not
        // checked; only the current usage-access state decides whether junk cleaning starts and
        // the events are recorded.
        if (requestCode == 2) {
            if (com.elrerel.cleaner.utils.PermissionUtils.isUsageAccessGranted(this)) {
                Analytics.logEventC(this);
                startActivity(new Intent(this, JunkCleanActivity.class));
                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the permission is checked again each time the activity becomes
        // visible.
        MainActivityPermissions.checkAndRequestPermission(this);
    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // After forwarding to MainActivityPermissions, a ReservedThree event is posted on the
            // default EventBus only when the first permission in the result matches one name and
            // was granted; any exception is swallowed.
            MainActivityPermissions.onPermissionResult(this, requestCode, grantResults);
            if (permissions != null && permissions.length > 0) {
                String perStr = permissions[0];
                if (perStr.equals(StringDecryptor.decrypt(""))) {

                    if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        EventBus.getDefault().post(new ReservedThree());
                    }
                }
            }
        } catch (Exception ignore) {

        }

    }

    public void ensurePermission() {

    }

    public void checkNotificationPermission() {
        // When this app's notifications are disabled, a dialog offers to open a system settings
        // screen whose intent depends on the API level; declining only dismisses it. When they are
        // enabled, the stay service starts instead.
        if (!NotificationManagerCompat.from(CleanerApp.getContext()).areNotificationsEnabled()) {
            new AlertDialog.Builder(MainActivity.this)
                    .setIcon(R.mipmap.a5)
                    .setTitle(R.string.tu)
                    .setMessage(R.string.tl)
                    .setPositiveButton(R.string.tm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            final int apiLevel = Build.VERSION.SDK_INT;
                            // O and later, and 21 up to 25, each add the package name and the app
                            // uid as extras, with the action set per branch.
                            if (apiLevel >= Build.VERSION_CODES.O) {
                                intent.setAction(StringDecryptor.decrypt(""));
                                intent.putExtra(StringDecryptor.decrypt(""),
                                        MainActivity.this.getPackageName());
                                intent.putExtra(StringDecryptor.decrypt(""), MainActivity.this.getApplicationInfo().uid);
                            } else if (apiLevel >= 21) {//5.0
                                intent.setAction(StringDecryptor.decrypt(""));
                                intent.putExtra(StringDecryptor.decrypt(""), MainActivity.this.getPackageName());
                                intent.putExtra(StringDecryptor.decrypt(""), MainActivity.this.getApplicationInfo().uid);
                            } else if (apiLevel == 19) {
                                intent.setAction(StringDecryptor.decrypt(""));
                                intent.addCategory(StringDecryptor.decrypt(""));
                                intent.setData(Uri.parse(StringDecryptor.decrypt("") + MainActivity.this.getPackageName()));
                            } else {
                                // Only API 20 and levels below 19 reach this branch, and only here
                                // is FLAG_ACTIVITY_NEW_TASK added; API 20 takes the first inner
                                // case.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= 19) {
                                    intent.setAction(StringDecryptor.decrypt(""));
                                    intent.setData(Uri.fromParts(StringDecryptor.decrypt(""), MainActivity.this.getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT <= 18) {
                                    intent.setAction(StringDecryptor.decrypt(""));
                                    intent.setClassName(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                                    intent.putExtra(StringDecryptor.decrypt(""), MainActivity.this.getPackageName());
                                }
                            }
                            MainActivity.this.startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.tk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            StayService.startStayService(MainActivity.this);
        }

    }
}
