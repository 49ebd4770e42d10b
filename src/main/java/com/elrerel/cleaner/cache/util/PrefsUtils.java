package com.elrerel.cleaner.cache.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrerel.cleaner.StringDecryptor;

public class PrefsUtils {
    private static final String PREFS_NAME = StringDecryptor.decrypt("");
    private static final String FLAG_KEY;
    private static SharedPreferences prefs;

    static {
        StringDecryptor.decrypt("");
        FLAG_KEY = StringDecryptor.decrypt("");
        prefs = null;
    }

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFlagSet() {
        return prefs.getBoolean(FLAG_KEY, false);
    }

    public static void setFlag(boolean flag) {
        prefs.edit().putBoolean(FLAG_KEY, flag).commit();
    }
}
