package com.elrerel.cleaner.testing;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import com.elrerel.cleaner.utils.PrefsManager;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each Robolectric test starts a new Application, as a new app process would, but the JVM keeps
 * singletons between tests. On a phone a new process starts with an empty default EventBus, so that
 * singletons registering at start-up (BatteryUsageMonitor) can do so again, and with a PrefsManager
 * that reads the new process's preferences.
 */
public class ProcessStateReset implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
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
