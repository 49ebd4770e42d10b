// Stand-in for TradPlus SDK (not served here): loads no ad.
package com.tradplus.ads.base.bean;

public class TPAdError {
    /** The error every request of this stand-in ends with. */
    public static final int NO_FILL = 4;

    private final int errorCode;
    private final String errorMsg;

    public TPAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static TPAdError noFill() {
        return new TPAdError(NO_FILL, "No ad network is available in this build.");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
