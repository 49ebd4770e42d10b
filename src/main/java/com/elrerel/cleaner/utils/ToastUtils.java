/*
 * Shows short toasts through one shared Toast, so each new message replaces the text of the
 * previous one.
 */
package com.elrerel.cleaner.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Created on first use with the first caller's Context, and kept for all later calls.
     */
    private static Toast toast;

    public static void showToast(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
