/*
 * Callbacks that WifiHelper's receiver fires for each broadcast. One network-state broadcast can
 * produce onConnectionStateChanged and then onConnected or onNetworkLost.
 */
package com.melnovio.speedwifilibrary.model;

import android.net.NetworkInfo;

/** Wi-Fi events that {@link com.melnovio.speedwifilibrary.wifi.WifiHelper} hands to its listeners. */
public interface WifiEventListener {
    /**
     * Follows onWifiStateChanged, and only for the final enabled or disabled states.
     */
    void onWifiToggled(boolean enabled);

    void onNetworkLost();

    void onNetworkChanged();

    void onConnected();

    void onScanStarted();

    void onConnectionStateChanged(NetworkInfo.DetailedState detailedState);

    void onSupplicantChanged();

    void onWifiStateChanged();

    void onRssiChanged();
}
