/*
 * Keeps one eagerly created instance whose preference file is opened by init; until then the
 * getters return their defaults and putFloat stores nothing, so init must run first.
 */
package com.ad.report;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local store of the revenue reporting: first launch time, accumulated eCPM values.
 */
public final class AdPrefs {
    private static final String PREFS_NAME = "ad_report_prefs";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final AdPrefs INSTANCE = new AdPrefs();

    private SharedPreferences prefs;

    private AdPrefs() {
    }

    public static AdPrefs getInstance() {
        return INSTANCE;
    }

    /** Opens the store and records the first launch time once. */
    public synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // The contains check keeps the first recorded launch time across later init calls and app
        // restarts.
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            prefs.edit().putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply();
        }
    }

    public long getLong(String key, long defaultValue) {
        return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
    }

    public float getFloat(String key, float defaultValue) {
        return prefs != null ? prefs.getFloat(key, defaultValue) : defaultValue;
    }

    /**
     * Accumulated values are stored as float, so they keep only about seven significant digits.
     */
    public void putFloat(String key, float value) {
        if (prefs != null) {
            prefs.edit().putFloat(key, value).apply();
        }
    }
}
