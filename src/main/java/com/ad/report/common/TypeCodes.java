package com.ad.report.common;

import java.util.Locale;

/**
 * Codes of the reported events: network id -> network name, ad format -> format code -> type name.
 */
public final class TypeCodes {
    private static final int FORMAT_UNKNOWN = 0;
    private static final int FORMAT_BANNER = 1;
    private static final int FORMAT_INTERSTITIAL = 2;
    private static final int FORMAT_NATIVE = 3;
    private static final int FORMAT_REWARDED = 4;
    private static final int FORMAT_APP_OPEN = 5;

    private TypeCodes() {
    }

    /** Network name of a network id ("2" admob, "47" applovin, "56" tradplus), null if unknown. */
    public static String getCode(String id) {
        for (Network network : Network.values()) {
            if (String.valueOf(network.getId()).equals(id)) {
                return network.getKey();
            }
        }
        return null;
    }

    /** Type name of a format code as given by getFormatCode. */
    public static String getType(String code) {
        switch (code == null ? "" : code) {
            case "1":
                return "banner";
            case "2":
                return "interstitial";
            case "3":
                return "native";
            case "4":
                return "rewarded";
            case "5":
                return "app_open";
            default:
                return "unknown";
        }
    }

    /** Format code of a format name as the SDKs spell it (BANNER, MREC, INTER, Interstitial, NATIVE, ...). */
    public static int formatCode(String format) {
        if (format == null) {
            return FORMAT_UNKNOWN;
        }
        String lower = format.toLowerCase(Locale.US);
        if (lower.contains("reward")) {
            return FORMAT_REWARDED;
        }
        if (lower.contains("inter")) {
            return FORMAT_INTERSTITIAL;
        }
        if (lower.contains("native")) {
            return FORMAT_NATIVE;
        }
        if (lower.contains("banner") || lower.contains("mrec") || lower.contains("leader")) {
            return FORMAT_BANNER;
        }
        if (lower.contains("open")) {
            return FORMAT_APP_OPEN;
        }
        return FORMAT_UNKNOWN;
    }
}
