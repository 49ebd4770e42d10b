/*
 * Shares one static listener list and one application context between a static broadcast receiver
 * and a set of static query methods. register takes the context from the first listener that is a
 * Context and installs the receiver when the list reaches one entry. The receiver turns each Wi-Fi
 * system broadcast into listener calls. unregister removes the receiver and drops the context once
 * the list is empty. While no context is held, every query returns false or null (isSecured aside,
 * which needs none).
 */
package com.melnovio.speedwifilibrary.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.melnovio.speedwifilibrary.model.WifiEventListener;
import com.melnovio.speedwifilibrary.util.SsidUtil;

import java.util.ArrayList;
import java.util.List;
import androidx.core.content.ContextCompat;

/**
 * Static access to the system's Wi-Fi state, and the bridge from Wi-Fi broadcasts to the
 * registered {@link WifiEventListener}s. The first listener that is a Context (the service)
 * lends its application context.
 */
public class WifiHelper {
    /**
     * Changed only inside the synchronized register and unregister. The receiver and refreshStatus
     * loop over copies, so a listener that unregisters from inside a callback does not disturb the
     * loop.
     */
    private static final List<WifiEventListener> listeners = new ArrayList<>();
    /**
     * Null until a Context listener registers, and null again after the last listener leaves;
     * wifiManager and isConnected check it first.
     */
    private static Context appContext;

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // The action switch sits inside the loop, so each listener gets every call for one
            // broadcast before the next listener gets any.
            for (WifiEventListener listener : new ArrayList<>(listeners)) {
                switch (action) {
                    case WifiManager.WIFI_STATE_CHANGED_ACTION:
                        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                        listener.onWifiStateChanged();
                        // ENABLING, DISABLING, and UNKNOWN (when the extra is missing) reach only
                        // onWifiStateChanged. For example, ENABLED gives onWifiStateChanged and
                        // then onWifiToggled(true).
                        if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLED) {
                            listener.onWifiToggled(state == WifiManager.WIFI_STATE_ENABLED);
                        }
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        if (info != null) {
                            listener.onConnectionStateChanged(info.getDetailedState());
                            // A connected state gives onConnected, and only DISCONNECTED gives
                            // onNetworkLost. CONNECTING or SUSPENDED reach listeners only through
                            // onConnectionStateChanged.
                            if (info.isConnected()) {
                                listener.onConnected();
                            } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                                listener.onNetworkLost();
                            }
                        }
                        break;
                    case WifiManager.NETWORK_IDS_CHANGED_ACTION:
                        listener.onNetworkChanged();
                        break;
                    case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                        listener.onSupplicantChanged();
                        break;
                    case WifiManager.RSSI_CHANGED_ACTION:
                        listener.onRssiChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public static synchronized void register(WifiEventListener listener) {
        // The listener's application context is kept rather than the listener object itself.
        if (appContext == null && listener instanceof Context) {
            appContext = ((Context) listener).getApplicationContext();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // The first listener registered must be a Context for any broadcast to arrive. Otherwise
        // appContext is still null here, no receiver is installed, and later registrations see a
        // size above 1 and skip this block.
        if (listeners.size() == 1 && appContext != null) {
            IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            // From Tiramisu, a receiver registered at run time must declare whether it is
            // exported; system broadcasts still reach a receiver marked not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(receiver, filter);
            }
        }
    }

    public static synchronized void unregister(WifiEventListener listener) {
        // Removing a listener that is not in the list returns false and changes nothing. Only the
        // removal that empties the list unregisters the receiver and clears the context, so the
        // next Context listener can set it again.
        if (listeners.remove(listener) && listeners.isEmpty() && appContext != null) {
            appContext.unregisterReceiver(receiver);
            appContext = null;
        }
    }

    /**
     * Returns null while no context is held; the methods below turn that into false or null.
     */
    private static WifiManager wifiManager() {
        return appContext == null ? null : ContextCompat.getSystemService(appContext, WifiManager.class);
    }

    /** Asks for a new scan; its results arrive as SCAN_RESULTS_AVAILABLE_ACTION. */
    public static void refreshStatus() {
        WifiManager manager = wifiManager();
        // Listeners hear onScanStarted only when Wi-Fi is on and startScan accepted the request. A
        // refused or throttled scan notifies nobody.
        if (manager != null && manager.isWifiEnabled() && manager.startScan()) {
            for (WifiEventListener listener : new ArrayList<>(listeners)) {
                listener.onScanStarted();
            }
        }
    }

    public static boolean isWifiEnabled() {
        WifiManager manager = wifiManager();
        return manager != null && manager.isWifiEnabled();
    }

    public static boolean isConnected() {
        if (appContext == null) {
            return false;
        }
        ConnectivityManager connectivity = ContextCompat.getSystemService(appContext, ConnectivityManager.class);
        // A null from either the service lookup or the TYPE_WIFI lookup counts as not connected.
        NetworkInfo info = connectivity == null ? null : connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static List<WifiConfiguration> getConfiguredNetworks() {
        WifiManager manager = wifiManager();
        // Null when no context is held and when the manager returns null, so every caller must
        // check, as isKnownSsid does.
        return manager == null ? null : manager.getConfiguredNetworks();
    }

    public static WifiInfo getConnectionInfo() {
        WifiManager manager = wifiManager();
        return manager == null ? null : manager.getConnectionInfo();
    }

    public static List<ScanResult> getScanResults() {
        WifiManager manager = wifiManager();
        return manager == null ? null : manager.getScanResults();
    }

    /** True when the scan capabilities name any key management or cipher (WEP, WPA/WPA2/WPA3, EAP). */
    public static boolean isSecured(String capabilities) {
        // Matches substrings of the raw capabilities string. For example, "[WPA2-PSK-CCMP][ESS]"
        // contains PSK and counts as secured, while "[ESS]" does not. capabilities must not be
        // null.
        return capabilities.contains("WEP") || capabilities.contains("PSK")
                || capabilities.contains("EAP") || capabilities.contains("SAE");
    }

    /** True when a network with this SSID is configured on the device. */
    public static boolean isKnownSsid(String ssid) {
        List<WifiConfiguration> configs = getConfiguredNetworks();
        if (configs == null || ssid == null) {
            return false;
        }
        for (WifiConfiguration config : configs) {
            // Configured SSIDs carry quotes, so they are stripped before the comparison, and the
            // argument must already be bare. For example, "Home" matches a configured SSID of
            // "\"Home\"".
            if (ssid.equals(SsidUtil.removeQuotes(config.SSID))) {
                return true;
            }
        }
        return false;
    }
}
