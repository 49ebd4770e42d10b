// Stand-in for Google Mobile Ads SDK (play-services-ads, not served here): loads no ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** ERROR_CODE_NO_FILL of the real SDK. */
    static final int NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No ad network is available in this build.", "com.google.android.gms.ads");
    }
}
