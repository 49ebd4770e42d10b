package com.elrerel.cleaner.testing;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.concurrent.HandlerScheduler;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each Robolectric test starts a new Application, as a new app process would, but the JVM keeps
 * singletons and threads between tests. A process ends with its background work; a new one starts
 * with an empty default EventBus, so that singletons registering at start-up (BatteryUsageMonitor)
 * can do so again, and with a PrefsManager that reads the new process's preferences.
 */
public class ProcessStateReset implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        if (classTracker.isClassLoaded(HandlerScheduler.class.getName())) {
            ThreadPoolExecutor work = ReflectionHelpers.getStaticField(HandlerScheduler.class, "executor");
            for (int i = 0; i < 200 && work.getActiveCount() > 0; i++) {
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // the pool's idle threads end with the process: the next one starts its work on a new thread
            work.setKeepAliveTime(1, TimeUnit.MILLISECONDS);
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(PrefsManager.class, "sPrefsManager", null);
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
