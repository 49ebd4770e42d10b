// Stand-in for TradPlus SDK (not served here): loads no ad.
package com.tradplus.ads.mgr.nativead;

import android.view.ViewGroup;

import com.tradplus.ads.open.nativead.TPNativeAdRender;

/** Never created here: no native ad loads. */
public abstract class TPCustomNativeAd {
    public abstract String getCustomNetworkName();

    public abstract Object getCustomNetworkObj();

    public abstract void showAd(ViewGroup container, TPNativeAdRender render, String sceneId);
}
