/*
 * Shows the result screen after a clean, boost, cooling, battery or large-file task, and picks its
 * title and message from the mode passed in the Intent. onCreate reads the Intent in initData
 * before initView binds the views. onStart plays a Lottie check animation; when it ends, and after
 * any pending ad is dismissed, showResultInfoWithAnimation shrinks the header and reveals the
 * message and the close button. Closing or pressing back then swaps the wrapper for a RecyclerView
 * of up to five shuffled feature suggestions with one ad slot, built by getGuideFeatures.
 */
package com.elrerel.cleaner.app.ui.cleanresult;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.ads.AdController;
import com.elrerel.cleaner.app.ui.base.ToolBarActivity;
import com.elrerel.cleaner.app.ui.cool.CoolController;
import com.elrerel.cleaner.app.ui.saver.BatteryUsageMonitor;
import com.elrerel.cleaner.cache2.CacheManager;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.data.memorymodel.RunningAppManager;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.MiscUtils;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.PermissionUtils;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.SizeFormatter;
import com.elrerel.cleaner.utils.remoteconfig.AppConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class CleanResultActivity extends ToolBarActivity {

    private static final String TAG = CleanResultActivity.class.getSimpleName();
    public static final String EXTRA_CLEAN_MODE = StringDecryptor.decrypt("");
    /**
     * Clean mode values carried in EXTRA_CLEAN_MODE; they select the title, how the message is
     * handled and which suggestions are left out.
     */
    public static final int CLEAN_MODE_JUNK_CLEAN = 0;
    public static final int CLEAN_MODE_PHONE_BOOST = 1;
    public static final int CLEAN_MODE_CPU_COOLER = 2;
    public static final int CLEAN_MODE_BATTERY_SAVER = 3;
    public static final int CLEAN_MODE_LARGE_FILE = 4;
    public static final String EXTRA_JUNK_CLEAN_INFO = StringDecryptor.decrypt("");
    private Disposable mDisposable;
    @BindView(R.id.qg)
    LinearLayout mRootContainer;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.bw)
    ViewGroup mAdContainer;
    @BindView(R.id.fg)
    ImageView closeButton;
    @BindView(R.id.hq)
    FrameLayout flWrapper;
    @BindView(R.id.t8)
    TextView mScanResult;
    @BindView(R.id.jk)
    LottieAnimationView mIcYes;
    @BindView(R.id.dg)
    RelativeLayout mInfoContainer;
    @BindView(R.id.wi)
    Toolbar mToolbar;
    private int mCleanMode;
    private FeatureGuideAdapter guideAdapter;
    /**
     * Message shown under the icon; it is null when the mode is unknown or when a non-junk mode
     * sends no text.
     */
    private String mJunkCleanInfo;

    private String getResultTitle() {
        // The junk-clean title is also the fallback for any mode outside 0 to 4.
        String resultTitle = getString(R.string.l9);
        switch (mCleanMode) {
            case CLEAN_MODE_JUNK_CLEAN:
                resultTitle = getString(R.string.l9);
                break;
            case CLEAN_MODE_PHONE_BOOST:
                resultTitle = getString(R.string.al);
                break;
            case CLEAN_MODE_CPU_COOLER:
                resultTitle = getString(R.string.am);
                break;
            case CLEAN_MODE_BATTERY_SAVER:
                resultTitle = getString(R.string.ak);
                break;
            case CLEAN_MODE_LARGE_FILE:
                resultTitle = getString(R.string.ln);
                break;
            default:
                break;
        }
        return resultTitle;
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as CLEAN_MODE_JUNK_CLEAN.
            mCleanMode = intent.getIntExtra(EXTRA_CLEAN_MODE, CLEAN_MODE_JUNK_CLEAN);
            switch (mCleanMode) {
                case CLEAN_MODE_JUNK_CLEAN:
                    String cleanInfo = intent.getStringExtra(EXTRA_JUNK_CLEAN_INFO);
                    // Junk mode prefixes the passed text with a label and a space, or uses a fixed
                    // message when the text is null or empty; the other known modes show the
                    // passed text as is.
                    if (cleanInfo != null && !cleanInfo.isEmpty()) {
                        mJunkCleanInfo = getString(R.string.ig) + " " + cleanInfo;
                    } else {
                        mJunkCleanInfo = getString(R.string.l7);
                    }
                    break;
                case CLEAN_MODE_PHONE_BOOST:
                case CLEAN_MODE_CPU_COOLER:
                case CLEAN_MODE_BATTERY_SAVER:
                case CLEAN_MODE_LARGE_FILE:
                    mJunkCleanInfo = intent.getStringExtra(EXTRA_JUNK_CLEAN_INFO);
                    break;
                default:
                    break;
            }
        }

        // The launch count grows by one per screen only while it is below the configured retry
        // count, so with a count of 3 it goes 0, 1, 2, 3 and then stays.
        if (SettingsStore.getInstance().getLaunchCount() < AppConfig.getRetryCount()) {
            SettingsStore.getInstance().incrementLaunchCount();
        }
    }

    private void initIconYes() {
        // The composition is loaded synchronously from an asset on the calling thread.
        LottieComposition composition = LottieComposition.Factory.fromFileSync(this, StringDecryptor.decrypt(""));
        mIcYes.setComposition(composition);
        mIcYes.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    // With no ad present, the result info appears as soon as the check animation
                    // ends.
                    if (AdController.INSTANCE.hasAd(CleanResultActivity.this, StringDecryptor.decrypt(""))) {
                        AdController.INSTANCE.dismissAd(CleanResultActivity.this, StringDecryptor.decrypt(""));

                        // show the result info after a 1000ms delay
                        mIcYes.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResultInfoWithAnimation();
                            }
                        }, 1000);
                    } else {
                        showResultInfoWithAnimation();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.a8);
        ButterKnife.bind(this);

        initIconYes();

        // The title comes from mCleanMode, so initData must run before this call.
        initActionBar(mToolbar, getResultTitle());
    }

    @OnClick(R.id.fg)
    public void onClick(View view) {
        onBackPressed();
    }

    final void showAdsFeedList() {
        AdHelper.showNativeAd(this, null);

        // The callback passed here shows the guide card, subject to the close-button check in
        // showGuideCard.
        AdHelper.showAdWithCallback(this, mAdContainer, new Callable() {
            @Override
            public Object call() throws Exception {
                showGuideCard();
                return null;
            }
        });
    }

    private void showGuideCard() {
        // Acts only once the close button is visible, which happens at the end of
        // showResultInfoWithAnimation; it then hides that button, so later calls do nothing.
        if (closeButton.getVisibility() == View.VISIBLE) {
            flWrapper.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            // The guide list is built 150 ms after the RecyclerView becomes visible.
            mRecyclerView.postDelayed(this::initGuide, 150);
        }
    }

    private void showResultInfoWithAnimation() {
        try {
            // A 10 ms timer observed on the main thread defers the change; the Disposable lets
            // onStop cancel it if the activity stops first.
            mDisposable = Observable.timer(10, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> {
                        TransitionSet transitionSet = new TransitionSet();
                        // mScanResult is excluded from the bounds change, so it only fades in.
                        transitionSet
                                .addTransition(new ChangeBounds().excludeTarget(mScanResult, true))
                                .addTransition(new Fade())
                                .setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
                                .addListener(new AdsTransitionListener(CleanResultActivity.this));
                        // TransitionSet.setDuration applies to each child, and with sequential
                        // ordering the 750 ms bounds change runs before the 750 ms fade, about
                        // 1500 ms in all.
                        transitionSet.setDuration(750);
                        // beginDelayedTransition must be called before the layout params change,
                        // so it captures the start state and animates to the new sizes.
                        TransitionManager.beginDelayedTransition(mRootContainer, transitionSet);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mInfoContainer.getLayoutParams();
                        // Sizes are given in dp and converted to pixels for the screen density.
                        params.height = MiscUtils.dpToPx(CleanResultActivity.this, 160);
                        mInfoContainer.setLayoutParams(params);

                        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) mIcYes.getLayoutParams();
                        iconParams.height = MiscUtils.dpToPx(CleanResultActivity.this, 100);
                        iconParams.width = MiscUtils.dpToPx(CleanResultActivity.this, 100);
                        iconParams.leftMargin = MiscUtils.dpToPx(CleanResultActivity.this, 10);
                        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

                        mScanResult.setText(mJunkCleanInfo);
                        mScanResult.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.VISIBLE);
                    });
        } catch (Exception e) {
            // ignore
        }
    }

    public List<FeatureItem> getGuideFeatures() {
        List<FeatureItem> items = new ArrayList();
        //apps count
        if ((mCleanMode != CLEAN_MODE_PHONE_BOOST) && !SettingsStore.getInstance().isActiveRecently()) {
            // The app count item appears only outside boost mode and when SettingsStore does not
            // report recent activity; a count of zero keeps the generic summary.
            int appsCount = RunningAppManager.ALT_INSTANCE.getScannedApps().size();
            String appsCountSummary = getString(R.string.s9);
            if (appsCount > 0) {
                appsCountSummary = appsCount + getString(R.string.sl);
            }
            final FeatureItem item = new FeatureItem(appsCountSummary, FeatureGuideAdapter.DATA_FEATURE, R.drawable.l7, getString(R.string.s_), 1);
            items.add(item);
        }

        //junks
        long now = new Date().getTime();
        long lastScanTime = SettingsStore.getInstance().getLastScanTime();
        // The junk item needs a non-junk mode and more than 180000 ms (three minutes) since the
        // last scan; a scan two minutes ago gives 120000, so the item is skipped.
        if ((mCleanMode != CLEAN_MODE_JUNK_CLEAN) && now - lastScanTime > 3 * 60 * 1000) {
            CacheManager cacheManager = CacheManager.getInstance(this);
            long junks = cacheManager.getTotalSize();
            String junkCountSummary = getString(R.string.sg);
            if (junks > 0) {
                String[] sizeText = SizeFormatter.splitSize(junks);
                junkCountSummary = getString(R.string.sf) + sizeText[0] + sizeText[1] + getString(R.string.sp);
            }
            final FeatureItem item = new FeatureItem(junkCountSummary, FeatureGuideAdapter.DATA_FEATURE, R.drawable.lc, getString(R.string.sh), 0);
            items.add(item);
        }

        boolean isEnabled = PrefsManager.getInstance().getBoolean(StringDecryptor.decrypt(""));
        if (!isEnabled) {
            final FeatureItem item = new FeatureItem(getString(R.string.si), FeatureGuideAdapter.DATA_FEATURE, R.drawable.l_, getString(R.string.sj), 3);
            items.add(item);
        }

        boolean isNotificationManagerEnabled = PermissionUtils.isNotificationListenerEnabled(this);
        if (!isNotificationManagerEnabled) {
            final FeatureItem item = new FeatureItem(getString(R.string.sm), FeatureGuideAdapter.DATA_FEATURE, R.drawable.la, getString(R.string.sn), 5);
            items.add(item);
        }

        int batteryLevel = BatteryUsageMonitor.getInstance().getLevelPercent();
        // The battery item needs a level from 1 to 49 and a mode other than battery saver.
        if (batteryLevel > 0 && batteryLevel < 50 && (mCleanMode != CLEAN_MODE_BATTERY_SAVER)) {
            final FeatureItem item = new FeatureItem(getString(R.string.s0, batteryLevel), FeatureGuideAdapter.DATA_FEATURE, R.drawable.l6, getString(R.string.s8), 6);
            items.add(item);
        }

        // The temperature is truncated to int before the check, so 30.9 becomes 30 and does not
        // pass the threshold.
        int cpuTemp = (int) CoolController.getInstance().getCpuTemp();
        if (cpuTemp > 30 && (mCleanMode != CLEAN_MODE_CPU_COOLER)) {
            final FeatureItem item = new FeatureItem(getString(R.string.st), FeatureGuideAdapter.DATA_FEATURE, R.drawable.l8, getString(R.string.su), 7);
            items.add(item);
        }

        // These three items are added unconditionally, so the list always holds at least three
        // before shuffling.
        final FeatureItem item1 = new FeatureItem(getString(R.string.sr), FeatureGuideAdapter.DATA_FEATURE, R.drawable.lb, getString(R.string.sq), 8);
        items.add(item1);

        final FeatureItem item2 = new FeatureItem(getString(R.string.sd), FeatureGuideAdapter.DATA_FEATURE, R.drawable.l9, getString(R.string.se), 9);
        items.add(item2);

        final FeatureItem item3 = new FeatureItem(getString(R.string.ry), FeatureGuideAdapter.DATA_FEATURE, R.drawable.l5, getString(R.string.rz), 12);
        items.add(item3);

        // Shuffling gives a different order each time; the ad is then inserted at index 1, so it
        // is always second.
        Collections.shuffle(items);

        try {
            if (items.size() > 0) {
                items.add(1, new FeatureItem(FeatureGuideAdapter.DATA_AD));
            }
        } catch (Exception e) {
            //ignore
        }

        // At most five entries are returned: the ad plus the first four shuffled features. With
        // only the three fixed items, four entries come back. subList returns a view over items.
        if (items.size() < 5) {
            return items;
        } else {
            return items.subList(0, 5);
        }
    }

    public void initGuide() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getGuideFeatures runs when the card is shown, so its conditions reflect the state at
        // that moment.
        guideAdapter = new FeatureGuideAdapter(this, getGuideFeatures());

        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.z);
        mRecyclerView.setLayoutAnimation(animationController);
        mRecyclerView.setAdapter(guideAdapter);
        // scheduleLayoutAnimation makes the items animate in on the next layout pass.
        mRecyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onBackPressed() {
        // While the wrapper is showing, back never leaves the screen: it opens the guide card, and
        // before the result animation shows the close button it does nothing.
        if (flWrapper.getVisibility() == View.VISIBLE) {
            showGuideCard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init the data first
        initData();

        //init view
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts like back unless PackageUtils reports the activity as gone.
        if (item.getItemId() == android.R.id.home && !PackageUtils.isActivityGone(this)) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Playing on every onStart restarts the check animation, and each time it ends the
        // listener from initIconYes runs again.
        mIcYes.playAnimation();
    }

    @Override
    protected void onStop() {
        // Disposing stops a timer that has not fired yet; once the timer has fired, disposal no
        // longer affects the transition.
        if (mDisposable != null) {
            mDisposable.dispose();
        }

        super.onStop();
    }
}
