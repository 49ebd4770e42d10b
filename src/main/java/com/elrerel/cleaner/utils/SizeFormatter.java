/*
 * Formats byte counts for display and computes memory usage. While a value is above 900 it is
 * divided by 1024, at most five times, and the unit advances at each step. The number is then
 * printed with one of four patterns chosen by its magnitude. formatSizeWithUnit takes the unit
 * names and the joining pattern from string resources. formatSizeParts takes them from
 * StringDecryptor and returns number and unit separately, and both formatSize and splitSize build
 * on it.
 */
package com.elrerel.cleaner.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

public class SizeFormatter {
    public static String formatSize(long bytes) {
        String[] parts = formatSizeParts(bytes);
        if (parts.length != 2) {
            return "";
        }
        // Number and unit are joined with no separator between them.
        return parts[0] + parts[1];
    }

    public static String[] splitSize(long bytes) {
        return formatSizeParts(bytes);
    }

    public static double toHumanReadableValue(long bytes) {
        // Zero and negative sizes return 0, because their logarithm is undefined.
        if (bytes <= 0) {
            return 0.0d;
        }
        double d = bytes;
        // Divides by the largest power of 1024 not above the value. For 3,000,000 bytes the
        // base-1024 log is 2.15, truncated to 2, giving 3,000,000 / 1,048,576 ≈ 2.86. Unlike the
        // formatters, this switches unit at 1024 rather than 900, so 1,000 stays 1000.
        return Double.valueOf(d / Math.pow(1024.0d, (int) (Math.log10(d) / Math.log10(1024.0d)))).doubleValue();
    }

    public static String formatSizeWithUnit(Context context, long bytes) {
        String format;
        if (context == null) {
            return "";
        }
        float f = (float) bytes;
        int unitResId = R.string.i9;
        // Because the threshold is 900, units switch early: 1,000 bytes becomes 1000 / 1024 ≈ 0.98
        // of the next unit.
        if (f > 900.0f) {
            unitResId = R.string.lf;
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            unitResId = R.string.mu;
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            unitResId = R.string.kr;
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            unitResId = R.string.um;
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            unitResId = R.string.pd;
            f /= 1024.0f;
        }
        // Separate patterns apply below 1, below 10, below 100 and from 100 up, so precision can
        // change with magnitude.
        if (f < 1.0f) {
            format = String.format(StringDecryptor.decrypt(""), Float.valueOf(f));
        } else if (f < 10.0f) {
            format = String.format(StringDecryptor.decrypt(""), Float.valueOf(f));
        } else if (f < 100.0f) {
            format = String.format(StringDecryptor.decrypt(""), Float.valueOf(f));
        } else {
            format = String.format(StringDecryptor.decrypt(""), Float.valueOf(f));
        }
        // R.string.gq receives the formatted number and the unit name as its two arguments.
        return context.getResources().getString(R.string.gq, format, context.getString(unitResId));
    }

    private static String[] formatSizeParts(long bytes) {
        String unit;
        String format;
        float f = (float) bytes;
        String currentUnit = StringDecryptor.decrypt("");
        if (f > 900.0f) {
            currentUnit = StringDecryptor.decrypt("");
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            currentUnit = StringDecryptor.decrypt("");
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            currentUnit = StringDecryptor.decrypt("");
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            currentUnit = StringDecryptor.decrypt("");
            f /= 1024.0f;
        }
        // This last step assigns unit directly; otherwise unit keeps whichever currentUnit the
        // earlier steps chose.
        if (f > 900.0f) {
            unit = StringDecryptor.decrypt("");
            f /= 1024.0f;
        } else {
            unit = currentUnit;
        }
        if (f < 1.0f) {
            format = String.format(StringDecryptor.decrypt(""), Float.valueOf(f));
        } else if (f < 10.0f) {
            format = String.format(StringDecryptor.decrypt(""), Float.valueOf(f));
        } else if (f < 100.0f) {
            format = String.format(StringDecryptor.decrypt(""), Float.valueOf(f));
        } else {
            format = String.format(StringDecryptor.decrypt(""), Float.valueOf(f));
        }
        return new String[]{format, unit};
    }

    public static int getMemoryUsagePercent(ActivityManager.MemoryInfo memoryInfo) {
        // Used memory as a whole percentage, truncated: a total of 4,000 with 1,000 available
        // gives 3,000 × 100 / 4,000 = 75. Multiplying by 100.0f makes the division run in float.
        return (int) (((memoryInfo.totalMem - memoryInfo.availMem) * 100.0f) / ((float) memoryInfo.totalMem));
    }
}
