package com.ad.report.admob;

import com.ad.report.common.ImpInfo;
import com.ad.report.common.Network;

import ad.sdk.core.AdPayload;

/**
 * Impression facts of a TradPlus revenue event, whose AdMob impressions wait for AdMob's own value.
 */
public final class AdmobImpHelper {

    private AdmobImpHelper() {
    }

    /** TradPlus gives the eCPM itself. */
    public static ImpInfo getImpInfo(String platform, AdPayload payload) {
        if (payload == null) {
            return null;
        }
        return new ImpInfo(Network.fromName(payload.getNetworkName()), payload.getNetworkPlacement(), payload.getRevenue());
    }
}
