package com.elrerel.cleaner.app.ui.boost;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.elrerel.cleaner.app.ui.cool.CoolController;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;
import com.elrerel.cleaner.data.memorymodel.RunningAppManager;
import com.elrerel.cleaner.settings.SettingsStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Installs apps in the test's package manager and waits for the engine's threads. */
public final class BoostTestSupport {
    private BoostTestSupport() {
    }

    /** What CleanerApp does at start, for the parts these screens use. */
    public static Application initEngine() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.getInstance().initPreferences(app);
        RunningAppManager.INSTANCE.init(app);
        CoolController.getInstance().init(app);
        return app;
    }

    /** Installs a package and returns it as the engine reports a running app (memory in KB). */
    public static RunningAppInfo installRunningApp(String pkg, int uid, int memKb) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = pkg + ".label";
        shadowOf(app.getPackageManager()).installPackage(info);
        ApplicationInfo ai = info.applicationInfo;
        return new RunningAppInfo(new int[]{uid}, uid, pkg, pkg + ".label", memKb,
                ai.loadIcon(app.getPackageManager()), ai);
    }

    public static void setBattery(float celsius, int level) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, (int) (celsius * 10));
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        ShadowLooper.idleMainLooper();
    }

    /** The package the last boost stopped. */
    public static String lastStopped() {
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        return shadowOf(am).getBackgroundPackage();
    }

    /** Runs the main looper (and its clock) until the condition holds or 30 s of real time pass. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }
}
