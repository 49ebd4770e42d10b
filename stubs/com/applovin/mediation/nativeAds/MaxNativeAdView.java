// Stand-in for AppLovin MAX SDK (not served here): loads no ad.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final View mainView;
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        this.mainView = binder.mainView;
        if (mainView != null) {
            addView(mainView);
        }
    }

    private <T extends View> T find(int id) {
        return mainView != null && id != 0 ? mainView.<T>findViewById(id) : null;
    }

    public View getMainView() {
        return mainView;
    }

    public TextView getTitleTextView() {
        return find(binder.titleTextViewId);
    }

    public TextView getBodyTextView() {
        return find(binder.bodyTextViewId);
    }

    public ImageView getIconImageView() {
        return find(binder.iconImageViewId);
    }

    public Button getCallToActionButton() {
        return find(binder.callToActionButtonId);
    }

    public ViewGroup getOptionsContentViewGroup() {
        return find(binder.optionsContentViewGroupId);
    }
}
