/*
 * Keeps one static application context, set through setAppContext.
 */
package com.elrerel.cleaner.utils.analytics;

import android.content.Context;

import com.elrerel.cleaner.StringDecryptor;

/**
 * 应用上下文持有者 - 保存应用级Context
 */
public class AppContextHolder {
    private static Context appContext;

    static {
        StringDecryptor.decrypt("");
    }

    /**
     * 设置应用上下文
     * @param context 上下文
     */
    public static void setAppContext(Context context) {
        // A null context throws NullPointerException here, before anything is stored.
        appContext = context.getApplicationContext();
    }

}
