package com.elrerel.cleaner.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.elrerel.cleaner.StringDecryptor;

public class ScreenUtils {
    public static boolean isKeyguardLocked(Context context){
        return context.getSystemService(KeyguardManager.class).inKeyguardRestrictedInputMode();
    }

    public static boolean isScreenOn(Context context){
        return context.getSystemService(PowerManager.class).isScreenOn();
    }
}
