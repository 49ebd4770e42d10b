/*
 * Wraps Firebase Analytics and Firebase Remote Config in static helpers that keep their single
 * instances in static fields. AnalyticsHelper.init must run before events or user properties are
 * sent. EventBuilder collects string params in a Bundle and posts logEvent through
 * HandlerScheduler. RemoteConfigHelper.init installs settings and defaults read from an encrypted
 * XML asset. fetchAndActivate then fetches on HandlerScheduler and tells a FetchCallback whether
 * fetched values were activated, and getValue reads the active value for a key.
 */
package com.elrerel.cleaner.utils.remoteconfig;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.utils.AesUtils;
import com.elrerel.cleaner.cache.util.FileUtils;
import com.elrerel.cleaner.utils.concurrent.HandlerScheduler;
import com.elrerel.cleaner.utils.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RemoteTracker {
  private static final String TAG = "";

  static String getTag() {
    return TAG;
  }

  /**
   * Both methods discard their arguments.
   */
  public static class NoOpLogger {
    public static void logError(final Throwable throwable) {
    }

    public static void log(final String tag, final String message) {
    }
  }

  public static class AnalyticsHelper {
    private static FirebaseAnalytics analytics;
    private static boolean initialized;

    /**
     * Only the first call creates the instance; later calls, even with another context, change
     * nothing.
     */
    public static void init(final Context context) {
      if (analytics == null) {
        analytics = FirebaseAnalytics.getInstance(context);
        Logger.info(getTag(), StringDecryptor.decrypt("") + analytics);
        initialized = true;
      }
    }

    public static EventBuilder newEvent(@NonNull final String name) {
      return new EventBuilder(name);
    }

    public static void setUserProperty(@NonNull String key, @NonNull String value) {
      // The debug line is written before the initialized check, so it appears even when the call
      // then throws.
      Logger.debug(getTag(), StringDecryptor.decrypt("")
          + key + StringDecryptor.decrypt("") + value);
      if (!initialized) {
        throw new IllegalStateException(StringDecryptor.decrypt(""));
      }
      analytics.setUserProperty(key, value);
    }

    public static final class EventBuilder {
      private String eventName;
      private Bundle params;

      EventBuilder(@NonNull final String name) {
        eventName = name;
        params = new Bundle();
      }

      public EventBuilder addParam(@NonNull final String key, final String value) {
        // A repeated key overwrites the earlier value in the Bundle.
        params.putString(key, value);
        return this;
      }

      public void log() {
        Logger.debug(getTag(), StringDecryptor.decrypt("") + eventName
            + StringDecryptor.decrypt("") + params);
        // Throws on the caller's thread; the event itself is sent later on HandlerScheduler.
        if (!initialized) {
          throw new IllegalStateException(StringDecryptor.decrypt(""));
        }
        HandlerScheduler.execute(new Runnable() {
          @Override
          public void run() {
            // The same Bundle object is used here, so addParam calls made after log() but before
            // this runs change what is sent.
            analytics.logEvent(eventName, params);
          }
        });
      }
    }
  }

  /**
   * Called once per fetch, with false on any failure.
   */
  public interface FetchCallback {
    @MainThread
    void onComplete2(final boolean activated);
  }

  public static class RemoteConfigHelper {
    private static FirebaseRemoteConfig remoteConfig;
    /**
     * Minimum age in seconds of cached values before fetch goes to the network; set only by init.
     */
    private static long fetchIntervalSeconds;

    public static void init(final Context context) {
      remoteConfig = FirebaseRemoteConfig.getInstance();

      FirebaseRemoteConfigSettings.Builder remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder();
      // Developer mode is switched off here, so the check below normally reads false and the
      // interval stays 3600.
      remoteConfigSettings.setDeveloperModeEnabled(false);

      final FirebaseRemoteConfigSettings configSettings = remoteConfigSettings.build();
      remoteConfig.setConfigSettings(configSettings);

      // loadDefaults returns whatever entries it read before any failure. A missing or unreadable
      // asset therefore means fewer or no defaults, and AppConfig's own fallbacks apply.
      remoteConfig.setDefaults(loadDefaults(context, StringDecryptor.decrypt("")));
      fetchIntervalSeconds = 3600; // cache for hour

      if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
        fetchIntervalSeconds = 0;
      }

      Logger.info(getTag(), StringDecryptor.decrypt("") + remoteConfig);
    }

    public static void fetchAndActivate(@NonNull final FetchCallback callback) {
      // Fetch remote config
      Runnable fetchRunnable = new Runnable() {
        @Override
        public void run() {
          // Needs init first, because remoteConfig is null until then.
          final Task<Void> fetchTask = remoteConfig.fetch(fetchIntervalSeconds);
          fetchTask.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
              boolean activated = false;

              if (task.isSuccessful()) {
                // Returns false when there is nothing newly fetched to activate, so the callback
                // can get false even after a successful fetch.
                activated = remoteConfig.activateFetched();
                Logger.debug(getTag(), StringDecryptor.decrypt("") + activated);
              } else {
                final Exception e = task.getException();

                Logger.errorWithCause(getTag(), StringDecryptor.decrypt(""), e);

                if (e instanceof FirebaseRemoteConfigFetchThrottledException) {
                  final long currentTimeMillis = System.currentTimeMillis();
                  final long millisUntilNextRequest =
                      (((FirebaseRemoteConfigFetchThrottledException) task.getException())
                          .getThrottleEndTimeMillis() - currentTimeMillis);
                  // Integer division truncates; for example a throttle ending 90,500 ms from now
                  // logs 90 seconds.
                  final long secondsUntilNextRequest = millisUntilNextRequest / 1000;

                  Logger
                      .warn(getTag(), StringDecryptor.decrypt("") + secondsUntilNextRequest
                          + StringDecryptor.decrypt(""));
                }
              }

              // Reached on both the success and the failure path, so the caller always gets an
              // answer.
              callback.onComplete2(activated);
            }
          });
        }
      };

      HandlerScheduler.execute(fetchRunnable);
    }

    public static FirebaseRemoteConfigValue getValue(@NonNull final String key) throws Exception {
      // Throws NullPointerException before init; AppConfig.getString catches it.
      return remoteConfig.getValue(key);
    }

    /**
     * Reads the asset as text, decrypts it with AesUtils, and parses it as DOM. For each matching
     * entry it takes the text of the first key child and the first value child. A later duplicate
     * key overwrites an earlier one.
     */
    private static Map<String, Object> loadDefaults(final Context context, String defaultAssetFilename) {
      Map<String, Object> flagsMap = new HashMap<>();

      // Defaults are stored as an encrypted XML asset of key/value entries
      try {
        final String configData = FileUtils.readStream(context.getAssets().open(defaultAssetFilename));
        final String xmlData = AesUtils.decrypt(StringDecryptor.decrypt(""), configData);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        InputStream is = new ByteArrayInputStream(xmlData.getBytes());
        Document dom = db.parse(is);

        Element docElem = dom.getDocumentElement();

        final NodeList nl = docElem.getElementsByTagName(StringDecryptor.decrypt(""));

        for (int i = 0; i < nl.getLength(); i++) {
          // An entry with no key or value child makes item(0) null. The resulting exception ends
          // the loop, and the entries collected so far are still returned.
          final Element entry = (Element) nl.item(i);
          final String key = entry.getElementsByTagName(StringDecryptor.decrypt("")).item(0).getTextContent();
          final String value = entry.getElementsByTagName(StringDecryptor.decrypt("")).item(0).getTextContent();

          // Entries with an empty key or value are skipped, so they get no default.
          if (key != null && !"".equals(key) && value != null && !"".equals(value)) {
            flagsMap.put(key, value);
          }
        }
      }
      catch (final Exception e) {
      }

      return flagsMap;
    }
  }
}
