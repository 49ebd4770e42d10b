// Stand-in for AppLovin MAX SDK (not served here): loads no ad.
package com.applovin.mediation;

/** The error every request of this stand-in ends with (MaxErrorCode.NO_FILL). */
public final class NoFillError implements MaxError {
    @Override
    public int getCode() {
        return 204;
    }

    @Override
    public String getMessage() {
        return "No ad network is available in this build.";
    }
}
