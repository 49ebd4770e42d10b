/*
 * Keeps one shared view of battery state and per-app power use. A receiver for the sticky
 * ACTION_BATTERY_CHANGED broadcast turns each broadcast into a BatteryLevelInfo and posts it on
 * the EventBus. This class's own onEvent then consumes that info to follow the plugged state and
 * the charge level. Reaching 100% while plugged starts a 15-minute countdown that posts a
 * UsageTickEvent about once a minute, and unplugging clears it. refresh reads usage items through
 * UidStatsReader plus an average-power figure obtained by reflection, then announces them with
 * UsageUpdatedEvent. init must run before anything else, since it sets the context, the reader and
 * the EventBus registration.
 */
package com.elrerel.cleaner.app.ui.saver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.android.internal.os.PowerProfile;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.utils.ReflectionUtils;
import com.elrerel.cleaner.utils.concurrent.HandlerScheduler;
import com.elrerel.cleaner.utils.log.Logger;

import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import androidx.core.content.ContextCompat;

public class BatteryUsageMonitor extends PhoneStateListener {
    private static final String logTag = StringDecryptor.decrypt("");
    private static BatteryUsageMonitor instance;
    /**
     * Last battery info seen; null until the first broadcast, so getters fall back to 0.
     */
    private BatteryLevelInfo batteryLevel;
    private boolean autoRefresh = false;
    private UidStatsReader reader;
    /**
     * Wall-clock start of the full-charge countdown in milliseconds; 0 means no countdown is
     * running.
     */
    private long startTime = 0;
    /**
     * Replaced as a whole under this object's lock, the same lock getEntries takes.
     */
    private List<PowerUsageItem> entries;
    private double averagePower;
    private Context context;

    private BatteryUsageMonitor() {
    }

    /**
     * Looks up a static method by reflection and passes it a key, four names and a four-slot long
     * array, which it fills in. The result is (values[1] + values[2] + values[3]) / values[0]; for
     * example, 30, 60, 90, 30 gives 180 / 30 = 6.0. Any exception yields 0. A zero values[0] gives
     * infinity or NaN, because the division is done in double and does not throw.
     */
    private static double computeAveragePower() {
        long unfixedPower = 0;
        long fixedPower = 0;
        double averagePower = 0;
        try {
            Method method = ReflectionUtils.getMethodByReflection(StringDecryptor.decrypt(""),
                            StringDecryptor.decrypt(""),
                            String.class,
                            String[].class,
                            long[].class);
            long values[] = new long[4];
            values[0] = 30;
            values[1] = -30;
            method.invoke(null,
                    StringDecryptor.decrypt(""),
                    new String[] {StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")},
                    values);
            for (int i = 0; i < 4; i++) {
                Logger.debug(logTag, StringDecryptor.decrypt("") + i + StringDecryptor.decrypt("") + values[i]);
            }
            // values[1] and values[2] count as the unfixed part and values[3] as the fixed part;
            // both sums are summed again before dividing.
            unfixedPower = values[1] + values[2];
            fixedPower = values[3];
            averagePower = 1.0 * (unfixedPower + fixedPower) / values[0];
        } catch (Exception e) {
        }
        return averagePower;
    }

    /**
     * Lazily creates the single shared instance on first call; the caller must still call init on
     * it.
     */
    public static BatteryUsageMonitor getInstance() {
        if (instance == null) {
            instance = new BatteryUsageMonitor();
        }
        return instance;
    }
    

    /**
     * Posts a tick, then re-arms itself one minute later for as long as the countdown has time
     * left.
     */
    private Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            EventBus.getDefault().post(new UsageTickEvent());
            if (BatteryUsageMonitor.this.getRemainingSeconds() > 0) {
                // Removing first keeps at most one pending copy queued, even when startCountdown
                // posts while a delayed run is already waiting.
                HandlerScheduler.removeCallbacks(this);
                HandlerScheduler.postDelayed(tickRunnable, 1000 * 60);
            }
        }
    };

    /**
     * Posts the tick at once, so subscribers get a first UsageTickEvent immediately and
     * getRemainingSeconds starts from 900.
     */
    private void startCountdown() {
        this.startTime = System.currentTimeMillis();
        HandlerScheduler.post(tickRunnable);
    }

    /**
     * Cancels pending ticks; zeroing startTime makes getRemainingSeconds report 0.
     */
    private void stopCountdown() {
        HandlerScheduler.removeCallbacks(tickRunnable);
        this.startTime = 0;
    }

    /**
     * Computes the average power off the main thread and stores it in onPostExecute, which runs on
     * the main thread.
     */
    private class PowerEstimateTask extends AsyncTask<Void, Void, Double> {

        protected Double doInBackground(Void... params) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            return BatteryUsageMonitor.computeAveragePower();
        }

        protected void onPostExecute(Double result) {
            super.onPostExecute(result);
            BatteryUsageMonitor.this.averagePower = result;
            // Reposting the cached info lets subscribers re-read state; this class's own onEvent
            // then sees old and new as the same object, so no countdown change follows.
            if (BatteryUsageMonitor.this.batteryLevel != null) EventBus.getDefault().post(BatteryUsageMonitor.this.batteryLevel);
            // Re-arms the estimate for 30 minutes later only when autoRefresh is true.
            if (BatteryUsageMonitor.this.autoRefresh) {
                HandlerScheduler.removeCallbacks(BatteryUsageMonitor.this.powerRunnable);
                HandlerScheduler.postDelayed(BatteryUsageMonitor.this.powerRunnable, 30 * 60 * 1000);
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        }
    }


    /**
     * Reloads usage items in the background and returns false on any exception, so a failed read
     * posts no UsageUpdatedEvent.
     */
    private class UsageRefreshTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            try {
                // The lock stops getEntries from running while the list is being swapped.
                synchronized (BatteryUsageMonitor.this) {
                    BatteryUsageMonitor.this.entries = BatteryUsageMonitor.this.reader.readUsageItems();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + result);
            if (result) EventBus.getDefault().post(new UsageUpdatedEvent());
            if (BatteryUsageMonitor.this.autoRefresh) {
                HandlerScheduler.removeCallbacks(BatteryUsageMonitor.this.usageRunnable);
                HandlerScheduler.postDelayed(BatteryUsageMonitor.this.usageRunnable, 30 * 60 * 1000);
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        }
    }

    private Runnable powerRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                PowerEstimateTask task = new PowerEstimateTask();
                // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of
                // queueing on the serial default; any failure to start is ignored.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }  catch (Exception e) {
            }
        }
    };

    private Runnable usageRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                UsageRefreshTask task = new UsageRefreshTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Recomputes power and usage items together under the lock, then announces them; on an
     * exception it only prints the trace and posts nothing.
     */
    private Runnable loadRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                long start = System.currentTimeMillis();
                synchronized (BatteryUsageMonitor.this) {
                    BatteryUsageMonitor.this.averagePower = computeAveragePower();
                    BatteryUsageMonitor.this.entries = BatteryUsageMonitor.this.reader.readUsageItems();
                }
                Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + (System.currentTimeMillis() - start) + StringDecryptor.decrypt(""));
                EventBus.getDefault().post(new UsageUpdatedEvent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * May return null before the first successful load; the caller gets the list that the loaders
     * stored.
     */
    public synchronized List<PowerUsageItem> getEntries() {
        return this.entries;
    }

    /**
     * Removing before posting collapses repeated calls into one pending load.
     */
    public void refresh() {
        HandlerScheduler.removeCallbacks(loadRunnable);
        HandlerScheduler.post(loadRunnable);
    }

    /**
     * Truncates level / scale to a whole percent: level 199 with scale 200 gives 99.5, which
     * becomes 99.
     */
    public int getLevelPercent() {
        if (this.batteryLevel != null) return (int) (((float) this.batteryLevel.level / this.batteryLevel.scale) * 100);
        return 0;
    }

    public int getPlugged() {
        if (this.batteryLevel != null) {
            return this.batteryLevel.plugged;
        }
        return 0;
    }

    /**
     * Counts down a 15-minute window from startTime: after 600 s elapsed this gives 900 - 600 =
     * 300, and it is clamped at 0 once the window has passed.
     */
    public int getRemainingSeconds() {
        if (this.startTime == 0) return 0;
        long remaining = 15 * 60 - (System.currentTimeMillis() - this.startTime)/1000;
        return remaining >= 0 ? (int) remaining : 0;
    }

    /**
     * Reads the previous state through isCharging and getLevelPercent before batteryLevel is
     * overwritten at the end. That order is what lets it detect transitions.
     */
    @Subscribe
    public void onEvent(final BatteryLevelInfo event) {
        if (this.batteryLevel != null) {
            int oldLevel = this.getLevelPercent();
            int newLevel = (int) (((float) event.level / (float) event.scale) * 100);
            if (this.isCharging()) {
                if (event.plugged == 0) {
                }
            }
            // Going from unplugged to plugged starts the countdown only if the battery is already
            // at 100%.
            if (!this.isCharging()) {
                if (event.plugged != 0) {
                    if (newLevel == 100) {
                        Logger.debug(logTag, StringDecryptor.decrypt(""));
                        this.startCountdown();
                    }
                }
            } else if (event.plugged == 0) {
                // An unplug while charging cancels the countdown.
                this.stopCountdown();
            } else if (oldLevel != 100 && newLevel == 100) {
                Logger.debug(logTag, StringDecryptor.decrypt(""));
                this.startCountdown();
            }
        } else {
            // On the very first event there is no previous state, so being plugged at 100% alone
            // starts the countdown.
            int newLevel = (int) (((float) event.level / (float) event.scale) * 100);
            if (event.plugged  != 0) {
                if (newLevel == 100) {
                    Logger.debug(logTag, StringDecryptor.decrypt(""));
                    this.startCountdown();
                }
            }
        }
        this.batteryLevel = event;
    }

    /**
     * Logs the GSM ASU value; getLevel exists only from API 23 (M), hence the early return below
     * that.
     */
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        int asu = signalStrength.getGsmSignalStrength();
        Logger.debug(logTag, StringDecryptor.decrypt("") + asu);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        int level = signalStrength.getLevel();
    }

    /**
     * Any nonzero plugged value (AC, USB or wireless) counts; it is false before the first
     * broadcast.
     */
    public boolean isCharging() {
        return getPlugged() != 0;
    }

    /**
     * Each call registers a new receiver on the stored application context, so init must have set
     * context first.
     */
    public void startMonitor() {
        // ACTION_BATTERY_CHANGED is sticky: registering hands back the current level at once.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BatteryLevelInfo info = new BatteryLevelInfo();
                info.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                info.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Missing extras default to unplugged, level 0 and scale 100, which
                // getLevelPercent reads as 0%.
                info.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                EventBus.getDefault().post(info);
            }
        };
        this.context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Must run before refresh or startMonitor, because both rely on the context and the reader set
     * here.
     */
    public void init(Context context) {
        // The application context outlives any calling activity, so it can be held by this
        // long-lived instance.
        this.context = context.getApplicationContext();
        BatteryManager batteryManager = ContextCompat.getSystemService(this.context, BatteryManager.class);

        PowerProfile pp = new PowerProfile(this.context);
        TelephonyManager tm = ContextCompat.getSystemService(this.context, TelephonyManager.class);
        PowerManager pm = ContextCompat.getSystemService(this.context, PowerManager.class);

        // Registering before startMonitor ensures the first battery broadcast's posted info finds
        // this subscriber.
        EventBus.getDefault().register(this);
        reader = new UidStatsReader(context);
        startMonitor();
    }
}
