// Stand-in for AppLovin MAX SDK (not served here): loads no ad.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.NoFillError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, MaxAdFormat format, AppLovinSdk sdk, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the listener, so no revenue callback ever arrives, unlike the real SDK, which
     * reports paid impressions to it.
     */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void setPlacement(String placement) {
    }

    /** Fails with no fill, on the main thread like the real SDK. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new NoFillError());
                }
            }
        });
    }

    public void stopAutoRefresh() {
    }
}
