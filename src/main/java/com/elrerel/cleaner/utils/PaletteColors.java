package com.elrerel.cleaner.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class PaletteColors {

    private static final int SAMPLE_SIZE = 24;

    /** Paints the container with a darkened average colour of the drawable (e.g. an app icon). */
    public static void applyPaletteBackground(Drawable drawable, ViewGroup container) {
        if (drawable == null || container == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(SAMPLE_SIZE, SAMPLE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, SAMPLE_SIZE, SAMPLE_SIZE);
        drawable.draw(canvas);
        long red = 0, green = 0, blue = 0;
        int count = 0;
        for (int x = 0; x < SAMPLE_SIZE; x++) {
            for (int y = 0; y < SAMPLE_SIZE; y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                red += Color.red(pixel);
                green += Color.green(pixel);
                blue += Color.blue(pixel);
                count++;
            }
        }
        bitmap.recycle();
        if (count == 0) {
            return;
        }
        float[] hsv = new float[3];
        Color.RGBToHSV((int) (red / count), (int) (green / count), (int) (blue / count), hsv);
        hsv[2] = Math.min(hsv[2], 0.6f);
        container.setBackgroundColor(Color.HSVToColor(hsv));
    }
}
