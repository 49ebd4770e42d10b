// Stand-in for TradPlus SDK (not served here): loads no ad.
package com.tradplus.ads.base.adapter.nativead;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Assets of a loaded native ad; never filled here: no ad loads. */
public class TPNativeAdView {
    private View mediaView;
    private Drawable mainImage;
    private String mainImageUrl;
    private Drawable iconImage;
    private String iconImageUrl;
    private String title;
    private String subTitle;
    private String callToAction;
    private Drawable adChoiceImage;
    private String adChoiceUrl;

    public View getMediaView() {
        return mediaView;
    }

    public Drawable getMainImage() {
        return mainImage;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public Drawable getIconImage() {
        return iconImage;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Drawable getAdChoiceImage() {
        return adChoiceImage;
    }

    public String getAdChoiceUrl() {
        return adChoiceUrl;
    }
}
