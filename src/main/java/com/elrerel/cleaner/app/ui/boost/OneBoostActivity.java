/*
 * Boost screen that plays a rocket animation while RunningAppManager scans and then boosts running
 * apps. It shows a result panel once the boost has finished and a six-second minimum has passed.
 * onCreate posts a delayed handler message and waits for the first pre-draw to run a scale-in,
 * which chains into looping rocket and star animations and then the scan. Scan callbacks collect
 * apps; when the scan ends, the selected sizes are summed and the boost starts. boostFinished and
 * minBoostDurationReached are set from the two sides, and whichever arrives last triggers the
 * result view.
 */
package com.elrerel.cleaner.app.ui.boost;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.ads.AdHelper;
import com.elrerel.cleaner.app.ui.base.BaseActivity;
import com.elrerel.cleaner.app.ui.widgets.StarCircleView;
import com.elrerel.cleaner.data.memorymodel.AppScanListener;
import com.elrerel.cleaner.data.memorymodel.BoostListener;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;
import com.elrerel.cleaner.data.memorymodel.RunningAppManager;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OneBoostActivity extends BaseActivity
    implements BoostListener, AppScanListener {

  private static final String TAG = StringDecryptor.decrypt("");

  /**
   * MSG_MIN_BOOST_DURATION is only the message code, while MIN_BOOST_DURATION is the 6000 ms delay
   * before that message is delivered.
   */
  private static final int MSG_MIN_BOOST_DURATION = 1000;
  private static final int MIN_BOOST_DURATION = 6000;

  /**
   * Holds the activity weakly so a pending delayed message does not keep a closed activity alive.
   * Messages that arrive after finish() are dropped through the isFinished check.
   */
  private static final class BoostHandler extends Handler {

    private WeakReference<OneBoostActivity> activityRef;

    public BoostHandler(OneBoostActivity instance) {
      activityRef = new WeakReference<OneBoostActivity>(instance);
    }

    @Override
    public void handleMessage(Message msg) {
      OneBoostActivity activity = activityRef.get();
      if (activity == null || activity.isFinished) {
        return;
      }

      switch (msg.what) {
        case MSG_MIN_BOOST_DURATION:
          Logger.debug(StringDecryptor.decrypt(""),
              StringDecryptor.decrypt(""));
          // If the boost ended before the six seconds passed, its earlier onBoostFinished call
          // returned early, so the call is repeated here.
          activity.minBoostDurationReached = true;
          if (activity.boostFinished) {
            activity.onBoostFinished();
          }
          break;
        default:
          break;
      }
    }
  }

  private View mRootView;
  private ImageView rocketView;
  private RelativeLayout boostViewContainer;

  private ObjectAnimator mAnimRocket;
  private ValueAnimator mAnimStar;

  private View boostMessageContainer;
  private StarCircleView starCircleView;
  private TextView message;
  private View translucentBgView;

  private BoostHandler localHandler;

  private boolean isFinished;
  private boolean boostFinished;
  private boolean minBoostDurationReached;

  private int windowHeight;
  private int windowWidth;

  /**
   * Sum of memorySize over the selected apps, computed in onScanFinished and multiplied by 1024
   * when it is handed to updateBoostMessage.
   */
  private int savedMemSize;
  /**
   * Filled by the scan callbacks, cleared in onCreate, and passed to RunningAppManager.startBoost
   * once the scan ends.
   */
  private final List<RunningAppInfo> runningAppInfos = new ArrayList<>();
  private RelativeLayout adContainer;

  private void onGetApp(RunningAppInfo app) {
    runningAppInfos.add(app);
  }

  /**
   * Registers as boost listener before starting the boost so the finish callback reaches this
   * activity. For example, selected apps of 100 and 250 plus an unselected app of 50 give
   * savedMemSize 350.
   */
  private void onScanFinished() {
    this.savedMemSize = 0;
    synchronized (runningAppInfos) {
      for (RunningAppInfo info : runningAppInfos) {
        if (info.selected) {
          this.savedMemSize += info.memorySize;
        }
      }
    }
    RunningAppManager.INSTANCE.setBoostListener(this);
    RunningAppManager.INSTANCE.startBoost(runningAppInfos);
  }

  /**
   * Stops the star loop, reveals the message panel, sends the rocket off screen and hides the
   * boost container. Any exception is swallowed. On Lollipop and later the reveal is circular: it
   * is centred horizontally and at the container's mid-height measured up from the panel bottom,
   * and it grows from half the container height to max(w, h). For example, w=1080, h=1920 and a
   * container of 600 give cx=540, cy=1620 and a radius from 300 to 1920. Older versions fade the
   * panel in instead.
   */
  private void showBoostResultView() {
    if (isFinished) {
      return;
    }
    try {
      mAnimStar.cancel();
      final Animator animator;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        final int w = boostMessageContainer.getMeasuredWidth();
        final int h = boostMessageContainer.getMeasuredHeight();
        final int cx = w / 2;
        final int cy = h - boostViewContainer.getMeasuredHeight() / 2;
        final int r = Math.max(w, h);

        animator =
            android.view.ViewAnimationUtils.createCircularReveal(boostMessageContainer, cx, cy, boostViewContainer.getMeasuredHeight() / 2, r);
      } else {
        animator = ObjectAnimator.ofFloat(boostMessageContainer, View.ALPHA, 0f, 1f);
      }
      animator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          // The panel becomes visible only when the animation actually starts, after the 60 ms
          // delay, so it does not appear before the reveal.
          boostMessageContainer.setPivotX(0);
          boostMessageContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
      });
      animator.setInterpolator(new AccelerateDecelerateInterpolator());
      animator.setDuration(400);
      animator.setStartDelay(60);
      animator.start();

      // rocket fly upward
      if (mAnimRocket.isRunning()) {
        mAnimRocket.cancel();
      }
      mAnimRocket = ObjectAnimator
          .ofFloat(rocketView, View.TRANSLATION_Y, 0, -windowHeight);
      mAnimRocket.setInterpolator(new AccelerateInterpolator());
      mAnimRocket.setDuration(400);
      mAnimRocket.start();
      boostViewContainer.setVisibility(View.INVISIBLE);
      updateBoostMessage(savedMemSize * 1024);
    } catch (Exception e) {
    }
  }

  private void showEditDialog() {
  }

  /**
   * Setting isFinished makes pending handler messages and showBoostResultView do nothing after the
   * screen closes.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(-1, -1);
    isFinished = true;
    Logger.debug(TAG, StringDecryptor.decrypt(""));
  }

  /**
   * Whichever caller arrives last, the handler or the boost manager, the view work is posted
   * through runOnUiThread so it runs on the main thread.
   */
  @Override
  public void onBoostFinished() {
    boostFinished = true;
    if (!minBoostDurationReached) {
      return;
    }

    runOnUiThread(() -> {
      // The background closes the screen only after the result appears, because its click listener
      // is attached here.
      translucentBgView.setOnClickListener(v -> {
        Logger.debug(TAG, StringDecryptor.decrypt(""));
        finish();
      });
      showBoostResultView();
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // set portrait mode
    try {
      // Portrait is requested on every API level except 26, where a fixed orientation request can
      // throw for translucent activities. Any other exception is swallowed.
      if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    } catch (Exception e) {
    }

    overridePendingTransition(-1, -1);

    super.onCreate(savedInstanceState);

    setContentView(R.layout.ak);

    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

    windowWidth = displayMetrics.widthPixels;
    windowHeight = displayMetrics.heightPixels;

    mRootView = findViewById(android.R.id.content);
    // The scale-in waits for the first pre-draw so the views are already laid out. The listener
    // removes itself so the animation runs only once.
    mRootView.getViewTreeObserver()
        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
          @Override
          public boolean onPreDraw() {
            mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
            startRocketScaleAnim();
            return true;
          }
        });

    message = findViewById(kk.rr.cc.R.id.message);

    translucentBgView = findViewById(R.id.x1);
    rocketView = findViewById(R.id.dj);
    boostViewContainer = findViewById(R.id.dl);

    boostMessageContainer = findViewById(R.id.dh);
    boostMessageContainer.setVisibility(View.INVISIBLE);

    starCircleView = findViewById(R.id.dk);
    starCircleView.setVisibility(View.INVISIBLE);

    adContainer = findViewById(R.id.bm);
    // The delay starts at onCreate, so the six-second minimum is measured from creation and not
    // from the start of the scan.
    localHandler = new BoostHandler(this);
    localHandler.sendMessageDelayed(localHandler.obtainMessage(MSG_MIN_BOOST_DURATION),
        MIN_BOOST_DURATION);

    boostFinished = false;
    isFinished = false;
    runningAppInfos.clear();

    // Records this launch as the last active time, which BoostColorAnimator.shouldPromptBoost
    // measures against.
    SettingsStore.getInstance().setLastActiveTime();

    BoostColorAnimator.getInstance()
        .startColorAnimation();

    Intent intent = getIntent();
    if (intent != null && intent.hasExtra(StringDecryptor.decrypt(""))) {
      entryPoint = intent.getStringExtra(StringDecryptor.decrypt(""));
    } else {
      entryPoint = StringDecryptor.decrypt("");
    }
    // For one fixed entryPoint value the menu button is hidden. Otherwise it opens a popup whose
    // only handled item calls showEditDialog, and returning false leaves the click unconsumed.
    if (entryPoint.equals(StringDecryptor.decrypt(""))) {
      findViewById(R.id.ec).setVisibility(View.INVISIBLE);
    } else {
      findViewById(R.id.ec).setOnClickListener(v -> {
        PopupMenu popMenu = new PopupMenu(OneBoostActivity.this, v);
        popMenu.setOnMenuItemClickListener(item -> {
          if (item.getItemId() == R.id.bd) {
            showEditDialog();
          }
          return false;
        });
        popMenu.inflate(R.menu.i);
        popMenu.show();
      });
    }

    findViewById(R.id.fg).setOnClickListener(view -> {
      // The isFinishing check stops repeated taps from calling finish more than once.
      if (isFinishing()) return;
      finish();
    });

    AdHelper.loadAd(this, adContainer, StringDecryptor.decrypt(""), 0 ,null);
  }

  /**
   * Clearing both listeners on the shared RunningAppManager keeps it from calling back into a
   * destroyed activity.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mAnimRocket != null) {
      mAnimRocket.cancel();
    }
    if (mAnimStar != null) {
      mAnimStar.cancel();
    }
    RunningAppManager.INSTANCE.setScanListener(null);
    RunningAppManager.INSTANCE.setBoostListener(null);
  }

  private String entryPoint;

  /**
   * The rocket bobs 20 px down and back every second without end, and the star view offset runs
   * from 0 to 360 every 600 ms. Only then does the activity register for and start the scan, so
   * scanning begins after the scale-in ends.
   */
  private void startRocketFlyingAnim() {
    mAnimRocket = ObjectAnimator.ofFloat(rocketView, View.TRANSLATION_Y, 0, 20f, 0);
    mAnimRocket.setDuration(1000);
    mAnimRocket.setRepeatCount(ValueAnimator.INFINITE);
    mAnimRocket.start();

    LinearInterpolator interpolator = new LinearInterpolator();

    starCircleView.setVisibility(View.VISIBLE);
    mAnimStar = ValueAnimator.ofFloat(0f, 360f);
    mAnimStar.addUpdateListener(animation -> {
      float progress = (float) animation.getAnimatedValue();
      starCircleView.setTranslation(0, progress);
    });
    mAnimStar.setInterpolator(interpolator);
    mAnimStar.setDuration(600);
    mAnimStar.setRepeatCount(ValueAnimator.INFINITE);
    mAnimStar.start();
    RunningAppManager.INSTANCE.setScanListener(this);
    RunningAppManager.INSTANCE.startScan();
  }

  /**
   * Scales the rocket and its container from 0.6, overshooting to 1.15 and settling at 1.0 over
   * 400 ms. The end of this animation starts the flying phase.
   */
  private void startRocketScaleAnim() {
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.6f, 1.15f, 1.f);
    valueAnimator.addUpdateListener(animation -> {
      float scale = (float) animation.getAnimatedValue();
      Logger.debug(TAG,StringDecryptor.decrypt("")+scale);
      rocketView.setScaleX(scale);
      rocketView.setScaleY(scale);
      boostViewContainer.setScaleX(scale);
      boostViewContainer.setScaleY(scale);
    });
    valueAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {

      }

      @Override
      public void onAnimationEnd(Animator animator) {
        startRocketFlyingAnim();
      }

      @Override
      public void onAnimationCancel(Animator animator) {

      }

      @Override
      public void onAnimationRepeat(Animator animator) {

      }
    });
    valueAnimator.setInterpolator(new DecelerateInterpolator());
    valueAnimator.setDuration(400);
    valueAnimator.start();
  }

  @Override
  public void onBoostStart() {
  }

  @Override
  public void onBoostProgress(int progress, int totalApps) {
  }

  @Override
  public void onBoostInProgress(int ram, int cache) {
  }

  @Override
  public void onAppScanStart() {
    onScanStart();
  }

  @Override
  public void onAppScanning(RunningAppInfo runAppInfo) {
    onGetApp(runAppInfo);
  }

  private void updateBoostMessage(int memorySize) {
    message.setText(R.string.ce);
  }

  @Override
  public void onAppScanFinished() {
    // Any exception thrown while summing sizes or starting the boost is swallowed here.
    try {
      onScanFinished();
    } catch (Exception e) {
    }
  }

  private void onScanStart() {
  }
}
