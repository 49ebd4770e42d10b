/*
 * Reads the device's RAM figures through ActivityManager.
 */
package com.android.newscene.memory;

import android.app.ActivityManager;
import android.content.Context;
import androidx.core.content.ContextCompat;

/**
 * The device's RAM figures.
 */
public final class MemoryUsage {
    public static final MemoryUsage INSTANCE = new MemoryUsage();

    private MemoryUsage() {
    }

    /**
     * Returns null when no ActivityManager is available.
     */
    public ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager manager = ContextCompat.getSystemService(context, ActivityManager.class);
        if (manager == null) {
            return null;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public long getUsedMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        // Used memory is total minus available; for example, 4 GB total with 1.5 GB available
        // gives 2.5 GB, and it is 0 when no figures are available.
        return memoryInfo != null ? memoryInfo.totalMem - memoryInfo.availMem : 0;
    }
}
