// Stand-in for TradPlus SDK (not served here): loads no ad.
package com.tradplus.ads.open;

import android.content.Context;

public class TradPlusSdk {
    private TradPlusSdk() {
    }

    public static void initSdk(Context context, String appId) {
    }
}
