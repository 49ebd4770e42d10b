/*
 * Static helpers the ad layer calls with a Context: an MD5 text digest, typed reads and writes of
 * its own private preference file, a numeric day stamp, manifest meta-data lookup, a country guess
 * and dp-to-pixel conversion. Every preference call opens the file through the application
 * context, so all callers reach the same file, and the readers turn a type mismatch into null or a
 * default instead of an exception.
 */
package ads.config.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import androidx.core.content.ContextCompat;

/**
 * Shared helpers of the ad layer: digests, its own preference store, manifest meta-data and device facts.
 */
public final class AdUtils {
    private static final String PREFS_NAME = "ad_sdk_prefs";
    private static final String ADMOB_APP_ID = "com.google.android.gms.ads.APPLICATION_ID";

    private AdUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** MD5 of the text as lower-case hex, or null when it cannot be made. */
    public static String digest(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff makes the byte unsigned, so a byte of -1 prints as "ff"; %02x
                // pads to two digits, giving 32 characters for the 16-byte MD5.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    // A key holding a value of another type reads as unset.
    public static String getStoredValue(Context context, String key) {
        try {
            return prefs(context).getString(key, null);
        } catch (ClassCastException e) {
            return null;
        }
    }

    public static void putStoredValue(Context context, String key, String value) {
        // apply writes to disk in the background without blocking, while a read right after
        // already sees the new value in memory.
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLongOrDefault(context, key, 0);
    }

    public static long getLongOrDefault(Context context, String key, long defaultValue) {
        try {
            // A value stored under this key with another type, such as a string, makes getLong
            // throw and falls back to defaultValue below.
            return prefs(context).getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static Set<String> getStringSet(Context context, String key) {
        try {
            return prefs(context).getStringSet(key, null);
        } catch (ClassCastException e) {
            return null;
        }
    }

    public static void putStringSet(Context context, String key, Set<String> values) {
        prefs(context).edit().putStringSet(key, values).apply();
    }

    public static long readLongSetting(Context context, String key) {
        return getLong(context, key);
    }

    public static void writeLongSetting(Context context, String key, long value) {
        putLong(context, key, value);
    }

    /** Local calendar day as yyyyMMdd. */
    public static long getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; month index 2 and day 7 add 300 + 7 to the
        // year times 10000, so later days give larger numbers and compare numerically.
        return calendar.get(Calendar.YEAR) * 10000L
                + (calendar.get(Calendar.MONTH) + 1) * 100L
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** A meta-data value of the application's manifest entry, or null. */
    public static String getConfigValue(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // GET_META_DATA is needed for metaData to be filled; a NameNotFoundException or any
            // other failure ends in the null below.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object value = metaData.get(name);
                // String.valueOf turns non-string meta-data, such as a number written in the
                // manifest, into its text.
                return value != null ? String.valueOf(value) : null;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getAppId(Context context) {
        return getConfigValue(context, ADMOB_APP_ID);
    }

    /** Country of the SIM, else of the network, else of the locale, upper case. */
    public static String getCountryCode(Context context) {
        String country = null;
        try {
            TelephonyManager tm = ContextCompat.getSystemService(context, TelephonyManager.class);
            if (tm != null) {
                // Any exception from the telephony calls leaves country unset, so the locale
                // country is used instead.
                country = tm.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(country)) {
            // The locale country can itself be empty, and then "" comes back rather than null.
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing independent of the device language.
        return country != null ? country.toUpperCase(Locale.US) : null;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 8 dp at a density of 2.75 gives 22 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
