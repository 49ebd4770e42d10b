/*
 * Runs the home screen: it binds the views, loops a Lottie animation and creates a presenter that
 * calls back into this fragment as its MainView. Taps on feature tiles become string keys, and
 * jumpToFunction maps each key to an activity. Tiles that need file access first pass through
 * checkFilePermission. Below Android 11 that method asks for a runtime permission; on Android 11
 * and later it checks all-files access, opens a settings screen and polls every 100 ms until
 * access is granted. The shared handler runs both that poll and delayed messages that resume the
 * presenter's scan. EventBus events on the main thread resume the scan at once or after a delay,
 * and onResume refreshes the status text, animation, ads and local cards.
 */
package com.elrerel.cleaner.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.app.ui.applock.gui.LockDeleteSelfPasswordAct;
import com.elrerel.cleaner.app.ui.applock.gui.LockMasterAct;
import com.elrerel.cleaner.app.ui.appmanager.AppManagerActivity;
import com.elrerel.cleaner.app.ui.boost.BoostActivity;
import com.elrerel.cleaner.app.ui.clipboardmanager.ClipboardManagerActivity;
import com.elrerel.cleaner.app.ui.cool.CoolActivity;
import com.elrerel.cleaner.app.ui.junkclean.JunkCleanActivity;
import com.elrerel.cleaner.app.ui.largefile.LargeFileActivity;
import com.elrerel.cleaner.app.ui.largefile.LargeImageFileActivity;
import com.elrerel.cleaner.app.ui.largefile.LargeVideoFileActivity;
import com.elrerel.cleaner.app.ui.main.contract.MainPresenter;
import com.elrerel.cleaner.app.ui.main.contract.MainView;
import com.elrerel.cleaner.app.ui.main.event.ReservedOne;
import com.elrerel.cleaner.app.ui.main.event.ReservedThree;
import com.elrerel.cleaner.app.ui.main.presenter.HomePresenterImpl;
import com.elrerel.cleaner.app.ui.main.ui.home.LAActivity;
import com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean.NotificationCleanerActivity;
import com.elrerel.cleaner.app.ui.permission.PermissionUI;
import com.elrerel.cleaner.app.ui.permissionguide.Android11StoragePerDialog;
import com.elrerel.cleaner.app.ui.permissionguide.JunkGuideActivity;
import com.elrerel.cleaner.app.ui.permissionguide.NotificationGuideActivity;
import com.elrerel.cleaner.app.ui.privatePhoto.ui.SafePhotoHomeActivity;
import com.elrerel.cleaner.app.ui.saver.SaverActivity;
import com.elrerel.cleaner.app.ui.settings.SettingsActivity;
import com.elrerel.cleaner.app.ui.widgets.RateUs;
import com.elrerel.cleaner.app.ui.wifispeed.WiFiSpeedTestActivity;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.MiscUtils;
import com.elrerel.cleaner.utils.NetworkUtils;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.PermissionUtils;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.analytics.Analytics;
import com.elrerel.cleaner.utils.remoteconfig.AppConfig;

import ad.sdk.core.AdLayout;
import ad.sdk.core.AdManager;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener for the animation and the content area, and MainView so the
 * presenter can call playEndAnim, startClean and updateStatusInfo.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, MainView {

    private static final String TAG = StringDecryptor.decrypt("");
    /**
     * Set in onCreate and read in initNotiToolbar and onResume; it is null before onCreate runs.
     */
    private SettingsStore settingHelper;
    @BindView(R.id.im)
    LinearLayout homeContent;
    @BindView(R.id.mm)
    LottieAnimationView mainAnim;
    @BindView(R.id.mn)
    RelativeLayout mainAnimContainer;
    @BindView(R.id.bx)
    ViewGroup mAdContainer;
    @BindView(R.id.ly)
    RelativeLayout localAdsCard;
    @BindView(R.id.lz)
    CardView localAdsCard1;
    @BindView(R.id.m0)
    RelativeLayout localAdsCard2;
    @BindView(R.id.m5)
    ImageView localCard1Image;
    @BindView(R.id.m2)
    TextView localAdsDesc2;
    @BindView(R.id.b8)
    TextView mRateUs;
    @BindView(R.id.y6)
    TextView tv_status;
    private Unbinder unbinder;
    /**
     * Created and attached in onCreate and detached in onDestroy; it is never set back to null in
     * this class.
     */
    private MainPresenter mHomePresenter;
    /**
     * Filled from an extra on the host activity's intent in initViews; when it is non-empty,
     * onClick logs it on each tap of the main animation.
     */
    private String enterPoint;
    private static final String LOCAL_ADS_URL = StringDecryptor.decrypt("");
    /**
     * Request code for the all-files settings screen; onActivityResult matches it to stop the
     * permission poll.
     */
    private static final int REQUEST_FILL_PERMISSION_SETTING = 39030;

    /**
     * Holds the most recent poll Runnable; each confirm in the storage dialog replaces it, and
     * onActivityResult removes it from the handler.
     */
    private Runnable checkPermission;

    /**
     * A Handler built with no Looper argument uses the looper of the thread that creates the
     * fragment. Every message, whatever its what value, leads to initBackgroundCheck.
     * onViewCreated and the ReservedThree event both send one with a 500 ms delay.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initBackgroundCheck();
        }
    };

    /**
     * The function key is passed on unchanged to jumpToFunction after the access step. Below
     * Android 11 the callback does not read granted, denied or allGranted, so the function opens
     * whatever the user chose. On Android 11 and later, a dialog's confirm starts the settings
     * screen and polling, and its cancel opens the function straight away.
     */
    private void checkFilePermission(final String function) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (PackageUtils.isActivityGone(getActivity())) {
                return;
            }
            PermissionUI.requestPermissions(getActivity(),
                    Arrays.asList(StringDecryptor.decrypt("")), (granted, denied, allGranted) -> {
                        // The permission result can arrive after the host activity has finished,
                        // so the check is repeated inside the callback.
                        if (PackageUtils.isActivityGone(getActivity())) {
                            return;
                        }
                        jumpToFunction(getActivity(), function);
                    });
            return;
        }
        // Only reached on Android 11 or later, because the earlier branch returns, and
        // isExternalStorageManager exists only from that level.
        if (Environment.isExternalStorageManager()) {
            jumpToFunction(getActivity(), function);
        } else {
            new Android11StoragePerDialog(new Android11StoragePerDialog.Callback() {
                @Override
                public void onConfirm() {
                    if (PackageUtils.isActivityGone(getActivity())) {
                        return;
                    }
                    // The data URI is a fixed prefix with this app's package name appended.
                    // FLAG_ACTIVITY_NO_HISTORY keeps the settings screen from staying in the
                    // history once the user leaves it.
                    Intent intent = new Intent(StringDecryptor.decrypt(""));
                    intent.setData(Uri.parse(StringDecryptor.decrypt("")
                            + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivityForResult(intent, REQUEST_FILL_PERMISSION_SETTING);
                    // Each run checks access and either opens the function or posts itself again
                    // 100 ms later. For example, if access is granted about 1.2 s after confirm,
                    // roughly twelve runs happen before jumpToFunction is called. The loop also
                    // stops when the activity is gone or when onActivityResult removes it.
                    checkPermission = new Runnable() {
                        @Override
                        public void run() {
                            if (PackageUtils.isActivityGone(getActivity())) {
                                return;
                            }
                            if (Environment.isExternalStorageManager() || handler == null) {
                                jumpToFunction(getActivity(), function);
                            } else {
                                handler.postDelayed(this, 100L);
                            }
                        }
                    };
                    // The first check runs 100 ms after the settings screen is launched.
                    handler.postDelayed(checkPermission, 100L);
                }

                @Override
                public void cancel() {
                    // Cancelling opens the function even though all-files access was not granted.
                    jumpToFunction(getActivity(), function);
                }
            })
                    .show(getChildFragmentManager(), StringDecryptor.decrypt(""));
        }
    }


    /**
     * Resumes the presenter's scan; it does nothing when no presenter exists.
     */
    private void initBackgroundCheck() {
        if (mHomePresenter != null) {
            mHomePresenter.resumeScan();
        }
    }

    /**
     * On screens wider than 360 dp, each side of the animation container gets half of the extra
     * width as added padding. For example, at 1080 px and density 2.625 the width is about 411.43
     * dp; (411.43 − 360) × 2.625 / 2 = 67.5, cast to 67 px on top of R.dimen.ds. The method must
     * run after binding, because it reads the bound views.
     */
    private void initMainContainer() {
        DisplayMetrics mDisplayMetrics = getContext().getResources().getDisplayMetrics();
        float densityWidthDp = mDisplayMetrics.widthPixels / mDisplayMetrics.density;
        if (densityWidthDp > 360) {
            int originPixels = getContext().getResources().getDimensionPixelSize(R.dimen.ds);
            int supPrix = (int) ((densityWidthDp - 360) * mDisplayMetrics.density / 2f);
            mainAnimContainer.setPadding(originPixels + supPrix, 0,
                    originPixels + supPrix, 0);
        }
        // onClick handles taps on both of these views with the same clean action.
        mainAnim.setOnClickListener(this);
        homeContent.setOnClickListener(this);
    }

    /**
     * When tips are disabled while notify is on, it sets the enabled flag and turns notify off.
     * After one run notify is false, so later calls change nothing unless notify is turned on
     * again.
     */
    private void initNotiToolbar() {
        if (!settingHelper.isShowTipsEnabled() && settingHelper.isNotifyEnabled()) {
            settingHelper.setEnabledFlag(true);
            // disable notify
            settingHelper.setNotifyEnabled(false);
        }
    }

    private void initViews(View view) {
        // Binding has to come first, because initMainContainer and the animation setup below use
        // the bound fields.
        unbinder = ButterKnife.bind(HomeFragment.this, view);
        initMainContainer();
        // The entry-point extra is read only while the host activity is live and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = getActivity().getIntent();
            if (intent.hasExtra(StringDecryptor.decrypt(""))) {
                enterPoint = intent.getStringExtra(StringDecryptor.decrypt(""));
            }
        }
        // fromFileSync loads the composition from an asset file on the calling thread before it is
        // handed to the view, and setImageAssetsFolder tells the view where the images that the
        // animation refers to are stored.
        LottieComposition composition = LottieComposition.Factory.fromFileSync(getActivity(), StringDecryptor.decrypt(""));
        mainAnim.setComposition(composition);
        mainAnim.setImageAssetsFolder(StringDecryptor.decrypt(""));

    }

    /**
     * Works in two stages: the key is mapped to an index, then the index is mapped to a
     * destination. An unknown key leaves the index at -1 and nothing opens. function must not be
     * null, because hashCode is called on it first. Only branches that set shouldOpen start an
     * activity here with the custom enter transition. The guide branches start their screen for a
     * result on the activity itself, so that result goes to the activity and not to this fragment.
     */
    private void jumpToFunction(@Nullable Activity activity, String function) {
        Intent intent = null;
        boolean shouldOpen = false;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // map the function key to its branch
        int index = -1;
        // A matching hash alone does not pick a branch; the equals check inside each case keeps
        // two keys that share a hash code apart.
        switch (function.hashCode()) {
            case -1600397930:
                if (function.equals(StringDecryptor.decrypt(""))) {
                    index = 1;
                }
                break;
            case -1354756682:
                if (function.equals(StringDecryptor.decrypt(""))) {
                    index = 4;
                }
                break;
            case -705641728:
                if (function.equals(StringDecryptor.decrypt(""))) {
                    index = 0;
                }
                break;
            case -418218097:
                if (function.equals(StringDecryptor.decrypt(""))) {
                    index = 6;
                }
                break;
            case 93922211:
                if (function.equals(StringDecryptor.decrypt(""))) {
                    index = 2;
                }
                break;
            case 94746185:
                if (function.equals(StringDecryptor.decrypt(""))) {
                    index = 3;
                }
                break;
            case 109211285:
                if (function.equals(StringDecryptor.decrypt(""))) {
                    index = 5;
                }
                break;
            case 166142547:
                if (function.equals(StringDecryptor.decrypt(""))) {
                    index = 10;
                }
                break;
            case 178031987:
                if (function.equals(StringDecryptor.decrypt(""))) {
                    index = 11;
                }
                break;
            case 758750007:
                if (function.equals(StringDecryptor.decrypt(""))) {
                    index = 9;
                }
                break;
            case 1055222114:
                if (function.equals(StringDecryptor.decrypt(""))) {
                    index = 8;
                }
                break;
            case 1167601801:
                if (function.equals(StringDecryptor.decrypt(""))) {
                    index = 7;
                }
                break;
            default:
                break;
        }
        // Turns the index into an intent. Most branches record an analytics value first.
        switch (index) {
            case 0:
                Analytics.logEventNamed(activity, StringDecryptor.decrypt(""));
                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                intent = new Intent(activity, SafePhotoHomeActivity.class);
                shouldOpen = true;
                break;
            case 2:
                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                intent = new Intent(activity, BoostActivity.class);
                shouldOpen = true;
                break;
            case 3:
                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                // Below Android 8 or with usage access already granted, the clean screen opens
                // directly. Otherwise the guide opens with request code 2, and any exception from
                // starting it is swallowed, so nothing opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionUtils.isUsageAccessGranted(activity)) {
                    Intent junkGuideIntent = new Intent(activity, JunkGuideActivity.class);
                    if (activity != null) {
                        try {
                            activity.startActivityForResult(junkGuideIntent, 2);
                        } catch (Exception ignore) {

                        }
                    }
                } else {
                    intent = new Intent(activity, JunkCleanActivity.class);
                    // FLAG_ACTIVITY_NO_HISTORY keeps the clean screen out of the history once the
                    // user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    shouldOpen = true;
                }
                break;
            case 4:
                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                intent = new Intent(activity, CoolActivity.class);
                shouldOpen = true;
                break;
            case 5:
                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                intent = new Intent(activity, SaverActivity.class);
                shouldOpen = true;
                break;
            case 6:
                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                intent = new Intent(activity, AppManagerActivity.class);
                shouldOpen = true;
                break;
            case 7:
                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                // The preference defaults to true, which selects LockMasterAct; false opens the
                // password screen with two extras. enterAppLock makes the same choice.
                if (PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), true)) {
                    intent = new Intent(activity, LockMasterAct.class);
                } else {
                    intent = new Intent(activity, LockDeleteSelfPasswordAct.class);
                    intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                }
                shouldOpen = true;
                break;
            case 8:
                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                // Without notification-listener access, the guide is started for a result with
                // request code 0 instead of the cleaner.
                if (!PermissionUtils.isNotificationListenerEnabled(activity)) {
                    Intent notificationGuideIntent = new Intent(activity, NotificationGuideActivity.class);
                    activity.startActivityForResult(notificationGuideIntent, 0);
                } else {
                    intent = new Intent(activity, NotificationCleanerActivity.class);
                    shouldOpen = true;
                }
                break;
            case 9:
                intent = new Intent(activity, LargeFileActivity.class);
                Analytics.logEventNamed(activity, StringDecryptor.decrypt(""));
                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                // Opening the large-file screen also writes false to a preference.
                PrefsManager.getInstance().putBoolean(StringDecryptor.decrypt(""), false);
                shouldOpen = true;
                break;
            case 10:
                intent = new Intent(activity, LargeImageFileActivity.class);
                Analytics.logEventNamed(activity, StringDecryptor.decrypt(""));
                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                shouldOpen = true;
                break;
            case 11:
                intent = new Intent(activity, LargeVideoFileActivity.class);
                Analytics.logEventNamed(activity, StringDecryptor.decrypt(""));
                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                shouldOpen = true;
                break;
            case 1:
                Analytics.recordJsonValue(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                intent = new Intent(activity, ClipboardManagerActivity.class);
                shouldOpen = true;
                break;
            default:
                break;
        }
        if (shouldOpen && activity != null && intent != null) {
            activity.startActivity(intent);
            // overridePendingTransition has to follow startActivity so it applies to this
            // transition.
            activity.overridePendingTransition(R.anim.a7, android.R.anim.fade_out);
        }
    }


    /**
     * Requests an ad with count 4 and a custom template layout, and shows it only after it has
     * loaded. onResume calls this each time a network is available.
     */
    private void loadAndShowAds() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AdHelper.loadAd(getActivity(), null, StringDecryptor.decrypt(""), 4,
                new AdHelper.AdCallback() {
                    @Override
                    public void configureLayout(AdLayout.AdLayoutBuilder builder) {
                        if (builder != null) {
                            builder.putLayout(AdManager.CUSTOM_TEMPLATE, R.layout.ba);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The load finishes asynchronously, so the fragment's activity may already
                        // be gone.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // The container is made visible before the cached ad is placed into it.
                        mAdContainer.setVisibility(View.VISIBLE);
                        AdHelper.showCachedAd(getActivity(), mAdContainer, StringDecryptor.decrypt(""));
                    }
                });
    }


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    /**
     * Undoes playEndAnim: it drops old listeners, sets the loop back to infinite and restarts.
     * onResume calls it each time. The null check covers calls made after the view was unbound.
     */
    @MainThread
    private void resetMainAnim() {
        if (mainAnim != null) {
            mainAnim.removeAllAnimatorListeners();
            mainAnim.setRepeatCount(LottieDrawable.INFINITE);
            mainAnim.playAnimation();
        }
    }

    /**
     * Each of the three cards is shown at most once per view, only while it is not already
     * visible, and each has its own gate. A card that stays visible is not randomised again on
     * later resumes.
     */
    private void showLocalAds() {
        if (localAdsCard != null && localAdsCard.getVisibility() != View.VISIBLE && AppConfig.isFeatureEnabled()) {
            localAdsCard.setVisibility(View.VISIBLE);
        }
        if (localAdsCard1 != null && localAdsCard1.getVisibility() != View.VISIBLE && AppConfig.isDebugEnabled()) {
            localAdsCard1.setVisibility(View.VISIBLE);
            // The index selects from a two-element array, so randomInt(2) must return 0 or 1. The
            // tag keeps that index for the image tap in onItemClick, and analytics logs it
            // 1-based: index 1 shows the second drawable and logs "2".
            int imageIndex = MiscUtils.randomInt(2);
            int[] drawableIds = new int[]{R.drawable.mw, R.drawable.mx};
            localCard1Image.setImageResource(drawableIds[imageIndex]);
            localCard1Image.setTag(imageIndex);
            Analytics.logEventWithValues(getActivity(), StringDecryptor.decrypt(""), (imageIndex + 1) + "");
        }
        if (localAdsCard2 != null && localAdsCard2.getVisibility() != View.VISIBLE && com.android.newscene.helper.SceneHelper.isAvailable()) {
            localAdsCard2.setVisibility(View.VISIBLE);
            // Selects one of four description strings; randomInt(4) must return 0 to 3 to stay
            // inside descIds.
            int descIndex = MiscUtils.randomInt(4);
            int descIds[] = new int[]{R.string.ly, R.string.lz, R.string.m0, R.string.m1};
            localAdsDesc2.setText(descIds[descIndex]);
            localAdsDesc2.setTag(descIndex);
            Analytics.logEventNamed(getActivity(), StringDecryptor.decrypt(""));
        }
    }

    /**
     * Makes the same lock-screen choice as jumpToFunction, but without analytics or a transition;
     * a null context opens nothing.
     */
    public void enterAppLock(Context context) {
        if (context != null) {
            Intent intent;
            if (PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), true)) {
                intent = new Intent(context, LockMasterAct.class);
            } else {
                intent = new Intent(context, LockDeleteSelfPasswordAct.class);
                intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            }
            context.startActivity(intent);
        }
    }

    /**
     * Builds an intent with a fixed action and a URI from Uri.fromParts with no fragment, and
     * wraps it in a chooser titled by R.string.k6.
     */
    public void handleFeedback() {
        Intent intent = new Intent(StringDecryptor.decrypt(""));
        intent.setData(Uri.fromParts(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), null));
        startActivity(Intent.createChooser(intent, getString(R.string.k6)));
    }

    /**
     * When the all-files settings screen returns, the pending poll is removed. If access was
     * already detected, the poll has already stopped itself. If not, removing it means the
     * function is not opened. Other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FILL_PERMISSION_SETTING:
                if (handler != null && checkPermission != null) {
                    // hasCallbacks exists only from Android 10, so older levels call
                    // removeCallbacks without checking first.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && handler.hasCallbacks(checkPermission)) {
                        handler.removeCallbacks(checkPermission);
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        handler.removeCallbacks(checkPermission);
                    }
                }
                break;
        }
    }

    /**
     * A tap on the animation or the content area logs the entry point if one is set. On Android 6
     * and later it asks the presenter to end the animation loop, and then it starts the clean.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.mm:
            case R.id.im: {
                // The presenter check keeps a tap from failing before onCreate.
                if (getActivity() == null || getActivity().isFinishing()
                        || mHomePresenter == null) {
                    return;
                }
                if (!TextUtils.isEmpty(enterPoint)) {
                    Analytics.logEventWithDebug(getActivity().getApplicationContext(), enterPoint);
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    mHomePresenter.playEndAnim();
                }
                mHomePresenter.startClean();
                Analytics.logEventNamed(getContext(), StringDecryptor.decrypt(""));
            }
            break;
        }
    }


    /**
     * The presenter is built with this context. cancelScan runs before attachView, so the fragment
     * is attached as the view only after that call.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingHelper = SettingsStore.getInstance();
        mHomePresenter = new HomePresenterImpl(getContext());
        mHomePresenter.cancelScan();
        mHomePresenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is tied to the view's lifetime. onDestroyView unregisters, so a recreated
        // view can register again without a duplicate registration.
        View view = inflater.inflate(R.layout.df, container, false);
        EventBus.getDefault().register(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Calls scanJunk on the presenter before detaching this fragment from it.
        if (mHomePresenter != null) {
            mHomePresenter.scanJunk();
            mHomePresenter.detachView();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // unbind sets the bound view fields to null; code that may run later checks them for null.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * ReservedOne resumes the scan at once on the main thread, while ReservedThree waits 500 ms
     * through the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReservedOne msg) {
        initBackgroundCheck();
    }

    /**
     * Most ids set a function key and fall through to jumpToFunction at the end; the rest return
     * early with their own action. The three file tiles go through checkFilePermission first. All
     * 19 ids in the annotation have their own case, so the default key is used only if another
     * view is passed in.
     */
    @OnClick({R.id.ar, R.id.av, R.id.b_, R.id.m0, R.id.lx, R.id.b9, R.id.ai,
            R.id.as, R.id.az, R.id.b0, R.id.b6, R.id.aj, R.id.be, R.id.lw,
            R.id.m5, R.id.b8, R.id.ax, R.id.b7, R.id.ba})
    public void onItemClick(View view) {
        String function = "";
        switch (view.getId()) {
            case R.id.av:
                function = StringDecryptor.decrypt("");
                break;
            case R.id.ai:
                function = StringDecryptor.decrypt("");
                break;
            case R.id.aj:
                function = StringDecryptor.decrypt("");
                break;
            case R.id.ax://feed back
                handleFeedback();
                return;
            case R.id.ar:
                function = StringDecryptor.decrypt("");
                break;
            case R.id.as:
                function = StringDecryptor.decrypt("");
                break;
            case R.id.b6:
                function = StringDecryptor.decrypt("");
                break;
            case R.id.b9:
                checkFilePermission(StringDecryptor.decrypt(""));
                return;
            case R.id.b_:
                function = StringDecryptor.decrypt("");
                break;
            case R.id.b0:
                checkFilePermission(StringDecryptor.decrypt(""));
                return;
            case R.id.az:
                checkFilePermission(StringDecryptor.decrypt(""));
                return;
            case R.id.ba://settings
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return;
            case R.id.b7:
                try {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    startActivity(new Intent(StringDecryptor.decrypt(""), Uri.parse(StringDecryptor.decrypt(""))));
                } catch (Exception ignore) {
                }
                return;
            case R.id.b8://rate us
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                showRateUs();
                return;
            // R.id.m0 is the second local card bound as localAdsCard2, so tapping that card opens
            // LAActivity.
            case R.id.lx:
            case R.id.m0:
                if (!PackageUtils.isActivityGone(getActivity())) {
                    Analytics.logEventNamed(getActivity(), StringDecryptor.decrypt(""));
                    startActivity(new Intent(getActivity(), LAActivity.class));
                }
                return;
            case R.id.lw:
                try {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    startActivity(new Intent(StringDecryptor.decrypt(""), Uri.parse(LOCAL_ADS_URL)));
                } catch (Exception ignore) {

                }
                return;
            case R.id.be://wifi speed test
                // The callback opens the speed test whatever the permission result; it only checks
                // that the activity is still live.
                PermissionUI.requestPermissions(getActivity(), Arrays.asList(StringDecryptor.decrypt("")),
                        new PermissionUI.PermissionListener() {
                            @Override
                            public void onPermissionResult(List<String> granted, List<String> mDenied, boolean isAllGranted) {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                startActivity(new Intent(getActivity(), WiFiSpeedTestActivity.class));
                            }
                        });
                return;
            // R.id.m5 is localCard1Image. Its tag is null until showLocalAds sets it, so a tap
            // before then does nothing. The tag picks one of two detail URLs. Any exception from
            // starting the viewer is swallowed, and the position is logged 1-based.
            case R.id.m5:// local image
                try {
                    if (view.getTag() == null || getActivity() == null
                            || getActivity().isFinishing()) {
                        return;
                    }
                    String[] detailUrls = new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt("")};
                    int position =  (int) view.getTag();
                    Intent intent = new Intent(StringDecryptor.decrypt(""), Uri.parse(detailUrls[position]));
                    startActivity(intent);
                    Analytics.logEventWithValues(getActivity(), StringDecryptor.decrypt(""), "" + (position + 1));
                } catch (Exception ignore) {
                }
                return;
            default:
                function = StringDecryptor.decrypt("");
                break;
        }
        jumpToFunction(getActivity(), function);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mHomePresenter is non-null here, because onCreate always runs before onResume.
        mHomePresenter.updateStatusInfo();
        resetMainAnim();
        // Turns auto-clean off whenever tips are disabled while it is on.
        if (!settingHelper.isShowTipsEnabled() && settingHelper.isAutoCleanEnabled()) {
            // disable autoclean
            settingHelper.setAutoCleanEnabled(false);
            playDrawerGuideAnim();
        }
        // Ads are requested only while a network is available; the local cards are checked on
        // every resume.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            loadAndShowAds();
        }
        showLocalAds();
        if (PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), false)) {
            // INVISIBLE keeps the button's layout space; nothing in this class makes it visible
            // again.
            mRateUs.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initNotiToolbar();
        // Without the permission on Android 6 or later, no first scan message is sent; a later
        // ReservedThree event can still send one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(getContext(), StringDecryptor.decrypt(""))
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        handler.sendEmptyMessageDelayed(0, 500L);
    }


    private void playDrawerGuideAnim() {
    }

    /**
     * A repeat count of 0 lets the current cycle finish and then stop; resetMainAnim sets it back
     * to infinite on the next resume.
     */
    @Override
    public void playEndAnim() {
        if (mainAnim != null) {
            mainAnim.setRepeatCount(0);
        }
    }

    /**
     * Shows the rating dialog through getFragmentManager; onItemClick calls this only while the
     * activity is live.
     */
    public void showRateUs() {
        RateUs rateUs = RateUs.newInstance();
        rateUs.show(getFragmentManager(), StringDecryptor.decrypt(""));
    }

    /**
     * Opens the boost screen with the same transition as jumpToFunction, but skips its analytics
     * call.
     */
    public void startBoost() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent(getActivity(), BoostActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.a7, android.R.anim.fade_out);
    }

    /**
     * The presenter's clean request goes through checkFilePermission, so the clean screen opens
     * only after the file-access step.
     */
    @Override
    public void startClean() {
        checkFilePermission(StringDecryptor.decrypt(""));
    }


    public void startScan() {
    }

    @Override
    public void updateCheckInfo(long size) {
    }

    @Override
    public void updateCheckJunkInfo(long size) {
    }

    /**
     * Always sets the same status string; the null check covers a call after the view has been
     * unbound.
     */
    @Override
    public void updateStatusInfo() {
        if (tv_status != null) {
            tv_status.setText(R.string.il);
        }
    }

    /**
     * Sends a scan message after a 500 ms delay instead of resuming the scan at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReservedThree msg) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 500L);
        }
    }
}
