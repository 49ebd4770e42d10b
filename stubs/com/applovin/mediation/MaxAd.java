// Stand-in for AppLovin MAX SDK (not served here): loads no ad.
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();

    String getNetworkPlacement();

    double getRevenue();

    String getRevenuePrecision();

    String getAdUnitId();

    MaxAdFormat getFormat();

    String getPlacement();
}
