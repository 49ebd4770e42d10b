/*
 * Formats a Celsius temperature for display, either unchanged or converted to Fahrenheit,
 * depending on the server token stored in SettingsStore.
 */
package com.elrerel.cleaner.utils;

import android.content.Context;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;

public class TemperatureUtils {
    public static String formatTemperature(Context context, float celsius, boolean isDelta) {
        // When the stored token equals the decrypted constant, Celsius is shown as given; any
        // other token gives Fahrenheit.
        if (SettingsStore.getInstance().getServerToken().equals(StringDecryptor.decrypt("kfTi"))) {
            return context.getString(R.string.ui, Float.valueOf(celsius));
        } else if (isDelta) {
            // A temperature difference needs no 32-degree offset, so a rise of 10 °C shows as 18
            // °F, not 50.
            return context.getString(R.string.uk, Float.valueOf(celsiusToFahrenheitDelta(celsius)));
        } else {
            return context.getString(R.string.uk, Float.valueOf(celsiusToFahrenheit(celsius)));
        }
    }

    public static float celsiusToFahrenheit(float celsius) {
        // For example, 25 °C gives 45 + 32 = 77 °F.
        return (9.0f * celsius / 5.0f) + 32.0f;
    }

    public static float celsiusToFahrenheitDelta(float celsius) {
        return (9.0f * celsius) / 5.0f;
    }
}
