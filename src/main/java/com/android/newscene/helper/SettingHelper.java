/*
 * Singleton access to the "newscene_settings" preferences, which are looked up from
 * ActivityRouter's context on every call. When there is no context yet, reads return their default
 * and writes are dropped. putBoolean also stores a "<key>_time" stamp, and getTodayBoolean uses it
 * to treat a value as valid only on the day it was written; putLong writes no stamp.
 */
package com.android.newscene.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The reminder scenes' own preferences.
 */
public final class SettingHelper {
    private static final String PREFS_NAME = "newscene_settings";
    private static final String KEY_SHORTCUT_CREATED = "SHORTCUT_CREATED";
    private static final String KEY_PERMISSION_REQUESTED = "PERMISSION_REQUESTED";
    /**
     * The instance is created eagerly when the class loads, and holds no state of its own.
     */
    private static final SettingHelper INSTANCE = new SettingHelper();

    private SettingHelper() {
    }

    public static SettingHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The preferences are not cached, so they follow whatever context ActivityRouter holds at the
     * time of each call.
     */
    private SharedPreferences prefs() {
        Context context = ActivityRouter.INSTANCE.getContext();
        return context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // The value and its time stamp are written in one edit, so they change together; apply
            // writes to disk in the background.
            prefs.edit().putBoolean(key, value).putLong(key + "_time", System.currentTimeMillis()).apply();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * The value stored today under the key, or the default when it was stored on another day.
     */
    public boolean getTodayBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = prefs();
        // A key that has no stamp reads its time as 0, which is never today, so the default is
        // returned.
        if (prefs == null || !SceneTrigger.isToday(prefs.getLong(key + "_time", 0))) {
            return defaultValue;
        }
        return prefs.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
    }

    public void putLong(String key, long value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public boolean isShortcutCreated() {
        return getBoolean(KEY_SHORTCUT_CREATED, false);
    }

    public void setShortcutCreated(boolean created) {
        putBoolean(KEY_SHORTCUT_CREATED, created);
    }

    /**
     * Reminders are windows over other apps: asks once for the overlay permission when it is
     * missing.
     */
    public void requestPermission() {
        Context context = ActivityRouter.INSTANCE.getContext();
        // The API 23 check comes first because Settings.canDrawOverlays exists only from API 23.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Settings.canDrawOverlays(context) || getBoolean(KEY_PERMISSION_REQUESTED, false)) {
            return;
        }
        // The flag is stored before the settings screen is started, so the request is made at most
        // once, even if starting the screen fails.
        putBoolean(KEY_PERMISSION_REQUESTED, true);
        // The "package:" URI points the settings screen at this app's own entry.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no settings screen for it on this device
        }
    }
}
