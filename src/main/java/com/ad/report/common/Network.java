package com.ad.report.common;

import java.util.Locale;

/**
 * Ad networks the reporting tells apart; the id is the code TypeCodes names.
 */
public enum Network {
    UNKNOWN(0, null),
    ADMOB(2, "admob"),
    APPLOVIN(47, "applovin"),
    TRADPLUS(56, "tradplus");

    private final int id;
    private final String key;

    Network(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    String getKey() {
        return key;
    }

    /** The network a network or adapter name belongs to (AdMob also reports as "Google"). */
    public static Network fromName(String name) {
        if (name == null) {
            return UNKNOWN;
        }
        String lower = name.toLowerCase(Locale.US);
        if (lower.contains("admob") || lower.contains("google")) {
            return ADMOB;
        }
        for (Network network : values()) {
            if (network.key != null && lower.contains(network.key)) {
                return network;
            }
        }
        return UNKNOWN;
    }
}
