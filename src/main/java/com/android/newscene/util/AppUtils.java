/*
 * Stateless helpers, except for the click guard, which keeps the time of the last tap in a static
 * field shared by every caller.
 */
package com.android.newscene.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * App label/icon look-ups and a guard against double taps.
 */
public final class AppUtils {
    private static final long CLICK_INTERVAL = 500L;
    /**
     * Starting at -500 lets the first tap pass: at now = 0, 0 - (-500) = 500, which is not below
     * 500.
     */
    private static long lastClickTime = -CLICK_INTERVAL;

    private AppUtils() {
    }

    /**
     * True when this tap follows the previous one too closely to count.
     */
    public static boolean isClickBlocked(Context context) {
        long now = SystemClock.elapsedRealtime();
        // For taps at 1000 ms and 1300 ms, the second is blocked because 300 < 500. The time is
        // stored even for blocked taps, so a run of quick taps keeps being blocked.
        boolean blocked = now >= lastClickTime && now - lastClickTime < CLICK_INTERVAL;
        lastClickTime = now;
        return blocked;
    }

    public static String getAppLabel(String packageName, PackageManager packageManager) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return String.valueOf(packageManager.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found, the package name itself is used as the label.
            return packageName;
        }
    }

    public static Bitmap getAppIcon(Context context) {
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(context.getPackageName());
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // Drawables without an intrinsic size report -1, so each side is clamped to at least 1
            // pixel.
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
