// Stand-in for TradPlus SDK (not served here): loads no ad.
package com.tradplus.ads.open.nativead;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;

public abstract class TPNativeAdRender {
    public abstract ViewGroup createAdLayoutView();

    public abstract ViewGroup renderAdView(TPNativeAdView adView);

    /**
     * Stores nothing here; TradPlus records each view, clickable ones as ad click targets.
     */
    public void setAdChoicesContainer(ViewGroup container, boolean clickable) {
    }

    public void setImageView(ImageView view, boolean clickable) {
    }

    public void setIconView(ImageView view, boolean clickable) {
    }

    public void setTitleView(TextView view, boolean clickable) {
    }

    public void setSubTitleView(TextView view, boolean clickable) {
    }

    public void setCallToActionView(TextView view, boolean clickable) {
    }
}
