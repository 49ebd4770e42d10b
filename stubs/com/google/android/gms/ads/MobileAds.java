// Stand-in for Google Mobile Ads SDK (play-services-ads, not served here): loads no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void disableMediationAdapterInitialization(Context context) {
    }

    public static void initialize(Context context) {
    }
}
