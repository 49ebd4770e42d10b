/*
 * Small static helpers that convert density-independent pixels to pixels and draw random integers
 * or percentage chances from a new Random on each call.
 */
package com.elrerel.cleaner.utils;

import android.content.Context;

import java.util.Random;

public class MiscUtils {
    public static int dpToPx(Context context, float dp) {
        // Rounds dp times density to the nearest pixel, so 10dp at density 2.75 gives 28; when no
        // metrics are available it multiplies by a fixed 3 instead.
        return (context == null || context.getResources() == null || context.getResources().getDisplayMetrics() == null) ? (int) (dp * 3.0f) : (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int randomInt(int bound) {
        Random random = new Random();
        return random.nextInt(bound);
    }

    public static boolean randomChance(int percent) {
        // 0x64 is 100, so any percentage outside 1 to 100 gives false.
        if(percent <= 0 || percent > 0x64)
            return false;
        // nextInt(100) yields 0 to 99, so a percent of 30 succeeds for 30 of those 100 values.
        if(new Random().nextInt(0x64) >= percent)
            return false;
        return true;
    }
}
