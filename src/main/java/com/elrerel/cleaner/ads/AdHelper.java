/*
 * Loads and displays ads from the SDK's AdManager into view groups and reports each request's
 * events through an AdCallback. A caller gives a numeric layout mode, and buildRequest turns it
 * into an AdLayout: either a custom layout whose shared view IDs setupCommonViews binds, or a
 * built-in template. loadAdInternal shows an ad at once when it is ready; otherwise it starts a
 * load whose listener events drive the callback. showAdWithCallback chains two ad IDs: its own
 * load shows nothing, and its onAdShown hook puts a separate cached ad into the caller's group.
 */
package com.elrerel.cleaner.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

import ad.sdk.core.AdLayout;
import ad.sdk.core.AdManager;

import ad.stats.EmptyStatsListener;

import java.util.concurrent.Callable;

public class AdHelper {
    private static final String TAG = StringDecryptor.decrypt("");

    private static void setupCommonViews(AdLayout.AdLayoutBuilder builder){
        builder.setTitleId(R.id.w_);
        builder.setDescriptionId(R.id.w8);
        builder.setIconId(R.id.lf);
        builder.setMediaId(R.id.ld);
        builder.setCallToActionId(R.id.ei);
        builder.setAdChoicesId(R.id.nr);
        builder.setRatingId(R.id.nu);
    }

    /**
     * Every hook is empty, so anonymous subclasses override only the events they need, and the
     * loaders also accept a null callback.
     */
    public static class AdCallback{

        /**
         * Called only when buildRequest picked a custom layout, after the common view IDs have
         * been set.
         */
        public void configureLayout(AdLayout.AdLayoutBuilder builder){

        }

        public void onAdCompleted(){

        }

        public void onAdLoaded(){

        }


        public void onAdFailed(){

        }

        public void onAdClicked(){

        }

        public void onAdShown(){

        }

    }
    /**
     * Modes 0, 1, 2 and 4 to 9 each select one layout; 3 or any other value leaves layoutId at 0,
     * which falls back to template 5 without consulting the callback. Example: mode 5 selects
     * R.layout.bb, binds the common IDs, then runs configureLayout.
     */
    private static AdLayout buildRequest(int currentLayoutMode, AdCallback callback) {
        AdLayout.AdLayoutBuilder builder = new AdLayout.AdLayoutBuilder();
        int layoutId = 0;
        switch (currentLayoutMode) {
            case 0:
                layoutId = R.layout.b9;
                break;
            case 1:
                layoutId = R.layout.gt;
                break;
            case 2:
                layoutId = R.layout.gu;
                break;
            case 4:
                layoutId = R.layout.b_;
                break;
            case 5:
                layoutId = R.layout.bb;
                break;
            case 6:
                layoutId = R.layout.b7;
                break;
            case 7:
                layoutId = R.layout.b8;
                break;
            case 8:
                layoutId = R.layout.bd;
                break;
            case 9:
                layoutId = R.layout.bc;
                break;

            default:
                break;
        }

        // Generated resource IDs are positive, so 0 means no mode matched.
        if (layoutId > 0) {
        	builder.setLayoutId(layoutId);
        	setupCommonViews(builder);
			if(callback != null){
				callback.configureLayout(builder);
			}
        } else {
        	builder.setTemplate(5);
        }
        return builder.build();
    }

    public static void showAd(final Context context, final ViewGroup group) {
        showAdWithCallback(context, group, null);
    }

    /**
     * Uses mode 4 and also registers R.layout.b_ for the primary source; all other events are left
     * as no-ops.
     */
    public static void showNativeAd(final Context context, final ViewGroup group) {

        String adId = StringDecryptor.decrypt("");

        loadAd(context, group, adId, 4, new AdCallback() {

            @Override
            public void configureLayout(AdLayout.AdLayoutBuilder builder) {
                if (builder != null) {
					builder.putLayout(AdManager.PRIMARY_SOURCE, R.layout.b_);
                }
            }
        });
    }

    public static void loadAd(final Context context, final ViewGroup group, String adId, int layoutId, AdCallback callback) {
    	loadAdInternal(context, group, adId, layoutId, callback, 0);
    }

    public static void loadAdInternal(final Context context, final ViewGroup group, final String adId, final int layoutId, final AdCallback callback, int retryCount) {
        // When the ad is already ready, the sequence runs synchronously: onAdShown, then show if a
        // group was given, then onAdLoaded.
        if (AdManager.getInstance(context).isReady(adId)) {
            if(callback != null){
                callback.onAdShown();
            }
            if (group != null) {
				AdManager.getInstance(context).show(adId, group);
            }
            if(callback != null){
                callback.onAdLoaded();
            }
        } else {
            AdLayout buildRequest = buildRequest(layoutId, callback);
            // Listener events map onto the callback as follows: onRequest repeats the ready
            // sequence, onResponse calls onAdCompleted, onProgress and onError call onAdFailed,
            // and onLoad calls onAdClicked.
            AdManager.getInstance(context).load(adId, buildRequest, new EmptyStatsListener() {



                @Override
                public void onRequest(String loadedId, String tag) {
                    if(callback != null){
                        callback.onAdShown();
                    }
                    if (group != null) {
						// Shows the adId captured from the enclosing method, not the loadedId the
						// listener reports.
						AdManager.getInstance(context).show(adId, group);
                    }
                    if(callback != null){
                        callback.onAdLoaded();
                    }
                }

                @Override
                public void onResponse(String adId, String tag) {
                    if(callback != null){
                        callback.onAdCompleted();
                    }
                }

                @Override
                public void onProgress(String adId, String tag, int downloadProgress) {
                    if(callback != null){
                        callback.onAdFailed();
                    }
                }

                @Override
                public void onLoad(String adId, String tag, String duplicateReference) {
                    if(callback != null){
                        callback.onAdClicked();
                    }
                }

                @Override
                public void onError(String adId, String o) {
                    if(callback != null) {
                        callback.onAdFailed();
                    }
                }
            });
        }
    }

    public static void showAdWithCallback(final Context context, final ViewGroup group, final Callable callable) {


        String adId = StringDecryptor.decrypt("");

        // Passing a null group means this first ad is never shown; its events only drive the hooks
        // below. The callable runs on every onAdFailed, which includes progress events as well as
        // errors.
        loadAd(context, null, adId, 5, new AdCallback() {
            @Override
            public void onAdShown() {
                // The second ad is shown only when the context is an Activity that is not
                // finishing.
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                if (group != null) {
                    String bannerId = StringDecryptor.decrypt("");
                    // showCachedAd does not request the banner, so nothing appears unless that ad
                    // is already ready.
                    showCachedAd(context, group, bannerId);
                }

            }

            @Override
            public void onAdFailed() {
                // Exceptions from the callable are caught and discarded, so they never propagate
                // into the SDK listener.
                try{
                    if(callable != null) {
                        callable.call();
                    }
                }catch(Exception e) {}
            }

            @Override
            public void configureLayout(AdLayout.AdLayoutBuilder builder) {
               // Registers R.layout.b9 for both sources, on top of the mode 5 layout set by
               // buildRequest.
               if (builder != null) {
                   builder.putLayout(AdManager.PRIMARY_SOURCE, R.layout.b9);
                   builder.putLayout(AdManager.SECONDARY_SOURCE, R.layout.b9);
               }
            }
        });
    }

    /**
     * Never starts a load; it does nothing when the ad is not ready or group is null.
     */
    public static void showCachedAd(Context context, ViewGroup group, String adId) {
        if (AdManager.getInstance(context).isReady(adId)) {
            if (group != null) {
				AdManager.getInstance(context).show(adId, group);
			}
        }
    }

}
