/*
 * Reads device state from system services: whether the keyguard restricts input and whether the
 * power manager reports the screen as on.
 */
package com.elrerel.cleaner.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.elrerel.cleaner.StringDecryptor;
import androidx.core.content.ContextCompat;

public class ScreenUtils {
    public static boolean isKeyguardLocked(Context context){
        // inKeyguardRestrictedInputMode is true while the lock screen restricts input.
        return ContextCompat.getSystemService(context, KeyguardManager.class).inKeyguardRestrictedInputMode();
    }

    public static boolean isScreenOn(Context context){
        return ContextCompat.getSystemService(context, PowerManager.class).isScreenOn();
    }
}
