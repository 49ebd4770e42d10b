/*
 * Wraps one SharedPreferences file, named by PREFS_NAME, behind a lazily created singleton. It
 * offers typed getters and setters for fixed keys, plus generic ones for keys the caller supplies.
 * The key strings are set once in the static initializer, and every accessor goes through the
 * preferences field, which stays null until initPreferences is called, so that call must come
 * first. Writes use apply, so a new value is visible to later reads at once while saving to disk
 * happens in the background. Several checks compare stored millisecond timestamps with the current
 * clock over a three-minute window.
 */
package com.elrerel.cleaner.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.MainThread;

import com.elrerel.cleaner.StringDecryptor;

public class SettingsStore {
    public static final String PREFS_NAME = StringDecryptor.decrypt("");
    private static final String enabledFlag = StringDecryptor.decrypt("");
    private static final String lastScanTime;
    private static final String adsDisabled;

    private static final String showTipsEnabled;
    private static final String notifyEnabled;
    private static final String autoCleanEnabled;
    private static final String widgetEnabled;
    private static final String lastActiveTime;
    private static final String lastPromptTime;
    private static final String lastBoostTime;
    private static final String lastCleanTime;
    private static final String batteryOptEnabled;
    private static final String rateDialogShown;
    private static final String lastUpdateTime;
    private static final String notificationSent;
    private static final String lastSessionId;
    private static final String launchCount;
    private static final String firstLaunchTime;
    private static final String configVersion;
    private static final String serverToken;
    private static final String premiumFlag;
    private static final String accountName;
    private static final String nextCheckTime;
    private static final String tutorialEnabled;
    private static final String onboardingDone;

    static {
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        lastScanTime = StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        showTipsEnabled = StringDecryptor.decrypt("");
        notifyEnabled = StringDecryptor.decrypt("");
        autoCleanEnabled = StringDecryptor.decrypt("");
        widgetEnabled = StringDecryptor.decrypt("");
        serverToken = StringDecryptor.decrypt("");
        adsDisabled = StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        accountName = StringDecryptor.decrypt("");
        lastActiveTime = StringDecryptor.decrypt("");
        lastBoostTime = StringDecryptor.decrypt("");
        nextCheckTime = StringDecryptor.decrypt("");
        lastUpdateTime = StringDecryptor.decrypt("");
        lastCleanTime = StringDecryptor.decrypt("");
        batteryOptEnabled = StringDecryptor.decrypt("");
        lastSessionId = StringDecryptor.decrypt("");
        lastPromptTime = StringDecryptor.decrypt("");
        rateDialogShown = StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        configVersion = StringDecryptor.decrypt("");
        premiumFlag = StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        tutorialEnabled = StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        firstLaunchTime = StringDecryptor.decrypt("");
        notificationSent = StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        StringDecryptor.decrypt("");
        onboardingDone = StringDecryptor.decrypt("");
        launchCount = StringDecryptor.decrypt("");
    }

    /**
     * The holder class is not initialized until this first call, so the instance is created
     * lazily. JVM class initialization ensures it is created once even when several threads make
     * the first call at the same time.
     */
    public static SettingsStore getInstance() {
        return SingletonHolder.instance;
    }

    private SettingsStore() {}

    private static class SingletonHolder {
        public static SettingsStore instance = new SettingsStore();
    }

    /**
     * Null until initPreferences runs; every accessor uses it without a check, so calling any
     * accessor earlier throws NullPointerException.
     */
    private SharedPreferences preferences;

    @MainThread
    public void initPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app; calling this again replaces the reference held
        // here.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isAdsDisabled() {
        return preferences.getBoolean(adsDisabled, false);
    }

    public void setAdsDisabled(boolean disabled) {
        preferences.edit().putBoolean(adsDisabled, disabled).apply();
    }

    /**
     * The show-tips, notify, auto-clean and widget flags default to true, so they read as on until
     * a setter stores false.
     */
    public boolean isShowTipsEnabled() {
        return preferences.getBoolean(showTipsEnabled, true);
    }

    public boolean isNotifyEnabled() {
        return preferences.getBoolean(notifyEnabled, true);
    }

    public boolean isAutoCleanEnabled() {
        return preferences.getBoolean(autoCleanEnabled, true);
    }

    public boolean isWidgetEnabled() {
        return preferences.getBoolean(widgetEnabled, true);
    }

    public void setWidgetEnabled(boolean enabled) {
        preferences.edit().putBoolean(widgetEnabled, enabled).apply();
    }

    public void setNotifyEnabled(boolean enabled) {
        preferences.edit().putBoolean(notifyEnabled, enabled).apply();
    }

    public void setAutoCleanEnabled(boolean enabled) {
        preferences.edit().putBoolean(autoCleanEnabled, enabled).apply();
    }

    public void setLastActiveTime() {
        preferences.edit().putLong(lastActiveTime, System.currentTimeMillis()).apply();
    }

    public boolean isActiveRecently() {
        long lastActive = getLastActiveTime();
        // 3 * 60 * 1000 is 180000 ms, or three minutes; a last-active stamp 120000 ms old gives
        // true, while the default of 0 gives a difference near the whole epoch time and so false.
        return System.currentTimeMillis() - lastActive < 3 * 60 * 1000;
    }

    public long getLastActiveTime() {
        return preferences.getLong(lastActiveTime, 0L);
    }

    public void setLastPromptTime() {
        preferences.edit().putLong(lastPromptTime, System.currentTimeMillis()).apply();
    }

    public boolean isPromptExpired() {
        long lastPrompt = getLastPromptTime();
        // Zero means no prompt was ever recorded and counts as expired; otherwise the comparison
        // is strict, so a prompt exactly 180000 ms old is not yet expired.
        return lastPrompt == 0 || System.currentTimeMillis() - lastPrompt > 3 * 60 * 1000;
    }

    public long getLastPromptTime() {
        return preferences.getLong(lastPromptTime, 0L);
    }

    /**
     * Unlike setLastScanTime and setLastCleanTime, which stamp the current clock, this stores
     * whatever time the caller passes.
     */
    public void setLastBoostTime(long time) {
        preferences.edit().putLong(lastBoostTime, time).apply();
    }

    public long getLastBoostTime() {
        return preferences.getLong(lastBoostTime, 0L);
    }

    public void setLastScanTime() {
        preferences.edit().putLong(lastScanTime, System.currentTimeMillis()).apply();
    }

    public long getLastScanTime() {
        return preferences.getLong(lastScanTime, 0L);
    }

    public void setLastCleanTime() {
        preferences.edit().putLong(lastCleanTime, System.currentTimeMillis()).apply();
    }

    public long getLastCleanTime() {
        return preferences.getLong(lastCleanTime, 0L);
    }

    public boolean isActiveTimeExpired() {
        // Measures from the last clean time, not the last active time; with no clean stored, the
        // default 0 makes the difference huge, so this returns true.
        long lastClean = getLastCleanTime();
        return System.currentTimeMillis() - lastClean > 3 * 60 * 1000;
    }

    public boolean isBatteryOptEnabled() {
        // JELLY_BEAN_MR2 is API level 18; on older devices this returns false whatever is stored,
        // and && short-circuits so the preference is not read at all.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && preferences.getBoolean(batteryOptEnabled, false);
    }

    public void setBatteryOptEnabled(boolean enabled) {
        preferences.edit().putBoolean(batteryOptEnabled, enabled).apply();
    }

    public boolean isEnabledFlag() {
        return preferences.getBoolean(enabledFlag, true);
    }

    /**
     * The generic accessors accept any key and share the file with the fixed keys, so a key equal
     * to one of the constants reads or overwrites that setting; reading a key stored with a
     * different type throws ClassCastException.
     */
    public boolean getBooleanValueOrDefault(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getIntValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setEnabledFlag(boolean enabled) {
        preferences.edit().putBoolean(enabledFlag, enabled).apply();
    }

    public void setRateDialogShown(boolean shown) {
        preferences.edit().putBoolean(rateDialogShown, shown).apply();
    }

    public boolean isRateDialogShown() {
        return preferences.getBoolean(rateDialogShown, false);
    }

    public long getLastUpdateTime() {
        return preferences.getLong(lastUpdateTime, 0L);
    }

    public void setLastUpdateTime(long time) {
        preferences.edit().putLong(lastUpdateTime, time).apply();
    }

    public void setNotificationSent(boolean sent) {
        preferences.edit().putBoolean(notificationSent, sent).apply();
    }

    public boolean isNotificationSent() {
        return preferences.getBoolean(notificationSent, false);
    }

    public void setLastSessionId(String sessionId) {
        preferences.edit().putString(lastSessionId, sessionId).apply();
    }

    public String getLastSessionId() {
        // Returns null when no session id has been stored.
        return preferences.getString(lastSessionId, null);
    }

    public void setLongValue(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void setIntValue(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void incrementLaunchCount() {
        // Reads the current count, 0 when absent, and stores one more, so the first call stores 1;
        // because apply updates memory at once, an immediate second call sees 1 and stores 2.
        int count = getLaunchCount();
        preferences.edit().putInt(launchCount, count + 1).apply();
    }

    public int getLaunchCount() {
        return preferences.getInt(launchCount, 0);
    }

    public void recordFirstLaunch() {
        // Zero stands for never recorded, so only the first call stores a timestamp and later
        // calls leave it unchanged.
        if (getFirstLaunchTime() == 0) {
            preferences.edit().putLong(firstLaunchTime, System.currentTimeMillis()).apply();
        }
    }

    public long getFirstLaunchTime() {
        return preferences.getLong(firstLaunchTime, 0L);
    }

    public String getConfigVersion() {
        // Defaults to the string "1" when no version has been stored.
        return preferences.getString(configVersion, String.valueOf(1));
    }

    public String getServerToken() {
        // The fallback is computed on every call but returned only when no token is stored.
        return preferences.getString(serverToken, StringDecryptor.decrypt(""));
    }

    public void setNextCheckTime(long time) {
        preferences.edit().putLong(nextCheckTime, time).apply();
    }

    public long getNextCheckTime() {
        return preferences.getLong(nextCheckTime, 0L);
    }

    public boolean isPremiumFlag() {
        return preferences.getBoolean(premiumFlag, false);
    }

    public void setAccountName(String name) {
        preferences.edit().putString(accountName, name).apply();
    }

    public boolean isTutorialEnabled() {
        // Defaults to true, so the tutorial reads as enabled until something stores false under
        // this key.
        return preferences.getBoolean(tutorialEnabled, true);
    }

    public void markOnboardingDone() {
        preferences.edit().putBoolean(onboardingDone, true).apply();
    }

    public boolean isOnboardingDone() {
        // Defaults to false and becomes true only after markOnboardingDone runs; no method in this
        // class sets it back to false.
        return preferences.getBoolean(onboardingDone, false);
    }
}
