/*
 * Reads typed settings from Firebase Remote Config through RemoteTracker.RemoteConfigHelper and
 * falls back to a default for each setting. init starts Firebase, then Remote Config, then
 * analytics, in that order. Every getter ends in getString, which yields an empty string when the
 * lookup throws. This includes calls made before initRemoteConfig, where the helper's instance is
 * still null. The typed helpers treat an empty string as missing and catch parse failures, so they
 * return their defaults instead of throwing.
 */
package com.elrerel.cleaner.utils.remoteconfig;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.utils.log.Logger;

public class AppConfig {
  static {
    StringDecryptor.decrypt("");
    StringDecryptor.decrypt("");
  }

  private static final String TAG = AppConfig.class.getSimpleName();

  private AppConfig() {}

  static String getTag() {
    return TAG;
  }

  /**
   * The first exception skips the remaining steps without notice. If initRemoteConfig throws,
   * AnalyticsHelper is never initialized, and later event or user-property calls throw
   * IllegalStateException.
   */
  public static void init(final Application application) {
    try {
      FirebaseApp.initializeApp(application);
      initRemoteConfig(application);
      RemoteTracker.AnalyticsHelper.init(application);
    }
    catch (final Exception e) {
    }
  }

  public static boolean isAdsEnabled() {
    return getBoolean(StringDecryptor.decrypt(""), true);
  }

  public static boolean isSyncEnabled() {
    return getBoolean(StringDecryptor.decrypt(""), true);
  }

  public static void initRemoteConfig(final Context context) {
    // Runs outside the try, so a failure here reaches the caller (init's catch when called from
    // init).
    RemoteTracker.RemoteConfigHelper.init(context.getApplicationContext());

    try {
      final long x = getLongOrZero(StringDecryptor.decrypt(""));
      final long y = getLongOrZero(StringDecryptor.decrypt(""));

      // Missing keys read as 0, so in that case the logged difference is the full current epoch
      // time in milliseconds.
      Logger.debug(TAG, StringDecryptor.decrypt("") + (System.currentTimeMillis() - x)
          + StringDecryptor.decrypt("") + y);

      // The fetch is posted through HandlerScheduler, so this method returns before new values are
      // active. The callback only logs and ignores the activated flag.
      RemoteTracker.RemoteConfigHelper.fetchAndActivate(new RemoteTracker.FetchCallback() {
        @Override
        public void onComplete2(final boolean activated) {
          Log.d(AppConfig.getTag(), StringDecryptor.decrypt(""));
        }
      });
    }
    catch (final Exception e) {
    }
  }

  public static boolean isFeatureEnabled() {
    return getBoolean(StringDecryptor.decrypt(""), false);
  }

  public static boolean isDebugEnabled() {
    return getBoolean(StringDecryptor.decrypt(""), false);
  }

  private static long getLongOrZero(final String key) {
    return getLong(key, 0);
  }

  public static long getLongOrDefault(final String key, final long defaultValue) {
    return getLong(key, defaultValue);
  }

  public static int getRetryCount() {
    final String countValue = getRawString(StringDecryptor.decrypt(""));
    // An empty remote value is replaced by a second StringDecryptor value. The hard-coded 3 is
    // used only when the chosen text does not parse as an int.
    final String adjustedCount = TextUtils.isEmpty(countValue) ? StringDecryptor.decrypt("") : countValue;
    try {
      return Integer.parseInt(adjustedCount);
    } catch (Exception e) {
      return 3;
    }
  }

  public static String getStringValue() {
    Logger.debug(TAG, StringDecryptor.decrypt(""));
    final String value = getRawString(StringDecryptor.decrypt(""));
    return TextUtils.isEmpty(value) ? StringDecryptor.decrypt("") : value;
  }

  public static String getStringOrEmpty() {
    Logger.debug(TAG, StringDecryptor.decrypt(""));
    final String value = getRawString(StringDecryptor.decrypt(""));
    return TextUtils.isEmpty(value) ? "" : value;
  }

  public static long getTimeoutOrDefault() {
    final String timeout = AppConfig.getRawString(StringDecryptor.decrypt(""));
    final String adjustedTimeout = TextUtils.isEmpty(timeout) ? StringDecryptor.decrypt("") : timeout;
    try {
      // Same scheme as getRetryCount: empty remote text is replaced first, and 4000 is returned
      // only if that text fails to parse.
      return Long.parseLong(adjustedTimeout);
    } catch (Exception e) {
      return 4000;
    }
  }

  public static long getTimeoutMillis() {
    // Unlike getTimeoutOrDefault, this goes through getLong and falls straight to 4000 when the
    // value is empty or unparsable.
    return AppConfig.getLongOrDefault(StringDecryptor.decrypt(""), 4000);
  }

  public static boolean getBoolean(final String key, final boolean defaultValue) {
    return getBooleanValue(key, defaultValue);
  }

  public static boolean getBooleanOrTrue() {
    final String booleanValue = getRawString(StringDecryptor.decrypt(""));
    final String adjustedValue = TextUtils.isEmpty(booleanValue) ? StringDecryptor.decrypt("") : booleanValue;
    try {
      // Boolean.parseBoolean does not throw. Any text other than "true", ignoring case, gives
      // false; for example "yes" gives false rather than true.
      return Boolean.parseBoolean(adjustedValue);
    } catch (Exception e) {
      return true;
    }
  }

  private static boolean getBooleanValue(final String key, final boolean defaultValue) {
    final String booleanValue = getRawString(key);
    boolean booleanVal = defaultValue;
    try {
      // Only empty text uses the default. Non-empty text such as "1" parses to false, not to
      // defaultValue.
      booleanVal = TextUtils.isEmpty(booleanValue) ? defaultValue : Boolean.parseBoolean(booleanValue);
    }
    catch (final Exception e) {
    }

    Logger.debug(TAG, StringDecryptor.decrypt("") + key + StringDecryptor.decrypt("") + booleanVal);
    return booleanVal;
  }

  public static long getLong(final String key, final long defaultValue) {
    final String longValue = getRawString(key);
    long longVal = defaultValue;
    try {
      // Long.parseLong does not trim, so " 5" or "abc" throws. The catch then leaves longVal at
      // defaultValue.
      longVal = TextUtils.isEmpty(longValue) ? defaultValue : Long.parseLong(longValue);
    }
    catch (final Exception e) {
    }

    Logger.debug(TAG, StringDecryptor.decrypt("") + key + StringDecryptor.decrypt("") + longVal);

    return longVal;
  }

  private static String getString(final String key) {
    String value = "";
    try {
      // Any exception, including a null remoteConfig before init, leaves value as the empty
      // string.
      value = RemoteTracker.RemoteConfigHelper.getValue(key).asString();
    }
    catch (final Exception e) {
    }

    Logger.debug(TAG, StringDecryptor.decrypt("") + key + StringDecryptor.decrypt("") + value);
    return value;
  }

  public static String getRawString(String key) {
    return getString(key);
  }

    public static int getCountValue() {
        // The cast keeps only the low 32 bits; for example 4294967297 becomes 1.
        return (int) getLongOrZero(StringDecryptor.decrypt(""));
    }

    public static String getSettingString() {
        Logger.debug(TAG, StringDecryptor.decrypt(""));
        final String value = getRawString(StringDecryptor.decrypt(""));
        return TextUtils.isEmpty(value) ? StringDecryptor.decrypt("") : value;
    }

    public static String getRawValue() {
        return getRawString(StringDecryptor.decrypt(""));
    }

    public static boolean isEnabledFlag() {
        return getBoolean(StringDecryptor.decrypt(""), false);
    }

    public static boolean isTrueByDefault() {
        return getBoolean(StringDecryptor.decrypt(""), true);
    }
}
