/*
 * Application class that sets up the app's process-wide services. attachBaseContext installs
 * MultiDex and passes the application and the MainProcessReceiver class to HD before onCreate
 * runs. onCreate returns early inside HD's daemon process and in any process whose name differs
 * from the package name, so the rest of setup happens only in the main process. There it stores
 * the application context in the static appContext field, which getContext and the AppsFlyer and
 * scene callbacks read. It initializes preferences ahead of initAppsFlyer, which reads
 * SettingsStore, then sets up remote config, the scheduler, services, receivers and the ad
 * callbacks, logging how long setup took.
 */
package com.elrerel.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.ad.report.TCUtil;
import com.android.newscene.helper.ActivityRouter;
import com.android.newscene.helper.SceneHelperCallback;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.elrerel.cleaner.ads.AdController;
import com.satori.sdk.io.event.openudid.OpenUDIDClient;
import com.elrerel.cleaner.app.service.StayService;
import com.elrerel.cleaner.app.ui.wifispeed.NetBroadcastReceiver;
import com.elrerel.cleaner.app.ui.applock.worker.LockLockMasterWorker;
import com.elrerel.cleaner.app.ui.cool.CoolController;
import com.elrerel.cleaner.app.ui.saver.BatteryUsageMonitor;
import com.elrerel.cleaner.app.ui.splash.SplashActivity;
import com.elrerel.cleaner.notification2.NotificationRepository;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.data.memorymodel.RunningAppManager;
import com.elrerel.cleaner.lock.app.core.manager.LockInfoManager;
import com.elrerel.cleaner.lock.app.core.init.ComponentInitializer;
import com.elrerel.cleaner.utils.AssetReader;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.analytics.Analytics;
import com.elrerel.cleaner.utils.analytics.AppContextHolder;
import com.elrerel.cleaner.utils.concurrent.HandlerScheduler;
import com.elrerel.cleaner.utils.log.Logger;
import com.elrerel.cleaner.utils.remoteconfig.AppConfig;
import com.elrerel.cleaner.utils.remoteconfig.RemoteTracker;
import com.elrerel.cleaner.utils.work.WorkScheduler;

import java.util.Date;
import java.util.Map;

import kk.rr.cc.HD;


import org.litepal.LitePalApplication;
import androidx.core.content.ContextCompat;

public class CleanerApp extends LitePalApplication {

  static {
    // Calling decrypt here loads StringDecryptor and builds its static cipher when CleanerApp's
    // class is initialized; both returned values are discarded.
    StringDecryptor.decrypt("");
    StringDecryptor.decrypt("");
  }

  private static final String tag = CleanerApp.class.getSimpleName();
  /**
   * Set only in the main process's onCreate, so it stays null in every other process and before
   * onCreate has run.
   */
  private static Context appContext;

  static String getTag() {
    return tag;
  }

  /** Get the current process Name */
  private String getCurrentProcessName() {

    // Scans the running processes for the entry whose pid equals this one. If nothing matches, the
    // manager is null or the lookup throws, the result stays the empty string, which isMainProcess
    // can never match against a package name.
    int pid = android.os.Process.myPid();

    String processName = "";

    try {
      ActivityManager manager = ContextCompat.getSystemService(getApplicationContext(), ActivityManager.class);

      if (manager != null) {
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
          if (process.pid == pid) {
            processName = process.processName;
          }
        }
      }
    } catch (Exception e) {
      // Ignore
    }

    return processName;
  }

  /**
   * Initializes LockInfoManager and ComponentInitializer, then schedules LockLockMasterWorker only
   * when a stored flag is true; an absent flag counts as false. onCreate calls this after
   * PrefsManager.init.
   */
  private void initThirdParty() {
    Logger.debug(tag, StringDecryptor.decrypt(""));
    LockInfoManager.init(this);

    new ComponentInitializer().initialize(this);

    boolean isEnabled = PrefsManager.getInstance().getBooleanWithDefault(StringDecryptor.decrypt(""), false);
    if (isEnabled) {
      WorkScheduler.schedule(LockLockMasterWorker.class);
    }
  }

  private void initAppsFlyer() {

    // Start of the timing whose difference is logged at the end of this method.
    long startTime = new Date().getTime();

    // Debug logging is turned on only when the asset's text equals the expected decrypted value;
    // any other text turns it off.
    final String appsFlyerDebug = AssetReader.readAsset(this, StringDecryptor.decrypt(""));
    if (TextUtils.equals(appsFlyerDebug, StringDecryptor.decrypt(""))) {
      AppsFlyerLib
        .getInstance()
        .setDebugLog(true);
    } else {
      AppsFlyerLib
        .getInstance()
        .setDebugLog(false);
    }

    // The same listener object is passed to both registerConversionListener and init below.
    final AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
      @Override
      public void onAppOpenAttribution(Map<String, String> conversionData) {
      }

      @Override
      public void onAttributionFailure(String errorMessage) {
        // isLoggable guards the concatenation, so the message is built only when verbose logging
        // is enabled for this tag.
        if (Log.isLoggable(tag, Log.VERBOSE)) {
          Log.v(tag, StringDecryptor.decrypt("") + errorMessage);
        }
      }

      @Override
      public void onConversionDataFail(String errorMessage) {
        if (Log.isLoggable(tag, Log.VERBOSE)) {
          Log.v(tag, StringDecryptor.decrypt("") + errorMessage);
        }

        // Failing to get conversion data also sets the ads-disabled flag.
        SettingsStore.getInstance().setAdsDisabled(true);
      }

      @Override
      public void onConversionDataSuccess(Map<String, Object> conversionData) {
        try {
          // Sets ads disabled, then reads two optional keys from the conversion data. The first
          // value drives a one-time setting of two user properties and a one-time analytics event;
          // the second is stored as the account name and drives its own one-time event. A value
          // that is not a String throws ClassCastException at the cast, and the catch below skips
          // every later step.
          SettingsStore settings = SettingsStore.getInstance();
          settings.setAdsDisabled(true);

          String info = null;

          if (conversionData.containsKey(StringDecryptor.decrypt(""))) {
            info = (String) conversionData.get(StringDecryptor.decrypt(""));
            if (Log.isLoggable(tag, Log.VERBOSE)) {
              Log.v(tag, StringDecryptor.decrypt("") + info);
            }

            // Runs only while the stored flag is false and the remote-config check passes; setting
            // the flag to true afterwards makes it run at most once while settings persist.
            if (!SettingsStore.getInstance().getBooleanValue(StringDecryptor.decrypt("")) && AppConfig.getBooleanOrTrue()) {
              String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(appContext);
              String gaid = OpenUDIDClient.getOpenUDID(appContext);

              ad.log.Logger.verboseIfDebug(ad.log.Logger.TAG, StringDecryptor.decrypt("") + appsFlyerUID + StringDecryptor.decrypt("") + gaid);
              RemoteTracker.AnalyticsHelper.setUserProperty(StringDecryptor.decrypt(""), appsFlyerUID);
              RemoteTracker.AnalyticsHelper.setUserProperty(StringDecryptor.decrypt(""), gaid);

              SettingsStore.getInstance().setBooleanValue(StringDecryptor.decrypt(""), true);
            }

          }

          String accountName = null;

          if (conversionData.containsKey(StringDecryptor.decrypt(""))) {
            accountName = (String) conversionData.get(StringDecryptor.decrypt(""));
            if (Log.isLoggable(tag, Log.VERBOSE)) {
              Log.v(tag, StringDecryptor.decrypt("") + accountName);
            }

            settings.setAccountName(accountName);
          }

          // firstInfo is null when the key was absent; TextUtils.isEmpty treats null and "" alike,
          // so no event is logged for either.
          String firstInfo = info;
          if (!TextUtils.isEmpty(firstInfo) && !settings.getBooleanValue(StringDecryptor.decrypt(""))) {
            settings.setBooleanValue(StringDecryptor.decrypt(""), true);
            Analytics.logEventWithValues(appContext, StringDecryptor.decrypt(""), firstInfo);
          }

          String firstAccountName = accountName;
          // A separate stored flag gates this event, so it can fire even after the info event has
          // already been logged.
          if (!TextUtils.isEmpty(firstAccountName) && !settings.getBooleanValue(StringDecryptor.decrypt(""))) {
            settings.setBooleanValue(StringDecryptor.decrypt(""), true);
            Analytics.logEventWithValues(appContext, StringDecryptor.decrypt(""), firstAccountName);
          }

        } catch (Exception ex) {
          // Ignore
        }
      }
    };

    // The listener is registered only if ads were not disabled when this runs; init below receives
    // the listener in every case.
    if (!SettingsStore.getInstance().isAdsDisabled()) {
      AppsFlyerLib.getInstance().registerConversionListener(getApplicationContext(), conversionListener);
    }
    // AppContextHolder gets the application before AppsFlyer is initialized and starts tracking.
    AppContextHolder.setAppContext(this);
    AppsFlyerLib.getInstance().init(StringDecryptor.decrypt(""), conversionListener, getApplicationContext());
    AppsFlyerLib.getInstance().startTracking(this);

    if (Log.isLoggable(tag, Log.VERBOSE)) {
      Log.v(tag, StringDecryptor.decrypt("") + (new Date().getTime() - startTime));
    }
  }

  /**
   * Returns null outside the main process or before onCreate has set appContext.
   */
  public static Context getContext() {
    return appContext;
  }

  private void initEmpty() {
  }

  private void initAdHelper() {
    // Bridges the scene library's callbacks to this app: logging, analytics events, AppConfig
    // lookups and SplashActivity as its launch activity.
    ActivityRouter.BatterySaverTarget.register(this, new SceneHelperCallback() {

      @Override
      public void onLog(@NonNull String information) {
        ad.log.Logger.verboseIfDebug(ad.log.Logger.TAG, information);
      }

      @NonNull
      @Override
      public Class<?> getLaunchActivity() {
        return SplashActivity.class;
      }

      @NonNull
      @Override
      public void onEvent(@NonNull String eventName, @NonNull String message) {
        Analytics.logEventWithValues(appContext, eventName, message);
      }

      @NonNull
      @Override
      public boolean getConfigBoolean(@NonNull String flag, boolean defaultValue) {
        // Passes the flag and default through unchanged to AppConfig.
        return AppConfig.getBoolean(flag, defaultValue);
      }

      @NonNull
      @Override
      public void onEventNamed(@NonNull String analytics) {
        Analytics.logEventNamed(appContext, analytics);
      }

      @Override
      public String getConfigString(String valueName) {
        return AppConfig.getRawString(valueName);
      }
    });
  }

  private void initBackgroundTask() {
    // Hands the installed-app sync to HandlerScheduler, which onCreate creates before calling this
    // method.
    HandlerScheduler.execute(() -> {
      NotificationRepository.getInstance(CleanerApp.this).syncInstalledApps();
    });
  }

  private void initFeatureConfig() {
    // Called after initAppsFlyer, whose listener reads AppConfig when conversion data arrives.
    AppConfig.init(this);
  }


  @Override
  protected void attachBaseContext(Context base) {
    // The base context must be attached before MultiDex.install; a RuntimeException from install
    // is swallowed so startup goes on.
    super.attachBaseContext(base);
    try {
      MultiDex.install(this);
    } catch (RuntimeException ignored) {
    }

    HD.attach(this, MainProcessReceiver.class);
  }

  public void initSettings() {
    // Records the first launch in SettingsStore; onCreate calls this after initPreferences.
    SettingsStore.getInstance().recordFirstLaunch();
  }

  public boolean isMainProcess() {
    try {
      // The main process is named after the package. Any exception, or a process name that is
      // empty or different, yields false.
      return getApplicationContext().getPackageName().equals(getCurrentProcessName());
    } catch (Exception e) {
      return false;
    }
  }


  @Override
  public void onCreate() {
    // Taken before super.onCreate, so both logged durations include LitePal's own setup.
    long startTime = new Date().getTime();

    super.onCreate();
    // Runs before the process checks, so every process gets the Analytics context.
    Analytics.setContext(this);

    if (HD.inDaemonProcess()) {
      return;
    }

    if (!isMainProcess()) {
      return;
    }

    // Turns app logging off in the main process.
    Logger.enabled = false;

    appContext = getApplicationContext();

    Analytics.initAppLog(this);
    Analytics.initFlurry(appContext);

    // Initialize settings store
    PrefsManager.getInstance().init(this);
    // Must come before AdController, initAppsFlyer and initSettings, which all use SettingsStore.
    SettingsStore.getInstance().initPreferences(this);

    Log.d(tag, StringDecryptor.decrypt("") + (new Date().getTime() - startTime));

    AdController.INSTANCE.clearAds(this);

    // Appsflyer
    initAppsFlyer();

    initFeatureConfig();

    // Creates the scheduler that initBackgroundTask later posts to.
    HandlerScheduler.create();

    CoolController.getInstance().init(this);

    StayService.startStayService(appContext);

    // Since API 26 a Wi-Fi connection reaches NetBroadcastReceiver only through a runtime registration.
    IntentFilter wifiFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
    // From API 33 an export flag is passed. NOT_EXPORTED still delivers this system broadcast but
    // stops other apps from sending to this receiver.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(new NetBroadcastReceiver(), wifiFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(new NetBroadcastReceiver(), wifiFilter);
    }

    initThirdParty();

    // Initializes both RunningAppManager instances with the application.
    RunningAppManager.INSTANCE.init(this);
    RunningAppManager.ALT_INSTANCE.init(this);

    // 启动电池消耗监测
    BatteryUsageMonitor.getInstance().init(this);

    // 开始后台的稍微加载一些数据
    initBackgroundTask();

    initEmpty();
    initSettings();

    // Ad
    initAdHelper();

    TCUtil.registerAdCallbacks(this);

    long endTime = new Date().getTime();

    // Total time from before super.onCreate to the end of main-process setup.
    Log.d(tag, StringDecryptor.decrypt("") + (endTime - startTime));
  }

}
