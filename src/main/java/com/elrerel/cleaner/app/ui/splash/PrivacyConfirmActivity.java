/*
 * Runs a first-launch consent screen that leads into a simulated scan and then the home screen.
 * onCreate either forwards straight to SplashActivity when a stored flag is set, or binds the
 * views and wires the consent checkbox, while onResume slides the consent panel up from below.
 * Pressing the open button with the box checked shows a storage-permission dialog; accepting it
 * runs goAct, which stores a flag and requests a permission, and the callback swaps in the
 * scanning layout. startLoadAnim then fills the progress bar to 1000 and reveals the result
 * layout, whose buttons open HomeActivity and finish this screen.
 */
package com.elrerel.cleaner.app.ui.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.android.newscene.helper.AnimationHelper;
import com.android.newscene.memory.MemoryUsage;
import com.android.newscene.util.ViewBackgroundHelper;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.app.ui.main.ui.home.HomeActivity;
import com.elrerel.cleaner.app.ui.permission.PermissionUI;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.SizeFormatter;
import com.elrerel.cleaner.utils.ToastUtils;
import com.elrerel.cleaner.utils.analytics.Analytics;
import com.elrerel.cleaner.utils.log.Logger;

import java.util.Arrays;

/**
 * 首次进入App需要进行赋予权限
 */
public class PrivacyConfirmActivity extends BaseActivity {


    private static final String TAG = StringDecryptor.decrypt("");

    @BindView(R.id.ol)
    TextView openBtn;
    @BindView(R.id.p2)
    LinearLayout privacyLayout;
    @BindView(R.id.bq)
    TextView adNotice;
    @BindView(R.id.ta)
    TextView scanResultOpenBtn;
    @BindView(R.id.ez)
    AppCompatCheckBox checkBox;
    @BindView(R.id.fr)
    TextView continueTip;
    @BindView(R.id.u_)
    TextView skip;
    @BindView(R.id.l5)
    TextView junkSize;
    @BindView(R.id.l4)
    LottieAnimationView junkScanningView;
    @BindView(R.id.p1)
    ViewGroup privacyConfirmLayout;
    @BindView(R.id.af)
    ViewGroup actStartScanningLayout;
    @BindView(R.id.ag)
    ViewGroup actStartScanResultLayout;
    @BindView(R.id.pa)
    ProgressBar progressbar;
    private Unbinder unbinder;
    private ValueAnimator valueAnimator;
    /**
     * Last progress value reported by the first load animator; the finishing phase of
     * startLoadAnim(false) starts from it so the bar never jumps backwards.
     */
    private int mCurrentValue;
    private ValueAnimator mScanningAnim;
    private ValueAnimator logoAnimator;
    private Handler handler = new Handler();
    private Runnable mAnimRunnable;
    /**
     * Set once the panel's slide-up reaches 0. From then on the layout listener stops pushing the
     * panel down and later onResume calls do not replay the slide.
     */
    private boolean mLogoAnimatorFinished;
    /**
     * Chooses which branch the first load animator's update listener takes: when true the bar is
     * cut short after 8000 ms of play time, when false it runs to 1000 and ends the scan itself.
     */
    private boolean defaultLoadIsFinish;

    /**
     * Builds the figure shown as the junk size from device memory, not from any file scan.
     */
    private long getMemory() {

        ActivityManager.MemoryInfo memoryInfo = MemoryUsage.INSTANCE.getMemoryInfo(this);
        if (memoryInfo != null) {
            // Example: totalMem 4 GiB and availMem 2 GiB give 2 GiB used, so the result is 1.5 GiB
            // plus 1 GiB = 2.5 GiB. When no memory info is returned the method gives 0.
            double usedMemory = memoryInfo.totalMem - memoryInfo.availMem;
            return (long) (usedMemory * 0.75) + (1024 * 1024 * 1024);
        }
        return 0;
    }

    private void goAct() {
        // Stores a boolean preference as true before the permission request, so it is saved
        // whatever the user answers.
        PrefsManager.getInstance().putBoolean(StringDecryptor.decrypt(""), true);
        // The callback ignores all three result flags, so the scanning layout and its progress
        // animation start whether or not the permission was granted.
        PermissionUI.requestPermissions(this, Arrays.asList(StringDecryptor.decrypt("")), (authorize, permanentDenied, allGranted) -> {
            showScanLayout(true);
        });
    }

    private void initView() {

        SpannableString spannableString = new SpannableString(getString(R.string.r_));
        // Underlines the whole notice text, from index 0 to its length, so it reads as a link;
        // tapping it is handled in onClick.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        adNotice.setText(spannableString);

        // The memory figure is split into two strings, passed as the two format arguments of the
        // HTML string resource.
        String[] strings = SizeFormatter.splitSize(getMemory());
        junkSize.setText(Html.fromHtml(getString(R.string.lc, strings[0], strings[1])));

        // Keeps the open button's enabled state, background colours and the "continue" hint in
        // step with the checkbox. The same four corner radii are used in both branches; only the
        // colours and the enabled flag change.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

            float cornerRadius = getResources().getDimension(R.dimen.hg);
            if (isChecked) {
                Analytics.logEventNamed(getApplicationContext(), StringDecryptor.decrypt(""));
                openBtn.setEnabled(true);
                ViewBackgroundHelper.applyRoundedGradientBackground(this, openBtn, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius}, R.color.fz, R.color.fz, true, R.color.ga);
                continueTip.setVisibility(View.INVISIBLE);
            } else {
                Analytics.logEventNamed(getApplicationContext(), StringDecryptor.decrypt(""));
                openBtn.setEnabled(false);
                ViewBackgroundHelper.applyRoundedGradientBackground(this, openBtn, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius}, R.color.g0, R.color.g0, false, R.color.ga);
                continueTip.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * startAnim decides whether the progress-bar animation runs along with the looping Lottie
     * animation. The activity-gone check keeps this callback from touching views after the screen
     * has been torn down.
     */
    private void showScanLayout(boolean startAnim) {
        if (PackageUtils.isActivityGone(this))
            return;
        privacyConfirmLayout.setVisibility(View.GONE);
        actStartScanningLayout.setVisibility(View.VISIBLE);
        if (junkScanningView != null) {
            junkScanningView.setAnimation(StringDecryptor.decrypt(""));
            // Loops forever, so the scanning animation only stops when startLoadAnim cancels it
            // once progress reaches 1000.
            junkScanningView.setRepeatCount(LottieDrawable.INFINITE);
            junkScanningView.playAnimation();
            if (startAnim)
                startLoadAnim(true);
            // Fallback route to the result layout if the Lottie animation ends, skipped when the
            // activity is already gone.
            junkScanningView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!PackageUtils.isActivityGone(PrivacyConfirmActivity.this))
                        showScanResultLayout();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Hides the scanning layout and shows the result layout; startLoadAnim can call it from more
     * than one place, and calling it again only resets the same visibility.
     */
    private void showScanResultLayout() {
        actStartScanningLayout.setVisibility(View.GONE);
        actStartScanResultLayout.setVisibility(View.VISIBLE);
    }

    private void showSplashAnimation() {
        if (PackageUtils.isActivityGone(this))
            return;

        // On every layout pass the panel is moved down by its own height, keeping it off-screen
        // until the slide has finished. Without this the first frames would show the panel in its
        // final place before the slide begins.
        privacyLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (mLogoAnimatorFinished != true) {
                privacyLayout.setTranslationY(privacyLayout.getHeight());
            }
        });

        // A logo animator that is still running from an earlier onResume is cancelled before a new
        // one replaces it.
        if (logoAnimator != null && logoAnimator.isRunning()) {
            logoAnimator.cancel();
        }
        logoAnimator = ValueAnimator.ofFloat(0, 1f);
        logoAnimator.setDuration(500);
        logoAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The 0-to-1 animator only serves as a 500 ms delay before the slide; it starts just while
        // the slide has not yet completed. The end listener is added after start, which still
        // works because it is in place before the animation ends.
        if (mLogoAnimatorFinished != true) {
           logoAnimator.start();
        }
        logoAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (privacyLayout == null || PackageUtils.isActivityGone(PrivacyConfirmActivity.this))
                    return;
                Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + privacyLayout.getHeight());

                // Slides the panel from its full height back to 0 in 500 ms at constant speed.
                // Each frame rechecks the view and the activity because the screen may close
                // mid-animation.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(privacyLayout.getHeight(), 0);
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.addUpdateListener(animation -> {
                    float progress = (float) animation.getAnimatedValue();
                    Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + progress);
                    if (privacyLayout != null && !PackageUtils.isActivityGone(PrivacyConfirmActivity.this))
                        privacyLayout.setTranslationY(progress);
                    // The last frame of the 500 ms slide lands on 0, which marks the slide as done
                    // for the layout listener and later onResume calls.
                    if (progress == 0) {
                        mLogoAnimatorFinished = true;
                    }
                });
                valueAnimator.start();
            }
        });
    }

    /**
     * true starts the main progress run from 0; false runs a short 600 ms finish from
     * mCurrentValue to 1000. Both replace the valueAnimator field before starting it.
     */
    private void startLoadAnim(boolean isShowDialog) {
        if (isShowDialog) {
            progressbar.setVisibility(View.VISIBLE);
            // With three values the keyframes are spread evenly over the duration: the bar reaches
            // 600 halfway through and 1000 at the end, so the second half moves more slowly.
            valueAnimator = ValueAnimator.ofInt(0, 600, 1000);
            valueAnimator.setDuration(AnimationHelper.getLoadDuration());
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                if (PackageUtils.isActivityGone(PrivacyConfirmActivity.this))
                    return;
                mCurrentValue = (int) animation.getAnimatedValue();
                progressbar.setProgress(mCurrentValue);
                if (defaultLoadIsFinish) {
                    // The listener reads the valueAnimator field, which at this point is still
                    // this animator. After cancelling, the restart with false reassigns the field
                    // and finishes the bar from the current value.
                    if (valueAnimator.getCurrentPlayTime() >= 8000) {
                        valueAnimator.cancel();
                        startLoadAnim(false);
                    }
                } else {
                    // Reaching 1000 ends the scan: the result layout is shown and the looping
                    // Lottie animation is stopped.
                    if (mCurrentValue >= 1000) {
                        showScanResultLayout();
                        junkScanningView.cancelAnimation();
                    }
                }

            });
        } else {
            valueAnimator = ValueAnimator.ofInt(mCurrentValue, 1000);
            valueAnimator.setDuration(600);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                int progress = (int) animation.getAnimatedValue();
                if (PackageUtils.isActivityGone(PrivacyConfirmActivity.this))
                    return;
                progressbar.setProgress(progress);
                if (progress >= 1000) {
                    showScanResultLayout();
                    junkScanningView.cancelAnimation();
                }
            });
        }
        valueAnimator.start();
    }

    /**
     * One handler for the open button, the notice link, the result screen's open button and the
     * skip link; the binding class routes each of their clicks here.
     */
    @OnClick({R.id.ol, R.id.bq, R.id.ta, R.id.u_})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ol:
                Analytics.logEventNamed(getApplicationContext(), StringDecryptor.decrypt(""));
                // Without the checkbox ticked the button only shows a toast; normally it is
                // already disabled by the checkbox listener, so this branch covers a click while
                // unchecked.
                if (checkBox.isChecked()) {
                    StoragePermissionDialog storagePermissionDialog = StoragePermissionDialog.Companion
                            .create();

                    storagePermissionDialog.setStoragePermissionListener(() -> {
                        Analytics.logEventNamed(getApplicationContext(), StringDecryptor.decrypt(""));
                        goAct();
                    });
                    storagePermissionDialog.show(getSupportFragmentManager(), StringDecryptor.decrypt(""));

                } else {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.pe));
                }

                break;
            case R.id.bq:
                // Opens an external page through an intent built from an action and a URI. Any
                // exception, such as no app being able to handle the intent, is swallowed so the
                // screen stays open.
                try {
                    Intent privacyIntent = new Intent(StringDecryptor.decrypt(""));
                    Uri data = Uri
                            .parse(StringDecryptor.decrypt(""));
                    privacyIntent.setData(data);
                    startActivity(privacyIntent);
                } catch (Exception e) {

                }
                break;
            case R.id.ta:
                Analytics.logEventNamed(getApplicationContext(), StringDecryptor.decrypt(""));
                intent = new Intent(PrivacyConfirmActivity.this, HomeActivity.class);
                intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                startActivity(intent);
                // Both routes into HomeActivity finish this activity so it is removed from the
                // back stack; they differ only in the extras they attach.
                finish();
                break;
            case R.id.u_:
                Analytics.logEventNamed(getApplicationContext(), StringDecryptor.decrypt(""));
                intent = new Intent(PrivacyConfirmActivity.this, HomeActivity.class);
                intent.putExtra(StringDecryptor.decrypt(""), "");
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Back presses are consumed and ignored, so the user can leave this screen only through its
     * buttons.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the stored boolean is true the consent screen is skipped entirely: SplashActivity
        // opens and this activity finishes before any layout is set.
        boolean booleanWithDefault = PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), false);
        if (booleanWithDefault) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        Analytics.logEventNamed(getApplicationContext(), StringDecryptor.decrypt(""));

        setContentView(R.layout.ap);
        // Views are bound only after setContentView, and initView depends on those bound fields.
        unbinder = ButterKnife.bind(this);
        initView();
    }


    /**
     * Releases the view bindings and stops the Lottie animation and any scheduled work so no
     * callback runs against a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (junkScanningView != null && junkScanningView.isAnimating()) {
            junkScanningView.cancelAnimation();
        }

        if (mScanningAnim != null) {
            mScanningAnim.cancel();
        }

        if (handler != null && mAnimRunnable != null) {
            handler.removeCallbacks(mAnimRunnable);
        }
    }

    /**
     * Runs on every resume; after the first completed slide the panel stays in place because
     * mLogoAnimatorFinished blocks both the reset and the delay animator.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showSplashAnimation();
    }
}
