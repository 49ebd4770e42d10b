package com.elrerel.cleaner.utils;

import android.content.Context;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;

public class TemperatureUtils {
    public static String formatTemperature(Context context, float f, boolean isDelta) {
        if (SettingsStore.getInstance().getServerToken().equals(StringDecryptor.decrypt("kfTi"))) {
            return context.getString(R.string.ui, Float.valueOf(f));
        } else if (isDelta) {
            return context.getString(R.string.uk, Float.valueOf(celsiusToFahrenheitDelta(f)));
        } else {
            return context.getString(R.string.uk, Float.valueOf(celsiusToFahrenheit(f)));
        }
    }

    public static float celsiusToFahrenheit(float f) {
        return (9.0f * f / 5.0f) + 32.0f;
    }

    public static float celsiusToFahrenheitDelta(float f) {
        return (9.0f * f) / 5.0f;
    }
}
