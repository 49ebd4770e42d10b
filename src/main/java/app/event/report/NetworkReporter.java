/*
 * Routes ad-related events to up to five EventReporter channels and to the event listener held by
 * AdManager. A single instance is shared through getInstance, and every send method reads the same
 * channel, batch and network-info flags. Those flags are set by applyConfig, either directly or
 * through loadConfig, which reads them from AdConfigManager. Only sendNamedEvent triggers
 * reloadIfDue, which reloads the configuration once a stored timestamp is older than the
 * configured interval. The map-based send methods validate their arguments, build an event key,
 * fan the map out through dispatch and then notify the listener.
 */
package app.event.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.mp.md.simple.AdStrings;

import ad.sdk.core.AdManager;
import ad.sdk.core.AdPayload;
import ad.sdk.core.AdResult;
import ad.sdk.core.AdInfo;
import ads.config.core.util.AdUtils;
import ad.log.Logger;
import ads.config.manager.AdConfigManager;

import java.util.HashMap;
import java.util.Map;
import androidx.core.content.ContextCompat;

/**
 * Implements EventSink. Every send method forwards to AdManager's event listener when one is set;
 * only the map-based ones also report through dispatch.
 */
public class NetworkReporter implements EventSink {

    /**
     * Each channel flag starts false and gates exactly one EventReporter call in dispatch, so
     * nothing is dispatched until applyConfig enables a channel.
     */
    private boolean sendChannelA;
    private boolean sendChannelB;
    private boolean sendChannelC;
    private boolean sendChannelE;
    private boolean sendChannelF;

    /**
     * Starts true, so sendEventFull and sendTimedEvent send their combined map before any
     * configuration has been loaded.
     */
    private boolean batchEnabled = true;
    /**
     * Starts false, so sendEventShort returns before dispatch until the configuration turns it on.
     */
    private boolean attachNetworkInfo;
    /**
     * Minimum gap, compared in reloadIfDue against the difference of two currentTimeMillis
     * readings.
     */
    private long reportIntervalMillis = Long.parseLong(AdStrings.get(""));

    private static NetworkReporter instance;

    /**
     * Private, so the only instance is the one created under the class lock.
     */
    private NetworkReporter() {}

    // Adds a description of the active network (availability, type, subtype) to the map.
    private Map<String, String> addNetworkInfo(Context context, Map<String, String> map) {
        try {
            // A null manager or a missing network-state permission throws here; the catch below
            // swallows it and returns the map without the network entry.
            ConnectivityManager cm = ContextCompat.getSystemService(context, ConnectivityManager.class);
            NetworkInfo info = cm.getActiveNetworkInfo();
            StringBuilder sb = new StringBuilder();
            boolean connected = false;
            String typeName = null;
            String subtypeName = null;
            // With no active network, connected stays false and both names stay null, so only the
            // disconnected marker is written.
            if (info != null) {
                connected = info.isAvailable();
                typeName = info.getTypeName();
                subtypeName = info.getSubtypeName();
            }
            // For a connected network with a type and a subtype, the value is the connected
            // marker, a separator, the type, a separator, the subtype and a closing string; the
            // subtype part is dropped when it is empty.
            sb.append(connected ? AdStrings.get("") : AdStrings.get(""));
            if (!TextUtils.isEmpty(typeName)) {
                sb.append(AdStrings.get(""));
                sb.append(typeName);
                if (!TextUtils.isEmpty(subtypeName)) {
                    sb.append(AdStrings.get(""));
                    sb.append(subtypeName);
                }
                sb.append(AdStrings.get(""));
            }
            // A null map is replaced with a new HashMap so the entry can still be stored; a
            // non-null map is changed in place and the caller sees the added entry.
            if (map == null) {
                map = new HashMap<>();
            }
            map.put(AdStrings.get(""), sb.toString());
        } catch (Exception | Error e) {}
        return map;
    }

    /**
     * Returns false after logging when the context is null or any string is null or empty. Callers
     * return at once, so nothing is dispatched and no listener is called.
     */
    private boolean checkArgs(Context context, String key, String category, String event) {
        if (context == null
                || TextUtils.isEmpty(key)
                || TextUtils.isEmpty(category)
                || TextUtils.isEmpty(event)) {
            Logger.error(AdStrings.get(""), AdStrings.get(""));
            return false;
        }
        return true;
    }

    /**
     * Takes the same class lock that getInstance already holds. Java monitors are reentrant, so
     * the nested synchronized block does not block.
     */
    private static void createInstance() {
        synchronized (NetworkReporter.class) {
            if (instance == null) {
                instance = new NetworkReporter();
            }
        }
    }

    // Joins type, event and category into a single event key.
    private String buildKey(Context context, String type, String category, String event) {
        // The event comes before the category, although the parameters are in the opposite order.
        // For example, type t, category c and event e give t, separator, e, separator, c.
        return type + AdStrings.get("") + event + AdStrings.get("") + category;
    }

    /**
     * Both the null check and the creation run under the class lock, so concurrent first calls all
     * receive the same instance.
     */
    public static NetworkReporter getInstance() {
        synchronized (NetworkReporter.class) {
            if (instance == null) {
                createInstance();
            }
        }
        return instance;
    }

    /**
     * Boolean.parseBoolean returns true only for "true", ignoring case. Any other non-empty text,
     * such as "yes", yields false rather than the default; only null or empty input yields the
     * default.
     */
    private boolean parseBoolean(String value, boolean defaultVal) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception e) {}
        return defaultVal;
    }

    // Sends a copy of the map to every enabled reporting channel.
    private void dispatch(Context context, String key, String category, Map<String, String> map) {
        // Each channel receives the same copy rather than the caller's map. A null or empty input
        // map reaches every channel as null.
        Map<String, String> copy = null;
        if (map != null && !map.isEmpty()) {
            copy = new HashMap<>();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                copy.put(entry.getKey(), entry.getValue());
            }
        }
        // Every call site passes the built event key as dispatch's category, and it goes to
        // EventReporter before the key. The channels run in the order C, A, B, E, F, and each is
        // independent of the others.
        if (sendChannelC) {
            EventReporter.forceReportInstance(context, category, key, copy);
        }
        if (sendChannelA) {
            EventReporter.forceReportMap(context, category, key, copy);
        }
        if (sendChannelB) {
            EventReporter.forceReport(context, category, key, copy);
        }
        if (sendChannelE) {
            EventReporter.forceReportStatic(context, category, key, copy);
        }
        if (sendChannelF) {
            EventReporter.forceReportBundle(context, category, key, copy);
        }
    }

    /**
     * A missing or empty config value keeps the field's current value through parseBoolean's
     * default. An exception before applyConfig leaves all seven flags unchanged.
     */
    private void loadConfig(Context context) {
        try {
            AdConfigManager configManager = AdConfigManager.getInstance(context);
            boolean channelA = parseBoolean(configManager.resolveKey(AdStrings.get("")), sendChannelA);
            boolean channelB = parseBoolean(configManager.resolveKey(AdStrings.get("")), sendChannelB);
            boolean channelC = parseBoolean(configManager.resolveKey(AdStrings.get("")), sendChannelC);
            boolean channelE = parseBoolean(configManager.resolveKey(AdStrings.get("")), sendChannelE);
            boolean channelF = parseBoolean(configManager.resolveKey(AdStrings.get("")), sendChannelF);
            boolean batch = parseBoolean(configManager.resolveKey(AdStrings.get("")), batchEnabled);
            boolean netInfo = parseBoolean(configManager.resolveKey(AdStrings.get("")), attachNetworkInfo);
            applyConfig(channelA, channelB, channelC, channelE, channelF, batch, netInfo);
        } catch (Exception e) {}
    }

    // Reloads the configuration once the stored timestamp is older than the interval.
    private void reloadIfDue(Context context) {
        try {
            long lastReport = AdUtils.readLongSetting(context, AdStrings.get(""));
            long now = System.currentTimeMillis();
            // With an interval of 60000, a stored 1000 and a current 62000, the difference of
            // 61000 exceeds the interval, so the configuration reloads.
            if (now - lastReport > reportIntervalMillis) {
                loadConfig(context);
                // Written only after loadConfig returns. Because loadConfig swallows its own
                // failures, a failed load still postpones the next attempt by a full interval.
                AdUtils.writeLongSetting(context, AdStrings.get(""), now);
            }
        } catch (Exception e) {
            Logger.verboseIfDebug(AdStrings.get(""), AdStrings.get("") + e);
        }
    }

    @Override
    public void sendEventFull(Context context, String key, String category, String action, String label, String value, Map<String, String> map) {
        if (!checkArgs(context, key, category, action)) {
            return;
        }
        String eventKey = buildKey(context, AdStrings.get(""), category, action);
        Logger.verboseIfDebugAlt(AdStrings.get(""),
                AdStrings.get("") + eventKey + AdStrings.get("") + key);
        dispatch(context, key, eventKey, map);
        // This block ignores the channel flags. It sends the four-entry map to five EventReporter
        // calls with a null key, and value is put even when null because it is never checked.
        if (batchEnabled) {
            Map<String, String> combined = new HashMap<>();
            combined.put(AdStrings.get(""), key);
            combined.put(AdStrings.get(""), category);
            combined.put(AdStrings.get(""), action);
            combined.put(AdStrings.get(""), value);
            Logger.verboseIfDebugAlt(AdStrings.get(""),
                    AdStrings.get("") + combined);
            EventReporter.forceReportMap(context, AdStrings.get(""), null, combined);
            EventReporter.reportViaSdk(context, AdStrings.get(""), null, combined, false);
            EventReporter.forceReportInstance(context, AdStrings.get(""), null, combined);
            EventReporter.forceReportStatic(context, AdStrings.get(""), null, combined);
            EventReporter.forceReportBundle(context, AdStrings.get(""), null, combined);
        }
        if (AdManager.getInstance(context).getEventListener() != null) {
            AdManager.getInstance(context).getEventListener()
                    .onAdImp(context, key, category, action, label, value, map);
        }
    }

    @Override
    public void sendEventShort(Context context, String key, String category, String action, String label, Map<String, String> map) {
        // Only the context is checked, so key, category and action may be empty here. Unlike the
        // other send methods, the listener is notified first, before any logging or dispatch.
        if (context == null) {
            return;
        }
        if (AdManager.getInstance(context).getEventListener() != null) {
            AdManager.getInstance(context).getEventListener()
                    .onAdLoadFailed(context, key, category, action, label, map);
        }

        String eventKey = buildKey(context, AdStrings.get(""), category, action);
        Logger.verboseIfDebugAlt(AdStrings.get(""),
                AdStrings.get("") + eventKey + AdStrings.get("") + key
                        + AdStrings.get("") + label);

        // Without network info enabled, the event reaches only the listener and the log.
        if (!attachNetworkInfo) {
            return;
        }

        // The caller's map gains the network entry when it is non-null. dispatch receives label,
        // not key, as its key argument.
        Map<String, String> withNetwork = addNetworkInfo(context, map);
        dispatch(context, label, eventKey, withNetwork);
    }

    @Override
    public void sendEventData(Context context, String key, AdPayload payload) {
        // The context is not checked here; it goes straight to AdManager.getInstance.
        if (AdManager.getInstance(context).getEventListener() != null) {
            AdManager.getInstance(context).getEventListener().reportInit(context, key, payload);
        }
    }

    @Override
    public void sendPageEvent(Context context, String key, String category, String event, Map<String, String> map) {
        if (!checkArgs(context, key, category, event)) {
            return;
        }
        String eventKey = buildKey(context, AdStrings.get(""), category, event);
        Logger.verboseIfDebugAlt(AdStrings.get(""),
                AdStrings.get("") + eventKey + AdStrings.get("") + key);
        dispatch(context, key, eventKey, map);
        if (AdManager.getInstance(context).getEventListener() != null) {
            AdManager.getInstance(context).getEventListener()
                    .onAdShow(context, key, category, event, map);
        }
    }

    @Override
    public void sendEventRecord(Context context, String key, AdResult result) {
        // Forwards the result to the listener only; no channel receives it.
        if (AdManager.getInstance(context).getEventListener() != null) {
            AdManager.getInstance(context).getEventListener().onAdImpDataAdmob(context, key, result);
        }
    }

    @Override
    public void sendTimedEvent(Context context, String key, String category, String action, String label, String value, Map<String, String> map) {
        if (!checkArgs(context, key, category, action)) {
            return;
        }
        String eventKey = buildKey(context, AdStrings.get(""), category, action);
        Logger.verboseIfDebugAlt(AdStrings.get(""),
                AdStrings.get("") + eventKey + AdStrings.get("") + key);
        dispatch(context, key, eventKey, map);
        if (batchEnabled) {
            Map<String, String> combined = new HashMap<>();
            combined.put(AdStrings.get(""), key);
            combined.put(AdStrings.get(""), category);
            combined.put(AdStrings.get(""), action);
            combined.put(AdStrings.get(""), value);
            Logger.verboseIfDebugAlt(AdStrings.get(""),
                    AdStrings.get("") + combined);
            EventReporter.forceReportMap(context, AdStrings.get(""), null, combined);
            EventReporter.reportViaSdk(context, AdStrings.get(""), null, combined, false);
            EventReporter.forceReportInstance(context, AdStrings.get(""), null, combined);
            EventReporter.forceReportStatic(context, AdStrings.get(""), null, combined);
            EventReporter.forceReportBundle(context, AdStrings.get(""), null, combined);
        }
        if (AdManager.getInstance(context).getEventListener() != null) {
            AdManager.getInstance(context).getEventListener()
                    .onAdClick(context, key, category, action, label, value, map);
        }
    }

    @Override
    public void sendMapEvent(Context context, String key, String category, String event, Map<String, String> map) {
        if (!checkArgs(context, key, category, event)) {
            return;
        }
        String eventKey = buildKey(context, AdStrings.get(""), category, event);
        Logger.verboseIfDebugAlt(AdStrings.get(""),
                AdStrings.get("") + eventKey + AdStrings.get("") + key);
        dispatch(context, key, eventKey, map);
        if (AdManager.getInstance(context).getEventListener() != null) {
            AdManager.getInstance(context).getEventListener()
                    .onAdLoaded(context, key, category, event, map);
        }
    }

    @Override
    public void sendNamedEvent(Context context, String key, String category, String event, Map<String, String> map) {
        if (!checkArgs(context, key, category, event)) {
            return;
        }
        // This is the only send method that refreshes the configuration. It runs before dispatch,
        // so flags reloaded here already apply to this event.
        reloadIfDue(context);
        String eventKey = buildKey(context, AdStrings.get(""), category, event);
        Logger.verboseIfDebugAlt(AdStrings.get(""),
                AdStrings.get("") + eventKey + AdStrings.get("") + key);
        dispatch(context, key, eventKey, map);
        if (AdManager.getInstance(context).getEventListener() != null) {
            AdManager.getInstance(context).getEventListener()
                    .onAdRequest(context, key, category, event, map);
        }
    }

    @Override
    public void sendEventEntry(Context context, String key, AdInfo info) {
        // Forwards the info to the listener only; no channel receives it.
        if (AdManager.getInstance(context).getEventListener() != null) {
            AdManager.getInstance(context).getEventListener().onAdImpDataApplovin(context, key, info);
        }
    }

    /**
     * Reloads regardless of the interval and leaves the stored timestamp untouched, so the next
     * reloadIfDue still measures from the old value.
     */
    public void reloadConfig(Context context) {
        loadConfig(context);
    }

    /**
     * Overwrites all seven flags together and logs the new values; it is also the only place
     * loadConfig's results are stored.
     */
    public void applyConfig(boolean channelA, boolean channelB, boolean channelC, boolean channelE, boolean channelF, boolean batch, boolean netInfo) {
        this.sendChannelA = channelA;
        this.sendChannelB = channelB;
        this.sendChannelC = channelC;
        this.sendChannelE = channelE;
        this.sendChannelF = channelF;
        this.attachNetworkInfo = netInfo;
        this.batchEnabled = batch;
        Logger.verboseIfDebug(AdStrings.get(""),
                AdStrings.get("") + channelA + AdStrings.get("") + channelB
                        + AdStrings.get("") + channelC + AdStrings.get("") + channelE
                        + AdStrings.get("") + channelF + AdStrings.get("") + netInfo
                        + AdStrings.get("") + batch);
    }
}
