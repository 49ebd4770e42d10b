// Stand-in for AppLovin MAX SDK (not served here): loads no ad.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
