/*
 * Lazily created singleton that drives a two-color gradient transition and decides when to suggest
 * a boost. startColorAnimation runs two parallel one-second ARGB animators. Each writes its own
 * color field and posts a BoostColorEvent with the current pair on every frame, so subscribers on
 * the default EventBus get both colors together. shouldPromptBoost compares a CPU temperature with
 * the last active time kept in SettingsStore, which OneBoostActivity refreshes on each launch.
 */
package com.elrerel.cleaner.app.ui.boost;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;

import com.elrerel.cleaner.CleanerApp;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.boost.model.BoostColorEvent;
import com.elrerel.cleaner.settings.SettingsStore;

import org.greenrobot.eventbus.EventBus;

public class BoostColorAnimator {

  private static BoostColorAnimator instance;

  static {
    StringDecryptor.decrypt("");
  }

  private Context context = CleanerApp.getContext();

  /**
   * Creates the instance on the first call and returns that same instance on every later call.
   */
  public static BoostColorAnimator getInstance() {
    if (instance == null) {
      instance = new BoostColorAnimator();
    }
    return instance;
  }

  /**
   * Both arrays are read at index state and at index 0, so the caller must fill them before
   * startColorAnimation runs with state 1.
   */
  public int[] firstColors;
  public int[] secondColors;

  private int state;

  private ValueAnimator firstColorAnimator;
  private ValueAnimator secondColorAnimator;


  private int firstColor;
  private int secondColor;

  /**
   * Acts only when state is 1. It animates each color from its index-1 entry back to index 0 over
   * 1000 ms, then sets state to 0, so a repeated call does nothing until state is 1 again. Earlier
   * animators are cancelled first so two animators never post competing values into the same
   * field.
   */
  public void startColorAnimation() {
    if (state == 1) {
      if (firstColorAnimator != null) {
        firstColorAnimator.cancel();
      }
      firstColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), firstColors[state], firstColors[0]);

      firstColorAnimator.setDuration(1000);
      firstColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          firstColor = (int) animation.getAnimatedValue();
          EventBus.getDefault().post(new BoostColorEvent(firstColor, secondColor));
        }
      });
      firstColorAnimator.start();

      if (secondColorAnimator != null) {
        secondColorAnimator.cancel();
      }
      secondColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), secondColors[state],
          getInstance().secondColors[0]);
      secondColorAnimator.setDuration(1000);
      secondColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          secondColor = (int) animation.getAnimatedValue();
          EventBus.getDefault().post(new BoostColorEvent(firstColor, secondColor));
        }
      });
      secondColorAnimator.start();
      state = 0;
    }
  }


  /**
   * Returns true only when cpuTemperature is at least 70 and more than 300000 ms (five minutes)
   * have passed since the last active time. For example, 72 with 400000 ms elapsed gives true, and
   * 72 with 200000 ms gives false. A missing context or settings store gives false.
   */
  public boolean shouldPromptBoost(int cpuTemperature) {
    if (context == null) return false;

    SettingsStore ss = SettingsStore.getInstance();
    if (ss == null) {
      return false;
    }

    long diffInSec = System.currentTimeMillis() - ss.getLastActiveTime();

    if (cpuTemperature >= 70 && diffInSec > 300000) {
      return true;
    } else {
      return false;
    }
  }

}
