/*
 * Screen width in pixels, taken from the context's current display metrics.
 */
package com.android.newscene.util;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
