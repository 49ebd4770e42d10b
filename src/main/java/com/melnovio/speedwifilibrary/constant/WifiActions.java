/*
 * Wraps each broadcast action and JSON key in a method, so a sender and a receiver match only
 * while both call the same method. Each action is one shared prefix plus an upper-case suffix, and
 * each key is a bare lower-case name.
 */
package com.melnovio.speedwifilibrary.constant;

/** Broadcast actions the Wi-Fi service sends and hears, and the keys of the cloud's JSON rows. */
public class WifiActions {
    /**
     * Every action method prepends this. For example, actionWifiConnected() returns
     * "com.melnovio.speedwifilibrary.action.WIFI_CONNECTED". Changing the prefix renames every
     * action at once, and any filter built on the old strings stops matching.
     */
    private static final String PREFIX = "com.melnovio.speedwifilibrary.action.";

    public static String actionServiceStarted() {
        return PREFIX + "SERVICE_STARTED";
    }

    public static String actionAccessPointsUpdated() {
        return PREFIX + "ACCESS_POINTS_UPDATED";
    }

    public static String actionWifiConnected() {
        return PREFIX + "WIFI_CONNECTED";
    }

    public static String actionPasswordUpdated() {
        return PREFIX + "PASSWORD_UPDATED";
    }

    public static String actionAccessPointChanged() {
        return PREFIX + "ACCESS_POINT_CHANGED";
    }

    public static String actionAccessPointDemoted() {
        return PREFIX + "ACCESS_POINT_DEMOTED";
    }

    public static String actionAccessPointDisconnected() {
        return PREFIX + "ACCESS_POINT_DISCONNECTED";
    }

    public static String actionResetServerData() {
        return PREFIX + "RESET_SERVER_DATA";
    }

    public static String actionFreeAccessPointCount() {
        return PREFIX + "FREE_ACCESS_POINT_COUNT";
    }

    public static String actionFreeAccessPointFound() {
        return PREFIX + "FREE_ACCESS_POINT_FOUND";
    }

    public static String actionFreeAccessPointLost() {
        return PREFIX + "FREE_ACCESS_POINT_LOST";
    }

    public static String actionNoScanResults() {
        return PREFIX + "NO_SCAN_RESULTS";
    }

    /**
     * Unlike the actions, the keys carry no prefix, so a change here must still match the field
     * names the other side of the JSON uses.
     */
    public static String keySsid() {
        return "ssid";
    }

    public static String keyBssid() {
        return "bssid";
    }

    public static String keyPassword() {
        return "password";
    }

    public static String keyScore() {
        return "score";
    }

    public static String keyUpvotes() {
        return "upvotes";
    }

    public static String keyDownvotes() {
        return "downvotes";
    }
}
