package com.elrerel.cleaner.app.ui.cool;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import com.elrerel.cleaner.utils.NumberFileReader;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads the phone's temperature in degrees Celsius: the battery sensor, which every phone has,
 * or else the first thermal zone. While started it polls once a minute and posts a
 * {@link CoolEvent} after each reading.
 */
public class CoolController {
    private static final long POLL_INTERVAL = 60 * 1000;
    private static final String THERMAL_ZONE_FILE = "/sys/class/thermal/thermal_zone0/temp";

    private static CoolController instance;

    private Context context;
    private Handler handler;
    private float cpuTemp;
    private boolean running;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            readTemperature();
            EventBus.getDefault().post(new CoolEvent());
            if (running) {
                handler.postDelayed(this, POLL_INTERVAL);
            }
        }
    };

    public static synchronized CoolController getInstance() {
        if (instance == null) {
            instance = new CoolController();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        readTemperature();
    }

    /**
     * @return a fresh reading, in degrees Celsius (0 when no sensor answers)
     */
    public float getTemperature() {
        return readTemperature();
    }

    /**
     * @return the last reading, in degrees Celsius
     */
    public float getCpuTemp() {
        return cpuTemp;
    }

    public void start() {
        if (handler == null || running) {
            return;
        }
        running = true;
        handler.post(pollRunnable);
    }

    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }
    }

    private float readTemperature() {
        float temperature = 0;
        if (context != null) {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                // tenths of a degree
                temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
            }
        }
        if (temperature <= 0) {
            try {
                Double value = NumberFileReader.readDoubleFromFile(THERMAL_ZONE_FILE);
                if (value != null) {
                    // most kernels report millidegrees
                    temperature = (float) (value > 1000 ? value / 1000 : value);
                }
            } catch (Exception e) {
                // no thermal zone on this device
            }
        }
        if (temperature > 0) {
            cpuTemp = temperature;
        }
        return cpuTemp;
    }
}
