package com.elrerel.cleaner.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.sdk.core.AdManager;
import ad.stats.EmptyStatsListener;

/**
 * Helper class that wraps the ad SDK calls used by the app.
 */
public final class AdController {
    private static final String TAG = AdController.class.getSimpleName();
    public static final AdController INSTANCE = new AdController();

    private AdController() {}

    /**
     * Clear all ad caches
     */
    public final void clearAds(@NonNull Context context){
        AdManager.getInstance(context).clearAll();
    }

    /**
     * Use this method to test whether an ad is available.
     */
    public final boolean hasAd(Context context, String adId) {
        return AdManager.getInstance(context).hasAd(adId);
    }


    /**
     * Sends an ad request for the given ad id.
     */
    public final void requestAd(@NonNull Context context, @NonNull String adId, @Nullable EmptyStatsListener listener) {
        AdManager.getInstance(context).request(adId, listener);
    }

    /**
     * Destroy ad that is requested/displayed with the specified ad ID.
     */
    public final void dismissAd(@NonNull Activity activity, @NonNull String adId){
        if (AdManager.getInstance(activity).hasAd(adId)) {
            AdManager.getInstance(activity).destroy(adId);
        }
    }

}
