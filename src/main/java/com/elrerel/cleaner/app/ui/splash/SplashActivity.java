/*
 * Runs the launch screen. onCreate binds the views, clears and reports the notification that
 * opened the app, reports an event from an intent extra, and then plays a Lottie clip. When the
 * clip ends, the name, version and progress bar appear, and progress runs from 0 to 1000 over a
 * duration from AppConfig. Reaching 1000 calls goAct, which passes up to two string extras on to
 * HomeActivity and finishes this screen. onDestroy unbinds the views and cancels the animators,
 * the handler callback and the clip.
 */
package com.elrerel.cleaner.app.ui.splash;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.android.newscene.helper.EventReporter;
import com.android.newscene.helper.NotificationHelper;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.app.ui.main.ui.home.HomeActivity;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.remoteconfig.AppConfig;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    //logo 字体
    @BindView(R.id.cm)
    TextView appName;
    //版本
    @BindView(R.id.yq)
    TextView versionName;

    @BindView(R.id.pa)
    ProgressBar progressbar;

    @BindView(R.id.ur)
    LottieAnimationView lottieAnimationView;

    private ValueAnimator valueAnimator;
    /**
     * Stores the last value of the default run, so a forced run continues from there instead of
     * restarting at 0.
     */
    private int mCurrentValue; // 进度计数器
    private ValueAnimator mAnim;
    private Handler handler = new Handler();
    //默认加载时间已经结束
    private boolean defaultLoadIsFinish;

    /**
     * onDestroy removes this from handler, so a pending post of it cannot navigate after the
     * screen is gone.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            goAct();
        }
    };
    private Unbinder unbinder;

    /**
     * Acts only when the launch intent carries one specific extra. An id above 0 is cancelled; the
     * default -1, and 0, skip cancelling. The tag extra is then reported with false even if it is
     * null.
     */
    private void doRemindEvent() {
        if (getIntent() == null || !getIntent().hasExtra(StringDecryptor.decrypt(""))) {
            return;
        }
        int notificationId = getIntent().getIntExtra(StringDecryptor.decrypt(""), -1);
        if (notificationId > 0) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            notificationManagerCompat.cancel(notificationId);
        }
        String notificationTag = getIntent().getStringExtra(StringDecryptor.decrypt(""));
        NotificationHelper.getInstance().reportNotificationAction(this, notificationTag, false);
    }

    /**
     * Each of the two extras is copied only when present, so HomeActivity can tell a missing extra
     * from one that is present. finish() takes the splash off the back stack, so pressing back
     * does not return to it.
     */
    private void goAct() {
        Intent intent = new Intent(this, HomeActivity.class);
        if (getIntent() != null) {
            if (getIntent().hasExtra(StringDecryptor.decrypt(""))) {
                intent.putExtra(StringDecryptor.decrypt(""), getIntent().getStringExtra(StringDecryptor.decrypt("")));
            }
            if (getIntent().hasExtra(StringDecryptor.decrypt(""))) {
                intent.putExtra(StringDecryptor.decrypt(""), getIntent().getStringExtra(StringDecryptor.decrypt("")));
            }
        }
        startActivity(intent);
        finish();
    }

    /**
     * Returns without reporting if there is no intent, the extra is absent, or its value is null
     * or empty. Otherwise the same extra is read again and reported.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(StringDecryptor.decrypt(""))) {
            String action = intent.getStringExtra(StringDecryptor.decrypt(""));
            if (action == null || TextUtils.isEmpty(action)) {
                return;
            }
            EventReporter.reportEvent(getApplicationContext(), intent.getStringExtra(StringDecryptor.decrypt("")));
        }
    }

    /**
     * The end listener shows the three hidden views and then starts the default progress run.
     */
    private void initSplashLottieView() {
        if (lottieAnimationView == null || PackageUtils.isActivityGone(this)) {
            return;
        }
        lottieAnimationView.setAnimation(StringDecryptor.decrypt(""));
        lottieAnimationView.playAnimation();
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PackageUtils.isActivityGone(SplashActivity.this)) {
                    return;
                }
                appName.setVisibility(View.VISIBLE);
                versionName.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.VISIBLE);

                startLoadAnim(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private void initView() {
        initSplashLottieView();
        appName.setText(getString(R.string.app_name));
        versionName.setText(StringDecryptor.decrypt(""));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at);
        // Binding must come after setContentView, because it looks the views up in the content
        // view. initView depends on the fields it fills.
        unbinder = ButterKnife.bind(this);
        doRemindEvent();
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding sets the bound view fields to null. The animator listeners check
        // PackageUtils.isActivityGone before they touch those views.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mAnim != null && mAnim.isStarted()) {
            mAnim.cancel();
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
        }

    }

    /**
     * true starts the long default run. false starts a 600 ms forced run from mCurrentValue to
     * 1000. Both replace valueAnimator, so onDestroy cancels only the most recent run.
     */
    public void startLoadAnim(boolean isDefaultLoad) {
        if (isDefaultLoad) {
            //开启默认进度加载
            valueAnimator = ValueAnimator.ofInt(0, 600, 1000);
            valueAnimator.setDuration(AppConfig.getTimeoutOrDefault());
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (PackageUtils.isActivityGone(SplashActivity.this)) {
                        return;
                    }

                    mCurrentValue = (Integer) animation.getAnimatedValue();
                    progressbar.setProgress(mCurrentValue);
                    if (!defaultLoadIsFinish) {
                        if (mCurrentValue >= 1000) {
                            goAct();
                        }
                    } else {
                        // The check uses elapsed play time, not progress. The current run is
                        // cancelled before the forced one starts, so two animators never write to
                        // the bar at once.
                        if (valueAnimator.getCurrentPlayTime() >= 8000L) {
                            valueAnimator.cancel();
                            startLoadAnim(false);
                        }
                    }

                }
            });
        } else {
            //开启强制进度加载
            valueAnimator = ValueAnimator.ofInt(mCurrentValue, 1000);
            valueAnimator.setDuration(600L);
            valueAnimator.setInterpolator(new LinearInterpolator());

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (Integer) animation.getAnimatedValue();
                    if (PackageUtils.isActivityGone(SplashActivity.this)) {
                        return;
                    }
                    progressbar.setProgress(progress);
                    if (progress >= 1000) {
                        goAct();
                    }
                }
            });

        }
        valueAnimator.start();
    }

}
