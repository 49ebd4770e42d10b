package com.android.newscene.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Rounded gradient backgrounds for buttons.
 */
public final class ViewBackgroundHelper {
    private ViewBackgroundHelper() {
    }

    /**
     * Paints the view with a left-to-right gradient from startColorRes to endColorRes whose four
     * corners (top-left, top-right, bottom-right, bottom-left) have the given radii; with ripple
     * set, touches show rippleColorRes over it.
     */
    public static void applyRoundedGradientBackground(Context context, View view, float[] radii, int startColorRes,
                                                      int endColorRes, boolean ripple, int rippleColorRes) {
        if (context == null || view == null) {
            return;
        }
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ContextCompat.getColor(context, startColorRes), ContextCompat.getColor(context, endColorRes)});
        float[] cornerRadii = new float[8];
        for (int i = 0; i < 4 && i < radii.length; i++) {
            cornerRadii[i * 2] = radii[i];
            cornerRadii[i * 2 + 1] = radii[i];
        }
        gradient.setCornerRadii(cornerRadii);
        Drawable background = gradient;
        if (ripple) {
            background = new RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(context, rippleColorRes)),
                    gradient, null);
        }
        view.setBackground(background);
    }
}
