// Stand-in for AppLovin MAX SDK (not served here): loads no ad.
package com.applovin.impl.sdk.nativeAd;

import android.content.Context;
import android.widget.FrameLayout;

public class AppLovinOptionsView extends FrameLayout {
    public AppLovinOptionsView(Context context) {
        super(context);
    }
}
