package com.elrerel.cleaner.testing;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import butterknife.internal.DebouncingOnClickListener;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.model.LottieCompositionCache;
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
 * can do so again, with a PrefsManager that reads the new process's preferences, and with clicks enabled.
 */
public class ProcessStateReset implements ShadowProvider {
    private static final long COLD_START_MS = 300;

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
            // the pool's idle threads end with the process: the next one starts its work on a new thread.
            // In a new process that thread's classes are still loading, so start-up (CleanerApp.onCreate)
            // records its first-launch time before the installed-apps sync writes its flag under the same
            // hidden key; this JVM has them loaded already, so a new thread waits as long before its task.
            work.setKeepAliveTime(1, TimeUnit.MILLISECONDS);
            work.setThreadFactory(task -> new Thread(() -> {
                try {
                    Thread.sleep(COLD_START_MS);
                } catch (InterruptedException e) {
                    return;
                }
                task.run();
            }));
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(PrefsManager.class, "sPrefsManager", null);
        if (classTracker.isClassLoaded(LottieCompositionFactory.class.getName())) {
            // animations the last process loaded, or failed to load, are not cached in a new one
            ReflectionHelpers.<Map<?, ?>>getStaticField(LottieCompositionFactory.class, "taskCache").clear();
            LottieCompositionCache.getInstance().clear();
        }
        // a click's debounce is lifted by a main-thread task, which ends with the process
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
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
