// Stand-in for AppLovin MAX SDK (not served here): loads no ad.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
