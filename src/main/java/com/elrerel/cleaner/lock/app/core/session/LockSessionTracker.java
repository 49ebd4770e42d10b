package com.elrerel.cleaner.lock.app.core.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app lock session: the last unlock (time and package) and the relock delay chosen in the settings.
 * Kept in memory for the monitor loop and written through to its own preferences, loaded at start.
 */
public class LockSessionTracker {

    private static final String PREFS_NAME = "lock_session";
    private static final String KEY_LAST_UNLOCK_TIME = "last_unlock_time";
    private static final String KEY_PACKAGE_NAME = "last_unlock_package";
    private static final String KEY_AUTO_LOCK_ENABLED = "auto_lock_enabled";
    private static final String KEY_AUTO_LOCK_TIME = "auto_lock_time";

    private static SharedPreferences preferences;
    private static volatile long lastUnlockTime;
    private static volatile String savedPackageName = "";
    private static volatile boolean autoLockEnabled;
    private static volatile long autoLockTime;

    public static void load(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        lastUnlockTime = preferences.getLong(KEY_LAST_UNLOCK_TIME, 0L);
        savedPackageName = preferences.getString(KEY_PACKAGE_NAME, "");
        autoLockEnabled = preferences.getBoolean(KEY_AUTO_LOCK_ENABLED, false);
        autoLockTime = preferences.getLong(KEY_AUTO_LOCK_TIME, 0L);
    }

    public static void setLastUnlockTime(long time) {
        lastUnlockTime = time;
        if (preferences != null) {
            preferences.edit().putLong(KEY_LAST_UNLOCK_TIME, time).apply();
        }
    }

    public static void recordUnlock(long time) {
        setLastUnlockTime(time);
    }

    public static long getLastUnlockTime() {
        return lastUnlockTime;
    }

    public static void recordUnlockedPackage(String packageName) {
        savedPackageName = packageName == null ? "" : packageName;
        if (preferences != null) {
            preferences.edit().putString(KEY_PACKAGE_NAME, savedPackageName).apply();
        }
    }

    public static String getSavedPackageName() {
        return savedPackageName;
    }

    public static void setAutoLockEnabled(boolean enabled) {
        autoLockEnabled = enabled;
        if (preferences != null) {
            preferences.edit().putBoolean(KEY_AUTO_LOCK_ENABLED, enabled).apply();
        }
    }

    /** Whether an unlocked app stays open for the relock delay after leaving it. */
    public static boolean isLockEnabledSession() {
        return autoLockEnabled;
    }

    public static void setAutoLockTime(long millis) {
        autoLockTime = millis;
        if (preferences != null) {
            preferences.edit().putLong(KEY_AUTO_LOCK_TIME, millis).apply();
        }
    }

    public static long getTimeoutMillis() {
        return autoLockTime;
    }
}
