package com.ad.report.applovin;

import com.ad.report.common.ImpInfo;
import com.ad.report.common.Network;
import com.ad.report.common.TypeCodes;

import ad.sdk.core.AdInfo;

/**
 * Impression facts of an AppLovin MAX revenue event.
 */
public final class AppLovinImpHelper {

    private AppLovinImpHelper() {
    }

    /** MAX gives the revenue of one impression in USD; the eCPM is a thousand times that. */
    public static ImpInfo getImpInfo(String platform, AdInfo info) {
        if (info == null) {
            return null;
        }
        return new ImpInfo(Network.fromName(info.getNetworkName()), info.getNetworkPlacement(), info.getRevenue() * 1000);
    }

    public static int getFormatCode(String format) {
        return TypeCodes.formatCode(format);
    }
}
