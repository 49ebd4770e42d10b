package com.ad.report.taichi;

import com.ad.report.common.ImpInfo;
import com.ad.report.common.Network;
import com.ad.report.common.TypeCodes;

import ad.sdk.core.AdResult;

/**
 * Impression facts of an AdMob paid event.
 */
public final class TaichiImpHelper {

    private TaichiImpHelper() {
    }

    /** The network is read off the mediation adapter class; the value is micros per impression. */
    public static ImpInfo getImpInfo(String platform, AdResult result) {
        if (result == null) {
            return null;
        }
        Network network = Network.fromName(result.getAdapterClass());
        if (network == Network.UNKNOWN) {
            network = Network.ADMOB;
        }
        double ecpm = result.getValueMicros() / 1000.0;
        return new ImpInfo(network, result.getAdUnitId(), ecpm);
    }

    public static int getFormatCode(String format) {
        return TypeCodes.formatCode(format);
    }
}
