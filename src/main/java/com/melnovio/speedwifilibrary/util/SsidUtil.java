package com.melnovio.speedwifilibrary.util;

public class SsidUtil {
    /** Android reports SSIDs wrapped in double quotes; this gives the bare name. */
    public static String removeQuotes(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
