/*
 * Lazily created singleton that wraps the default SharedPreferences. After getInstance, init must
 * be called with a Context before any getter or setter, because they all use the preferences field
 * directly. Writes go through apply, which updates the in-memory values at once and writes them to
 * disk in the background.
 */
package com.elrerel.cleaner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsManager {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile PrefsManager sPrefsManager;
    private Context appContext;
    private SharedPreferences preferences;

    private PrefsManager() {
    }

    public static PrefsManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from creating two instances.
        if (sPrefsManager == null) {
            synchronized (PrefsManager.class) {
                if (sPrefsManager == null) {
                    sPrefsManager = new PrefsManager();
                }
            }
        }
        return sPrefsManager;
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return this.preferences.getBoolean(key, false);
    }

    public boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public int getIntWithDefault(String key, int defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    public void init(Context context) {
        // Each field is set only once, so later calls with another Context keep the first one in
        // use.
        if (this.appContext == null) {
            this.appContext = context;
        }
        if (this.preferences == null) {
            this.preferences = PreferenceManager.getDefaultSharedPreferences(this.appContext);
        }
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0.
        return this.preferences.getInt(key, 0);
    }

    public long getLong(String key, int defaultValue) {
        // The int default is widened to long, so 5 becomes 5L when the key is absent.
        return this.preferences.getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(key, value);
        edit.apply();
    }
}
