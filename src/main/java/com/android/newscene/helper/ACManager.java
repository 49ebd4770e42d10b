package com.android.newscene.helper;

import android.content.Context;

import com.elrerel.cleaner.cache2.CacheManager;

/**
 * The junk clean reminder: how much junk the last scan left, and a pause after the user cleaned.
 */
public final class ACManager {
    public static final ACManager INSTANCE = new ACManager();
    private static final String KEY_CLEANED_AT = "JUNK_CLEANED_AT";

    private ACManager() {
    }

    /**
     * Junk size (bytes) the last scan found and that is still there.
     */
    public long getRandomDelay() {
        Context context = ActivityRouter.INSTANCE.getContext();
        return context != null ? CacheManager.getInstance(context).getTotalSize() : 0;
    }

    /**
     * The user just cleaned: no junk reminder for one reminder interval.
     */
    public void disable() {
        SettingHelper.getInstance().putLong(KEY_CLEANED_AT, System.currentTimeMillis());
    }

    boolean isEnabled() {
        long cleanedAt = SettingHelper.getInstance().getLong(KEY_CLEANED_AT, 0);
        return System.currentTimeMillis() - cleanedAt >= SceneTrigger.REMIND_INTERVAL && getRandomDelay() > 0;
    }
}
