/*
 * Decides whether an analytics event may go to each of several SDK routes and, if so, forwards it
 * by reflection. Each report method first calls canReport, which reads a per-SDK enable flag, a
 * whitelist or blacklist and a per-period send count from AdConfigManager and AdUtils storage. A
 * reflective call that returns without throwing bumps that count through incrementCount.
 * resetCountsIfNewPeriod zeroes every counter named in the stored key set when AdUtils reports a
 * new day, so counts only grow between resets. reportEvent fans one event out to five routes, and
 * failures are caught and logged rather than thrown.
 */
package app.event.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import ads.config.manager.AdConfigManager;
import ad.log.Logger;
import ads.config.core.util.AdUtils;
import com.mp.md.simple.AdStrings;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class EventReporter {

    /**
     * Format with one slot filled by the SDK name; getIntervalMillis uses the result as the config
     * key for that SDK's send cap.
     */
    private static final String intervalKeyFormat =
            AdStrings.decode("");
    /**
     * Format with one slot filled by the SDK name; the result is the stored counter key read by
     * isUnderLimit and written by incrementCount and resetCountsIfNewPeriod.
     */
    private static final String countKeyFormat =
            AdStrings.decode("");
    /**
     * Storage key holding the day value of the last counter reset.
     */
    private static final String lastResetKey = AdStrings.decode("");
    /**
     * Storage key of the string set of SDK names that have been counted, so a reset knows which
     * counters to zero.
     */
    private static final String keySetKey = AdStrings.decode("");

    static {
        AdStrings.decode("");
    }

    /**
     * Falls back to 1000 when the configured value is missing, empty or not a long; for example
     * "abc" leaves 1000. isUnderLimit compares the send count against this value.
     */
    private static long getIntervalMillis(Context context, String event) {
        String intervalKey = String.format(Locale.getDefault(), intervalKeyFormat, event);
        String value = AdConfigManager.getInstance(context).resolveKey(intervalKey);
        long intervalMillis = 1000;
        if (!TextUtils.isEmpty(value)) {
            try {
                intervalMillis = Long.parseLong(value);
            } catch (Exception ignored) {
            }
        }
        return intervalMillis;
    }

    // A configured whitelist decides alone; otherwise a blacklist is checked.
    private static boolean isAllowedByList(Context ctx, String event, String sdk) {
        List<String> whiteList = null;
        List<String> blackList = null;
        try {
            // List.contains compares whole strings exactly, with no trimming or case folding of
            // the split entries.
            final String strWhiteList = AdConfigManager.getInstance(ctx).resolveKey(AdStrings.decode("") + sdk + AdStrings.decode(""));
            if (!TextUtils.isEmpty(strWhiteList)) {
                String[] values = strWhiteList.split(AdStrings.decode(""));
                whiteList = Arrays.asList(values);
                Logger.verboseIfDebug(AdStrings.decode(""), sdk + AdStrings.decode("") + whiteList);
                if (whiteList != null) {
                    return whiteList.contains(event);
                }
            }
            // Reached only when the whitelist config is missing or empty; an event found in the
            // blacklist is refused.
            final String strBlackList = AdConfigManager.getInstance(ctx).resolveKey(AdStrings.decode("") + sdk + AdStrings.decode(""));
            if (!TextUtils.isEmpty(strBlackList)) {
                String[] values = strBlackList.split(AdStrings.decode(""));
                blackList = Arrays.asList(values);
                Logger.verboseIfDebug(AdStrings.decode(""), sdk + AdStrings.decode("") + blackList);
                if (blackList != null) {
                    return !blackList.contains(event);
                }
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Resets stale counters first, then allows a send while the stored count is below the cap from
     * getIntervalMillis; with the default cap of 1000, a count of 999 passes and 1000 is refused.
     * An exception counts as over the limit.
     */
    private static boolean isUnderLimit(Context context, String sdk) {
        boolean isUnderLimit = false;
        try {
            resetCountsIfNewPeriod(context);
            String countKey = String.format(Locale.getDefault(), countKeyFormat, sdk);
            long currentCount = AdUtils.getLong(context, countKey);
            long interval = getIntervalMillis(context, sdk);
            Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + sdk + AdStrings.decode("") + currentCount + AdStrings.decode("") + interval);
            isUnderLimit = currentCount < interval;
        } catch (Exception e) {
            isUnderLimit = false;
            Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + e);
        }
        return isUnderLimit;
    }

    /**
     * Parses with parseBooleanOr, so defaultValue applies only when the config value is missing or
     * empty.
     */
    private static boolean readBooleanSetting(Context ctx, String key, boolean defaultValue) {
        String raw = AdConfigManager.getInstance(ctx).resolveKey(key);
        return parseBooleanOr(raw, defaultValue);
    }

    /**
     * An SDK passes only if its enable flag is on, the event passes its list and its count is
     * under the cap. forceReport is just the default for the flag: an explicit "false" in config
     * still blocks a forced report, while a missing flag lets it through.
     */
    private static boolean canReport(Context ctx, String event, String sdk, boolean forceReport) {
        boolean canReport = false;
        try {
            boolean isReportSdkEnable = readBooleanSetting(ctx, AdStrings.decode("") + sdk, forceReport);
            boolean isAllowedByList = false;
            boolean isUnderLimit = false;
            // The list and limit checks, including the counter reset inside isUnderLimit, run only
            // for an enabled SDK.
            if (isReportSdkEnable) {
                isAllowedByList = isAllowedByList(ctx, event, sdk);
                isUnderLimit = isUnderLimit(ctx, sdk);
            }
            canReport = isReportSdkEnable && isAllowedByList && isUnderLimit;
            Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + event + AdStrings.decode("") + sdk + AdStrings.decode("") + canReport + AdStrings.decode("") + canReport + AdStrings.decode("") + isAllowedByList + AdStrings.decode("") + isUnderLimit);
        } catch (Exception ignored) {
        }
        return canReport;
    }

    /**
     * Integer, Float, Double, Boolean, Byte, Short and Long get a typed put, and anything else
     * goes in as String.valueOf. Entries with an empty key or null value are skipped, and a null
     * map or bundle does nothing. Keys already in the bundle are overwritten, so a params entry
     * can replace the label put before this call.
     */
    private static void putAllToBundle(Map<String, ?> extras, Bundle bundle) {
        if (extras != null && bundle != null) {
            Map<String, ?> safeExtras = extras;
            if (safeExtras != null && !safeExtras.isEmpty()) {
                for (Map.Entry<String, ?> extra : safeExtras.entrySet()) {
                    if (extra != null) {
                        String key = extra.getKey();
                        Object value = extra.getValue();
                        if (!TextUtils.isEmpty(key) && value != null) {
                            if (value instanceof Integer) {
                                bundle.putInt(key, (Integer) value);
                            } else if (value instanceof Float) {
                                bundle.putFloat(key, (Float) value);
                            } else if (value instanceof Double) {
                                bundle.putDouble(key, (Double) value);
                            } else if (value instanceof Boolean) {
                                bundle.putBoolean(key, (Boolean) value);
                            } else if (value instanceof Byte) {
                                bundle.putByte(key, (Byte) value);
                            } else if (value instanceof Short) {
                                bundle.putShort(key, (Short) value);
                            } else if (value instanceof Long) {
                                bundle.putLong(key, (Long) value);
                            } else if (value instanceof String) {
                                bundle.putString(key, value.toString());
                            } else {
                                bundle.putString(key, String.valueOf(value));
                            }
                        }
                    }
                }

            }
        }
    }


    /**
     * Boolean.parseBoolean gives true only for "true" in any case, so a non-empty value such as
     * "yes" or "1" yields false, not defaultValue.
     */
    private static boolean parseBooleanOr(String raw, boolean defaultValue) {
        try {
            if (!TextUtils.isEmpty(raw)) {
                return Boolean.parseBoolean(raw);
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**
     * Writes a fresh HashSet copy holding the old names plus this one rather than editing the set
     * returned by AdUtils; adding a name already present leaves the set unchanged.
     */
    private static void addKeyToSet(Context ctx, String key) {
        Set<String> keys = AdUtils.getStringSet(ctx, keySetKey);
        Set<String> updatedKeys;
        if (keys != null && !keys.isEmpty()) {
            updatedKeys = new HashSet<>(keys);
        } else {
            updatedKeys = new HashSet<>();
        }

        updatedKeys.add(key);
        Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + updatedKeys);
        AdUtils.putStringSet(ctx, keySetKey, updatedKeys);
    }

    /**
     * Sends one event through five routes in turn, each gated and counted on its own, so one event
     * can be counted up to five times. screenName goes in the event position and event in the
     * label position. The map, static and bundle routes are called with forceReport true, the
     * other two with false.
     */
    public static void reportEvent(Context ctx, String screenName, String event, Map<String, ?> params) {
        forceReportMap(ctx, screenName, event, params);
        reportViaSdk(ctx, screenName, event, params, false);
        reportInstanceViaSdk(ctx, screenName, event, params, false);
        forceReportStatic(ctx, screenName, event, params);
        forceReportBundle(ctx, screenName, event, params);
    }

    /**
     * Adds one to this SDK's stored count, starting from 0 when absent, and records the name so
     * resetCountsIfNewPeriod can zero it later. Errors are only logged.
     */
    private static void incrementCount(Context ctx, String sdk) {
        try {
            String countKey = String.format(Locale.getDefault(), countKeyFormat, sdk);
            long currentCount = AdUtils.getLongOrDefault(ctx, countKey, 0);
            AdUtils.putLong(ctx, countKey, currentCount + 1);
            addKeyToSet(ctx, sdk);
        } catch (Exception e) {
            Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + e);
        }
    }

    // Clears every stored per-SDK counter once the current day differs from the last reset day.
    private static void resetCountsIfNewPeriod(Context ctx) {
        // The stored last day defaults to 0, so the first call with a non-zero day resets and
        // records that day.
        long currentDay = AdUtils.getCurrentDay();
        long lastDay = AdUtils.getLongOrDefault(ctx, lastResetKey, 0);
        if (currentDay != lastDay) {
            Set<String> keys = AdUtils.getStringSet(ctx, keySetKey);
            if (keys != null && !keys.isEmpty()) {
                // Only names recorded in the key set are zeroed; the set itself is kept, so each
                // name counted before stays in it.
                for (String sdk : keys) {
                    String countKey = String.format(Locale.getDefault(), countKeyFormat, sdk);
                    AdUtils.putLong(ctx, countKey, 0);
                }
            }
            // Written after the loop, so an exception while zeroing leaves the old day stored and
            // the reset runs again on the next check.
            AdUtils.putLong(ctx, lastResetKey, currentDay);
        }
    }

    /**
     * forceReport true only matters when the SDK's enable flag is unset in config.
     */
    public static void forceReport(Context ctx, String event, String label, Map<String, ?> params) {
        reportViaSdk(ctx, event, label, params, true);
    }

    /**
     * Builds a plain map with the label under a fixed key when the label is non-empty. It then
     * adds params entries that have a non-empty key and a non-null value, so a params entry with
     * that same key replaces the label.
     */
    public static void reportViaSdk(Context ctx, String event, String label, Map<String, ?> params, boolean forceReport) {
        String sdk = AdStrings.decode("");
        if (!canReport(ctx, event, sdk, forceReport)) {
            return;
        }
        Map<String, Object> finalParams = new HashMap<>();
        if (!TextUtils.isEmpty(label)) {
            finalParams.put(AdStrings.decode(""), label);
        }
        Map<String, ?> safeExtras = params;
        if (safeExtras != null && !safeExtras.isEmpty()) {
            for (Map.Entry<String, ?> entry : safeExtras.entrySet()) {
                if (entry != null) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        finalParams.put(key, value);
                    }
                }
            }
        }
        Logger.verboseIfDebug(AdStrings.decode(""), sdk + AdStrings.decode("") + event + AdStrings.decode("") + finalParams);
        String errorMsg = null;
        try {
            // The class is found by name, and a no-argument method invoked without a target
            // supplies the object the three-argument method is called on. If the class or either
            // method is missing, or a call throws, the error is caught, nothing is counted and the
            // message is logged.
            Class<?> reporterClass = Class.forName(AdStrings.decode(""));
            Method method = reporterClass.getMethod(AdStrings.decode(""));
            Object object = method.invoke(null);
            Method means = reporterClass.getMethod(AdStrings.decode(""), Context.class, String.class, Map.class);
            means.invoke(object, ctx, event, finalParams);
            // Reached only when both calls return normally, so failed sends never use up the cap.
            incrementCount(ctx, sdk);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            Logger.verboseIfDebugAlt(AdStrings.decode(""), AdStrings.decode("") + errorMsg);
        }
    }

    /**
     * Same as reportBundleViaSdk with forceReport true.
     */
    public static void forceReportBundle(Context ctx, String event, String label, Map<String, ?> params) {
        reportBundleViaSdk(ctx, event, label, params, true);
    }

    /**
     * Unlike reportViaSdk and reportStaticMap, the bundle always carries a label entry: the label
     * when non-empty, otherwise the event name.
     */
    public static void reportBundleViaSdk(Context ctx, String event, String label, Map<String, ?> params, boolean forceReport) {
        String sdk = AdStrings.decode("");
        if (!canReport(ctx, event, sdk, forceReport)) {
            return;
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(label)) {
            bundle.putString(AdStrings.decode(""), label);
        } else {
            bundle.putString(AdStrings.decode(""), event);
        }
        Map<String, ?> safeExtras = params;
        putAllToBundle(safeExtras, bundle);
        Logger.verboseIfDebug(AdStrings.decode(""), sdk + AdStrings.decode("") + event + AdStrings.decode("") + bundle);
        String errorMsg = null;
        try {
            // A method taking the event and bundle is called with a null target. Error is caught
            // as well as Exception, so a class that fails to load is only logged.
            Class<?> reporterClass = Class.forName(AdStrings.decode(""));
            Method method = reporterClass.getMethod(AdStrings.decode(""), String.class, Bundle.class);
            method.invoke(null, event, bundle);
            incrementCount(ctx, sdk);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            Logger.verboseIfDebugAlt(AdStrings.decode(""), AdStrings.decode("") + errorMsg);
        }
    }

    /**
     * Same as reportInstanceViaSdk with forceReport true.
     */
    public static void forceReportInstance(Context ctx, String event, String label, Map<String, ?> params) {
        reportInstanceViaSdk(ctx, event, label, params, true);
    }

    public static void reportInstanceViaSdk(Context ctx, String event, String label, Map<String, ?> params, boolean forceReport) {
        String sdk = AdStrings.decode("");
        if (!canReport(ctx, event, sdk, forceReport)) {
            return;
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(label)) {
            bundle.putString(AdStrings.decode(""), label);
        } else {
            bundle.putString(AdStrings.decode(""), event);
        }
        Map<String, ?> safeExtras = params;
        putAllToBundle(safeExtras, bundle);
        Logger.verboseIfDebug(AdStrings.decode(""), sdk + AdStrings.decode("") + event + AdStrings.decode("") + bundle);
        String errorMsg = null;
        try {
            // A method taking a Context, called with a null target, yields the instance; method is
            // then reassigned to the two-argument method called on that instance.
            Class<?> reporterClass = Class.forName(AdStrings.decode(""));
            Method method = reporterClass.getMethod(AdStrings.decode(""), Context.class);
            Object instance = method.invoke(null, ctx);
            method = reporterClass.getMethod(AdStrings.decode(""), String.class, Bundle.class);
            method.invoke(instance, event, bundle);

            incrementCount(ctx, sdk);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            Logger.verboseIfDebugAlt(AdStrings.decode(""), AdStrings.decode("") + errorMsg);
        }
    }

    /**
     * Same as reportStaticMap with forceReport true.
     */
    public static void forceReportStatic(Context ctx, String event, String label, Map<String, ?> params) {
        reportStaticMap(ctx, event, label, params, true);
    }

    /**
     * Builds the same filtered map as reportViaSdk, with the label entry only when the label is
     * non-empty.
     */
    public static void reportStaticMap(Context ctx, String event, String label, Map<String, ?> params, boolean forceReport) {
        String sdk = AdStrings.decode("");
        if (!canReport(ctx, event, sdk, forceReport)) return;
        Map<String, Object> finalParams = new HashMap<>();
        if (!TextUtils.isEmpty(label)) {
            finalParams.put(AdStrings.decode(""), label);
        }
        Map<String, ?> safeExtras = params;
        if (safeExtras != null && !safeExtras.isEmpty()) {
            for (Map.Entry<String, ?> entry : safeExtras.entrySet()) {
                if (entry == null) continue;
                String key = entry.getKey();
                Object value = entry.getValue();
                if (!TextUtils.isEmpty(key) && value != null) {
                    finalParams.put(key, value);
                }
            }
        }
        Logger.verboseIfDebug(AdStrings.decode(""), sdk + AdStrings.decode("") + event + AdStrings.decode("") + finalParams);
        String errorMsg = null;
        try {
            Class<?> reporterClass = Class.forName(AdStrings.decode(""));
            // getDeclaredMethod looks only at methods declared on this class, not inherited ones;
            // a lookup or access failure lands in the catch below.
            Method method = reporterClass.getDeclaredMethod(AdStrings.decode(""), String.class, Map.class);
            method.invoke(null, event, finalParams);
            incrementCount(ctx, sdk);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + errorMsg);
        }
    }

    /**
     * Same as reportMapViaSdk with forceReport true.
     */
    public static void forceReportMap(Context ctx, String event, String label, Map<String, ?> params) {
        reportMapViaSdk(ctx, event, label, params, true);
    }

    /**
     * Builds a String-to-String map: the label, or the event name if the label is empty, under a
     * fixed key, then each kept params value turned into text, so an Integer 5 is sent as "5".
     */
    public static void reportMapViaSdk(Context ctx, String event, String label, Map<String, ?> params, boolean forceReport) {
        String sdk = AdStrings.decode("");
        if (!canReport(ctx, event, sdk, forceReport)) {
            return;
        }
        Map<String, String> finalParams = new HashMap<>();
        if (!TextUtils.isEmpty(label)) {
            finalParams.put(AdStrings.decode(""), label);
        } else {
            finalParams.put(AdStrings.decode(""), event);
        }
        Map<String, ?> safeExtras = params;
        if (safeExtras != null && !safeExtras.isEmpty()) {
            for (Map.Entry<String, ?> entry : safeExtras.entrySet()) {
                if (entry == null) continue;
                String key = entry.getKey();
                Object value = entry.getValue();

                if (!TextUtils.isEmpty(key) && value != null) {
                    if (value instanceof String) {
                        finalParams.put(entry.getKey(), value.toString());
                    } else {
                        finalParams.put(entry.getKey(), String.valueOf(value));
                    }
                }
            }
        }
        Logger.verboseIfDebug(AdStrings.decode(""), sdk + AdStrings.decode("") + event + AdStrings.decode("") + finalParams);
        String errorMsg = null;
        try {
            Class<?> reporterClass = Class.forName(AdStrings.decode(""));
            // The three-argument method is looked up on the class itself and called with a null
            // target; only a normal return increments the count.
            Method method = reporterClass.getDeclaredMethod(AdStrings.decode(""), Context.class, String.class, Map.class);

            method.invoke(null, ctx, event, finalParams);
            incrementCount(ctx, sdk);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            Logger.verboseIfDebugAlt(AdStrings.decode(""), AdStrings.decode("") + errorMsg);
        }
    }
}
