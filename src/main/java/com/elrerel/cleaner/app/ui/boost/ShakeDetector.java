package com.elrerel.cleaner.app.ui.boost;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.settings.SettingsStore;
import androidx.core.content.ContextCompat;

/**
 * Listens to the accelerometer and calls an OnShakeListener after enough strong movements close
 * together. The constructor registers at once; unregister releases the sensor and register can
 * attach it again. Samples less than 100 ms apart are ignored. Each accepted sample computes a
 * speed from the change in the summed axes, compares it with a threshold chosen from the config
 * version, and counts hits, resetting the count after five seconds without a hit. The callback
 * fires only while the premium flag is set, and at most once every three seconds.
 */
public class ShakeDetector implements SensorEventListener {

  /**
   * 体感触发回调
   */
  public interface OnShakeListener {
    void onShake();
  }

  private Context context;
  private OnShakeListener shakeListener = null;

  private long lastShakeTime;
  private long lastMoveTime;
  private long lastSampleTime;
  private int shakeCount = 0;
  private float lastX = -1.0f;
  private float lastY = -1.0f;
  private float lastZ = -1.0f;
  private SensorManager sensorManager;
  private Sensor accelerometer;

  public ShakeDetector(Context context) {
    this.context = context;
    register();
  }

  /**
   * Config version 0 gives 500 and 2 gives 3000. Any other value gives 1500, including an
   * unparsable one, because configVersion keeps its default of 1.
   */
  private int getShakeThreshold() {
    int configVersion = 1;
    try {
      configVersion =
          Integer.parseInt(SettingsStore.getInstance().getConfigVersion());
    } catch (Exception e) {
    }

    switch (configVersion) {
      case 0: {
        return 500;
      }
      case 2: {
        return 3000;
      }
      default: {
        return 1500;
      }
    }
  }

  /**
   * Setting sensorManager to null makes a second call do nothing.
   */
  public void unregister() {
    if (sensorManager != null) {
      sensorManager.unregisterListener(this);
      sensorManager = null;
    }
  }

  public void setShakeListener(OnShakeListener listener) {
    shakeListener = listener;
  }

  public void register() {
    sensorManager = ContextCompat.getSystemService(context, SensorManager.class);
    if (sensorManager != null) {
      accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }
    if (accelerometer != null) {
      sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (!SettingsStore.getInstance()
        .isPremiumFlag()) {
      return;
    }
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      long now = System.currentTimeMillis();
      if (now - lastMoveTime > 5000) {
        shakeCount = 0;
      }

      long diffTime = 0;
      if ((diffTime = (now - lastSampleTime)) > 100) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // Speed is the absolute change in x+y+z divided by the elapsed milliseconds, times 10000.
        // A change of 3 over 150 ms gives 200, below every threshold, while a change of 30 over
        // 150 ms gives 2000, above the default 1500.
        float speed =
            (Math.abs(x + y + z - lastX - lastY - lastZ) / diffTime * 10000.0f);
        int shakeThreshold = getShakeThreshold();
        if (speed > shakeThreshold) {
          shakeCount++;
          if (shakeCount >= getRequiredShakeCount(shakeThreshold)) {
            // During the three-second cooldown the count is not reset and keeps growing, so the
            // first hit after the cooldown fires at once.
            if (now - lastShakeTime > 3000) {
              lastShakeTime = now;
              shakeCount = 0;
              if (shakeListener != null) {
                shakeListener.onShake();
              }
            }
          }
          // Only hits move lastMoveTime, so five seconds without a hit clears the count.
          lastMoveTime = now;
        }
        lastSampleTime = now;
        lastX = event.values[0];
        lastY = event.values[1];
        lastZ = event.values[2];
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  /**
   * Threshold 500 needs 2 hits, 1500 needs 4 and 3000 needs 6; any other value falls back to 4.
   */
  private int getRequiredShakeCount(int threshold) {
    int count = 4;
    switch (threshold) {
      case 500: {
        count = 2;
        break;
      }
      case 1500: {
        break;
      }
      case 3000: {
        count = 6;
        break;
      }
      default: {
        break;
      }
    }
    return count;
  }
}
