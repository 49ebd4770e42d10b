/*
 * Connects the AppLovin MAX SDK to the BaseAdLoader contract for three ad kinds: native ads,
 * banner/MREC views and interstitials. Each kind starts from a public entry method (setAdStats for
 * native, setRefreshInterval for banners, destroy for interstitials). That method runs the same
 * guard chain: canShow, SDK lookup, checkConfig, a stored-ad check and isLoading. It then calls a
 * request method that builds the SDK object, attaches listeners and calls loadAd. The SDK
 * callbacks store the result in fields, update the loading state and notify the reporter and
 * listener. Show methods later move the stored object into a container or call showAd, and revenue
 * callbacks from all three kinds go through trackRevenue.
 */
package ad.loader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.applovin.impl.sdk.nativeAd.AppLovinOptionsView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.mp.md.simple.AdStrings;
import com.mp.md.simple.MPR;
import com.mp.md.simple.R;
import ad.sdk.core.AdInfo;
import ads.config.manager.AdConfigManager;
import ad.log.Logger;
import ads.config.model.AdItem;
import ads.config.core.util.AdUtils;
import app.ads.core.AdStats;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppLovinMaxAdapter extends BaseAdLoader {

    /**
     * Static, so SDK initialization in initialize runs at most once across all instances of this
     * class; initialize checks it with get and then claims it with getAndSet.
     */
    private static AtomicBoolean sdkInitialized = new AtomicBoolean(false);
    /**
     * Created lazily by the first getAppLovinSdk call that finds a non-empty key, then reused, so
     * later AppLovinSdk.getInstance calls receive the same settings object.
     */
    private static AppLovinSdkSettings sdkSettings;
    private MaxInterstitialAd interstitialAd;
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Banner views move through three fields: pendingBannerView is the view being loaded,
     * readyBannerView the view from the last successful load, and shownBannerView the view
     * renderBanner last placed in a container.
     */
    private MaxAdView shownBannerView;
    private MaxAdView pendingBannerView;
    private MaxAdView readyBannerView;
    /**
     * nativeAd and nativeAdView are set together by onNativeAdLoaded; showInBanner clears nativeAd
     * after display but keeps nativeAdView, so isExpired turns false once the ad has been shown.
     */
    private MaxAd nativeAd;
    private MaxNativeAdView nativeAdView;
    /**
     * Maps the type passed to setRefreshInterval to a MAX format; requestBanner falls back to
     * BANNER for types missing here, so 1004 gives MREC while 1001 gives BANNER.
     */
    protected static final Map<Integer, MaxAdFormat> adFormatsByType = new HashMap<>();

    static {
        adFormatsByType.put(1000, MaxAdFormat.BANNER);
        adFormatsByType.put(1004, MaxAdFormat.MREC);
    }

    /**
     * 加载原生广告
     */
    private void loadNativeAd(final AppLovinSdk sdk, Activity activity) {
        // A new loader is built on every native request, replacing the previous loader and its
        // listeners; showInBanner renders the stored ad through whichever loader this field holds
        // at that time.
        nativeAdLoader = new MaxNativeAdLoader(getAdUnitId(), sdk, activity);
        // The report key is set as the SDK placement; trackRevenue prefers ad.getPlacement() and
        // falls back to the config key only when that is empty.
        nativeAdLoader.setPlacement(getReportKey());
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                Logger.verbose(AdStrings.decode(""),
                        AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + describeAd(ad));
                // The second argument follows a pattern used by all three request paths: 1 when a
                // request starts, 2 in the loaded callback, 3 in the load-failed callback.
                setLoadingState(false, 2);
                AppLovinMaxAdapter.this.nativeAd = ad;
                AppLovinMaxAdapter.this.nativeAdView = nativeAdView;
                // Records the load time on the stored ad; isExpired later asks shouldLoad about
                // this same object, and showInBanner calls clearLoadTime on it after display.
                recordLoadTime(AppLovinMaxAdapter.this.nativeAd);
                if (reporter != null) {
                    reporter.sendMapEvent(context, getName(), getPlacementId(), getType(), null);
                }

                // A native load does not call the listener here; it calls scheduleLoad(false), as
                // the banner onAdLoaded does, while the interstitial load calls onAdReady instead.
                scheduleLoad(false);
            }

            // Click callbacks in all three paths report the network name of the clicked ad to both
            // the reporter and the listener.
            @Override
            public void onNativeAdClicked(MaxAd ad) {
                Logger.verbose(AdStrings.decode(""), "");
                String networkName = getNetworkName(ad);
                if (reporter != null) {
                    reporter.sendTimedEvent(context, getName(), getPlacementId(), getType(), getAdUnitId(), networkName, null);
                }
                if (getListener() != null) {
                    getListener().onAdClick(networkName);
                }
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                Logger.verbose(AdStrings.decode(""),
                        AdStrings.decode("") + describeError(error) + AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode("") + getAdUnitId());
                // A failed native load reports progress code 4, the same code the banner failure
                // uses; the interstitial failure reports 12.
                setLoadingState(false, 3);
                if (reporter != null) {
                    reporter.sendEventShort(context, getName(), getPlacementId(), getType(), describeError(error), null);
                }
                if (getListener() != null) {
                    getListener().onAdProgress(4);
                }
            }
        });
        // Native revenue callbacks send sendEventFull and onAdLoadFailed with the network name,
        // the same pair the interstitial onAdDisplayed and renderBanner send, before passing the
        // ad to trackRevenue.
        nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                Logger.verbose(AdStrings.decode(""), "");
                String networkName = getNetworkName(ad);
                if (reporter != null) {
                    reporter.sendEventFull(context, getName(), getPlacementId(), getType(), getAdUnitId(), networkName, null);
                }
                if (getListener() != null) {
                    getListener().onAdLoadFailed(networkName);
                }
                trackRevenue(ad, getName());
            }
        });
        // The request event is sent before loadAd, so it precedes any callback event belonging to
        // this load.
        if (reporter != null) {
            reporter.sendNamedEvent(context, getName(), getPlacementId(), getType(), null);
        }
        Logger.verbose(AdStrings.decode(""), "");
        nativeAdLoader.loadAd();
    }

    /**
     * True when a config exists and reports isEnabled; showInBanner then reuses the view the SDK
     * delivered with the ad instead of inflating a layout and rendering into it.
     */
    private boolean isNativeAdCached() {
        return adConfig != null && adConfig.isEnabled();
    }

    @Override
    public boolean isVisible() {
        // Reports interstitial readiness: true when an interstitial exists, the SDK reports it
        // ready, and shouldLoad does not flag it; destroy uses this to decide between onAdReady
        // and a new request.
        return checkInterstitialReady();
    }

    @Override
    public boolean isReady() {
        // Reports banner readiness through hasLoadedBanner; setRefreshInterval uses it to skip a
        // new request while a usable banner is held.
        return hasLoadedBanner();
    }

    @Override
    public boolean isExpired() {
        // True when a native ad is held and shouldLoad flags it. With no stored ad, including
        // after showInBanner has cleared it, the result is false.
        boolean expired = nativeAd != null && !shouldLoad(nativeAd);
        if (expired) {
            Logger.debug(AdStrings.decode(""),
                    getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode("") + getName() + AdStrings.decode("") + expired);
        }
        return expired;
    }

    private boolean hasLoadedBanner() {
        // readyBannerView is not cleared by renderBanner, so after a banner is shown this check
        // keeps asking shouldLoad about the displayed view.
        boolean loaded = readyBannerView != null && !shouldLoad(readyBannerView);

        if (loaded) {
            Logger.debug(AdStrings.decode(""),
                    getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode("") + getName() + AdStrings.decode("") + loaded);
        }
        return loaded;
    }

    private boolean checkInterstitialReady() {
        boolean ready = interstitialAd != null && interstitialAd.isReady() && !shouldLoad(interstitialAd);
        if (ready) {
            Logger.debug(AdStrings.decode(""),
                    getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode("") + getName() + AdStrings.decode("") + ready);
        }
        return ready;
    }


    /**
     * Holds the layout and view ids for native views. createNativeAdView reads getLoadCount as a
     * layout resource, getShowCount as a layout style, and the other getters as ids for the binder
     * slots.
     */
    private AdStats viewIds;
    private int bannerType;

    private void setBannerType(int type) {
        this.bannerType = type;
    }

    @Override
    public void setAdStats(AdStats viewIds) {
        this.viewIds = viewIds;
        if (canShow()) {
            Logger.error(AdStrings.decode(""),
                    AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null) {
                getListener().onAdProgress(17);
            }
            return;
        }
        final Activity activity = getActivity();
        final AppLovinSdk sdk = getAppLovinSdk(activity);
        if (sdk == null) {
            Logger.error(AdStrings.decode(""),
                    AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null) {
                getListener().onAdProgress(1);
            }
            return;
        }
        if (!checkConfig()) {
            Logger.verbose(AdStrings.decode(""),
                    AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            if (getListener() != null) {
                getListener().onAdProgress(1);
            }
            return;
        }
        // When a stored native ad is expired, this call only schedules through scheduleLoad(true)
        // and returns without requesting.
        if (isExpired()) {
            Logger.debug(AdStrings.decode(""),
                    getPlacementId() + AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            scheduleLoad(true);
            return;
        }
        if (isLoading()) {
            Logger.debug(AdStrings.decode(""),
                    getPlacementId() + AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            if (getListener() != null) {
                getListener().onAdProgress(3);
            }
            return;
        }
        // The loading flag is set before the request so a second call during the load takes the
        // isLoading branch; an exception while building the loader is reported as progress code 6.
        setLoadingState(true, 1);
        try {
            loadNativeAd(sdk, activity);
        } catch (Exception e) {
            if (getListener() != null) {
                getListener().onAdProgress(6);
            }
        }
    }

    @Override
    public void setRefreshInterval(int type) {
        if (canShow()) {
            Logger.error(AdStrings.decode(""),
                    AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null) {
                getListener().onAdProgress(17);
            }
            return;
        }
        final AppLovinSdk sdk = getAppLovinSdk(getActivity());
        if (sdk == null) {
            Logger.error(AdStrings.decode(""),
                    AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null) {
                getListener().onAdProgress(1);
            }
            return;
        }
        if (!checkConfig()) {
            Logger.verbose(AdStrings.decode(""),
                    AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            if (getListener() != null) {
                getListener().onAdProgress(1);
            }
            return;
        }
        if (isReady()) {
            Logger.debug(AdStrings.decode(""),
                    AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            scheduleLoad(true);
            return;
        }
        if (isLoading()) {
            Logger.debug(AdStrings.decode(""),
                    AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            if (getListener() != null) {
                getListener().onAdProgress(3);
            }
        } else {
            requestBanner(type, sdk);
        }
    }

    @Override
    public void loadInto(ViewGroup parent) {
        renderBanner(parent);
    }

    @Override
    public String getPlacementId() {
        // Fixed id passed with the log lines and reporter events of this adapter.
        return AdStrings.decode("");
    }

    @Override
    public String getName() {
        // The config key is used as the adapter name; while no config is set this returns null,
        // and that null goes into logs and events.
        return adConfig != null ? adConfig.getKey() : null;
    }

    @Override
    public void destroy() {
        if (canShow()) {
            Logger.error(AdStrings.decode(""),
                    AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null) {
                getListener().onAdProgress(17);
            }
            return;
        }
        final Activity activity = getActivity();
        final AppLovinSdk sdk = getAppLovinSdk(activity);
        if (sdk == null) {
            Logger.error(AdStrings.decode(""),
                    AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null) {
                getListener().onAdProgress(1);
            }
            return;
        }
        if (!checkConfig()) {
            Logger.verbose(AdStrings.decode(""),
                    AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            if (getListener() != null) {
                getListener().onAdProgress(1);
            }
            return;
        }
        if (isVisible()) {
            Logger.debug(AdStrings.decode(""),
                    AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            if (getListener() != null) {
                getListener().onAdReady(this);
            }
        } else {
            if (isLoading()) {
                Logger.debug(AdStrings.decode(""),
                        AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
                if (getListener() != null) {
                    getListener().onAdProgress(3);
                }
                return;
            }
            requestInterstitial(sdk, activity);
        }
    }

    @Override
    public boolean showInterstitial() {
        Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode(""));
        return showInterstitialAd();
    }

    @Override
    public void showInBanner(ViewGroup container, AdStats viewIds) {
        if (viewIds != null) {
            this.viewIds = viewIds;
        }
        if (canShow()) {
            Logger.error(AdStrings.decode(""),
                    AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null) {
                getListener().onAdLoaded();
            }
            return;
        }
        Logger.verbose(AdStrings.decode(""), AdStrings.decode(""));
        try {
            MaxNativeAdView adView = null;
            // Either reuses the SDK-delivered view or inflates one from viewIds and has the loader
            // render the stored ad into it. If neither branch applies, adView stays null,
            // getParent throws, and the outer catch logs it.
            if (isNativeAdCached()) {
                adView = nativeAdView;
            } else if (nativeAdLoader != null && this.viewIds != null) {
                adView = createNativeAdView(this.viewIds, getContext());
                nativeAdLoader.render(adView, nativeAd);
            }

            // The view is detached from its previous parent before adding, since Android throws
            // when adding a view that already has a parent; this lets a cached view move between
            // containers.
            container.removeAllViews();
            ViewParent adParseView = adView.getParent();
            if (adParseView instanceof ViewGroup) {
                ((ViewGroup) adParseView).removeView(adView);
            }
            container.addView(adView);
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            // Options sizing and clickability are applied after the view is attached and filled,
            // so they act on the rendered asset views.
            prepareNativeAdView(adView);
            clearLoadTime(nativeAd);
            // Clearing nativeAd marks it consumed: isExpired then returns false, and a later
            // render has no ad to draw until the next native load stores one.
            nativeAd = null;
            if (reporter != null) {
                reporter.sendPageEvent(context, getName(), getPlacementId(), getType(), null);
            }
            if (getListener() != null) {
                getListener().onAdShow();
            }
        } catch (Exception e) {
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + e);
        }
    }

    /**
     * Moves readyBannerView into the container and records it as shownBannerView. The load time is
     * cleared first, and any exception inside is only logged, so callers get no failure signal.
     */
    private void renderBanner(ViewGroup container) {
        if (canShow()) {
            Logger.error(AdStrings.decode(""),
                    AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null) {
                getListener().onAdLoaded();
            }
        } else {
            Logger.verbose(AdStrings.decode(""), AdStrings.decode(""));
            try {
                clearLoadTime(readyBannerView);
                container.removeAllViews();
                ViewParent adParseView = readyBannerView.getParent();
                if (adParseView instanceof ViewGroup) {
                    ((ViewGroup) adParseView).removeView(readyBannerView);
                }
                container.addView(readyBannerView);
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                shownBannerView = readyBannerView;
                if (reporter != null) {
                    reporter.sendPageEvent(context, getName(), getPlacementId(), getType(), null);
                }
                if (getListener() != null) {
                    getListener().onAdShow();
                }
                // Reads the network name back from the tag written in onAdLoaded under the same
                // hashCode key expression; the inner catch leaves it null if the tag is missing or
                // not a String.
                String networkName = null;
                try {
                    networkName = readyBannerView != null ? (String) readyBannerView.getTag(AdStrings.decode("").hashCode()) : null;
                } catch (Exception ignored) {
                }
                if (reporter != null) {
                    reporter.sendEventFull(context, getName(), getPlacementId(), getType(), getAdUnitId(), networkName, null);
                }
                if (getListener() != null) {
                    getListener().onAdLoadFailed(networkName);
                }
            } catch (Exception e) {
                Logger.error(AdStrings.decode(""), AdStrings.decode("") + e);
            }
        }
    }

    private boolean showInterstitialAd() {
        if (canShow()) {
            Logger.error(AdStrings.decode(""),
                    AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null) {
                getListener().onAdLoaded();
            }
            return false;
        }
        // showAd receives the report key as placement, and the load time is cleared as soon as
        // showAd returns, before any display callback arrives.
        if (interstitialAd != null && interstitialAd.isReady()) {
            Logger.verbose(AdStrings.decode(""), "");
            interstitialAd.showAd(getReportKey());
            clearLoadTime(interstitialAd);
            if (reporter != null) {
                reporter.sendPageEvent(context, getName(), getPlacementId(), getType(), null);
            }
            if (getListener() != null) {
                getListener().onAdShow();
            }
            return true;
        } else {
            Logger.verbose(AdStrings.decode(""), AdStrings.decode(""));
            return false;
        }
    }

    /**
     * A null config rejects every name, a null or empty keyword list accepts every name, and
     * otherwise a name passes only if the list contains it; with keywords [a, b], "a" gives true
     * and "c" gives false.
     */
    protected boolean isNetworkEnabled(String network, AdItem config) {
        if (config == null) {
            return false;
        }
        List<String> networks = config.getKeywords();
        if (networks == null || networks.isEmpty()) {
            return true;
        }
        return networks.contains(network);
    }

    /**
     * Acts only when the keyword list is non-empty, so with no keywords the SDK's own clickability
     * is left as is. Otherwise each asset view becomes clickable if its name passes
     * isNetworkEnabled; exceptions, including a null adConfig, are swallowed.
     */
    private void setViewsClickable(MaxNativeAdView ad) {
        try {
            List<String> networks = adConfig.getKeywords();
            if (networks != null && !networks.isEmpty() && ad != null) {
                View view;

                view = ad.getTitleTextView();
                if (view != null) {
                    view.setClickable(isNetworkEnabled(AdStrings.decode(""), adConfig));
                }
                view = ad.getBodyTextView();
                if (view != null) {
                    view.setClickable(isNetworkEnabled(AdStrings.decode(""), adConfig));
                }
                view = ad.getIconImageView();
                if (view != null) {
                    view.setClickable(isNetworkEnabled(AdStrings.decode(""), adConfig));
                }
                view = ad.getCallToActionButton();
                if (view != null) {
                    view.setClickable(isNetworkEnabled(AdStrings.decode(""), adConfig));
                }
                view = ad.getMainView();
                if (view != null) {
                    view.setClickable(isNetworkEnabled(AdStrings.decode(""), adConfig));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Called from showInBanner after the view is attached; sizing runs before clickability, and
     * both methods swallow their own exceptions so display is not interrupted.
     */
    private void prepareNativeAdView(MaxNativeAdView adView) {
        // Options控件需要设置固定的宽高
        sizeOptionsView(adView);

        setViewsClickable(adView);
    }

    // 调整 Options 控件的大小
    private void sizeOptionsView(MaxNativeAdView adView) {
        // Only the first child of the options container is changed: its layout params become
        // wrap_content both ways, and if it is an AppLovinOptionsView its own first child becomes
        // a square of 18dp converted by AdUtils.dpToPx.
        if (adView != null) {
            try {
                ViewGroup optionParent = adView.getOptionsContentViewGroup();
                if (optionParent != null && optionParent.getChildCount() > 0) {
                    View view = optionParent.getChildAt(0);
                    if (view != null) {
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        if (lp != null) {
                            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            view.setLayoutParams(lp);
                        }
                    }

                    // Separate try so a failure in the icon resize is logged, while failures
                    // elsewhere in this method are swallowed silently by the outer catch.
                    try {
                        // 将 Options 图标设为 18dp
                        if (view instanceof AppLovinOptionsView) {
                            View ad = ((AppLovinOptionsView) view).getChildAt(0);
                            ViewGroup.LayoutParams lp = ad.getLayoutParams();
                            if (lp != null) {
                                final int optionsViewSize = AdUtils.dpToPx(context, 18);
                                lp.height = optionsViewSize;
                                lp.width = optionsViewSize;
                                ad.setLayoutParams(lp);
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(AdStrings.decode(""), AdStrings.decode("") + e);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Builds a new MaxInterstitialAd on each request; the loading flag is set first so destroy
     * calls during the load see isLoading and report code 3.
     */
    private void requestInterstitial(final AppLovinSdk sdk, Activity activity) {
        setLoadingState(true, 1);
        interstitialAd = new MaxInterstitialAd(getAdUnitId(), sdk, activity);
        // 插页广告回调
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger.verbose(AdStrings.decode(""),
                        AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + describeAd(ad));
                setLoadingState(false, 2);
                recordLoadTime(interstitialAd);
                if (reporter != null) {
                    reporter.sendMapEvent(context, getName(), getPlacementId(), getType(), null);
                }
                if (getListener() != null) {
                    // Unlike native and banner loads, a loaded interstitial is announced directly
                    // through onAdReady with this adapter.
                    getListener().onAdReady(AppLovinMaxAdapter.this);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.verbose(AdStrings.decode(""),
                        AdStrings.decode("") + describeError(error) + AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode("") + getAdUnitId());
                setLoadingState(false, 3);
                if (reporter != null) {
                    reporter.sendEventShort(context, getName(), getPlacementId(), getType(), describeError(error), null);
                }
                if (getListener() != null) {
                    getListener().onAdProgress(12);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger.verbose(AdStrings.decode(""), "");
                String networkName = getNetworkName(ad);
                if (reporter != null) {
                    reporter.sendEventFull(context, getName(), getPlacementId(), getType(), getAdUnitId(), networkName, null);
                }
                if (getListener() != null) {
                    getListener().onAdLoadFailed(networkName);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.verbose(AdStrings.decode(""), "");
                // After the interstitial closes it is destroyed and the field cleared, so
                // isVisible returns false and the next destroy call requests a new one.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                if (getListener() != null) {
                    getListener().onAdDismiss();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.verbose(AdStrings.decode(""), "");
                String networkName = getNetworkName(ad);
                if (reporter != null) {
                    reporter.sendTimedEvent(context, getName(), getPlacementId(), getType(), getAdUnitId(), networkName, null);
                }
                if (getListener() != null) {
                    getListener().onAdClick(networkName);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A display failure logs the SDK message and calls onAdLoaded; unlike onAdHidden,
                // it leaves the interstitialAd field in place.
                Logger.verbose(AdStrings.decode(""),
                        AdStrings.decode("") + getErrorMessage(error));
                if (getListener() != null) {
                    getListener().onAdLoaded();
                }
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                Logger.verbose(AdStrings.decode(""), "");
                trackRevenue(ad, getName());
            }
        });
        if (reporter != null) {
            reporter.sendNamedEvent(context, getName(), getPlacementId(), getType(), null);
        }
        Logger.verbose(AdStrings.decode(""), "");
        interstitialAd.loadAd();
    }

    /**
     * Banners use adConfig.getUrl() as the ad unit id, where the native and interstitial paths use
     * getAdUnitId, and the activity is fetched here without the try/catch that getActivity adds.
     */
    private void requestBanner(int type, final AppLovinSdk sdk) {
        setLoadingState(true, 1);

        setBannerType(type);
        MaxAdFormat adFormat = adFormatsByType.get(type);
        if (adFormat == null) {
            adFormat = MaxAdFormat.BANNER;
        }
        Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + adFormat + AdStrings.decode("") + type);
        Activity activity = MPR.getCurrentActivity((Application) context.getApplicationContext());
        pendingBannerView = new MaxAdView(adConfig.getUrl(), adFormat, sdk, activity);
        // Sizes the view by format: BANNER gets match_parent width and 50dp height, MREC a fixed
        // 300 by 250dp box, both converted with AdUtils.dpToPx.
        if (adFormat == MaxAdFormat.BANNER) {
            final int height = AdUtils.dpToPx(context, 50);
            pendingBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else if (adFormat == MaxAdFormat.MREC) {
            final int width = AdUtils.dpToPx(context, 300);
            final int height = AdUtils.dpToPx(context, 250);
            pendingBannerView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }

        // 横幅广告回调
        pendingBannerView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Logger.verbose(AdStrings.decode(""), "");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Logger.verbose(AdStrings.decode(""), "");
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                Logger.verbose(AdStrings.decode(""),
                        AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + describeAd(ad));
                setLoadingState(false, 2);
                recordLoadTime(pendingBannerView);
                // The loaded view becomes the ready one; pendingBannerView still points to the
                // same object until the next requestBanner replaces it.
                readyBannerView = pendingBannerView;
                if (readyBannerView != null) {
                    // The network name is kept as a view tag so renderBanner can report it later
                    // without access to the MaxAd.
                    readyBannerView.setTag(AdStrings.decode("").hashCode(), getNetworkName(ad));
                }
                if (reporter != null) {
                    reporter.sendMapEvent(context, getName(), getPlacementId(), getType(), null);
                }
                scheduleLoad(false);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger.verbose(AdStrings.decode(""), "");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.verbose(AdStrings.decode(""), "");
                if (getListener() != null) {
                    getListener().onAdDismiss();
                }
                // Refresh is stopped on shownBannerView, which is the view renderBanner last
                // displayed, not necessarily the view whose listener received this callback.
                if (shownBannerView != null) {
                    shownBannerView.stopAutoRefresh();
                }
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                Logger.verbose(AdStrings.decode(""), "");
                String networkName = getNetworkName(ad);
                if (reporter != null) {
                    reporter.sendTimedEvent(context, getName(), getPlacementId(), getType(), getAdUnitId(), networkName, null);
                }
                if (getListener() != null) {
                    getListener().onAdClick(networkName);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.verbose(AdStrings.decode(""),
                        AdStrings.decode("") + describeError(error) + AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode("") + getAdUnitId());
                setLoadingState(false, 3);
                if (reporter != null) {
                    reporter.sendEventShort(context, getName(), getPlacementId(), getType(), describeError(error), null);
                }
                if (getListener() != null) {
                    getListener().onAdProgress(4);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Logger.verbose(AdStrings.decode(""), "");
            }
        });

        pendingBannerView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                Logger.verbose(AdStrings.decode(""), "");
                trackRevenue(ad, getName());
            }
        });
        if (reporter != null) {
            reporter.sendNamedEvent(context, getName(), getPlacementId(), getType(), null);
        }
        Logger.verbose(AdStrings.decode(""), "");
        pendingBannerView.setPlacement(getReportKey());
        // stopAutoRefresh right after loadAd keeps this view from refreshing on its own; a new
        // banner comes from another setRefreshInterval call.
        pendingBannerView.loadAd();
        pendingBannerView.stopAutoRefresh();
    }

    /**
     * Puts replacement at src's index in the same parent, copying padding, id and layout params so
     * id lookups and layout still match. A null layout params falls back to wrap_content both
     * ways; with no parent nothing is swapped.
     */
    private void replaceView(View src, View replacement) {
        Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode(""));
        if (src != null && replacement != null) {
            replacement.setPadding(src.getPaddingLeft(), src.getPaddingTop(), src.getPaddingRight(), src.getPaddingBottom());
            replacement.setId(src.getId());

            ViewGroup.LayoutParams lp = src.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            ViewGroup parent = (ViewGroup) src.getParent();
            if (parent != null) {
                int count = parent.indexOfChild(src);
                parent.removeView(src);
                parent.addView(replacement, count, lp);
            }
        }
    }

    @Override
    public void init(Context context, AdItem adItem) {
        super.init(context, adItem);
    }

    /**
     * Builds a log text around the error code; a null error is treated as code 0 and takes the
     * last branch, while 204 and -1009 get their own texts.
     */
    private String describeError(MaxError error) {
        int errorCode = error != null ? error.getCode() : 0;
        if (errorCode == 204) {
            return AdStrings.decode("") + errorCode + AdStrings.decode("");
        } else if (errorCode == -1009) {
            return AdStrings.decode("") + errorCode + AdStrings.decode("");
        } else {
            return AdStrings.decode("") + errorCode + AdStrings.decode("");
        }
    }

    private String getErrorMessage(MaxError error) {
        // Uses the SDK message when an error exists; only a null error falls back to
        // describeError, which then reports code 0.
        return error != null ? error.getMessage() : describeError(error);
    }

    /**
     * Picks a layout, makes sure the call-to-action slot is a Button, then binds slot ids from
     * viewIds. When getLoadCount is not positive, getShowCount picks a built-in style: load count
     * 0 with show count 3 gives cpu_layout_large, while show count 9 maps to 0 and falls back to
     * cpu_layout_small.
     */
    private MaxNativeAdView createNativeAdView(AdStats viewIds, Context context) {
        int layoutId = viewIds.getLoadCount();
        int aliasType = viewIds.getShowCount();
        if (layoutId <= 0) {
            if (aliasType > 0) {
                layoutId = layoutForStyle(aliasType);
                if (layoutId <= 0) {
                    layoutId = R.layout.cpu_layout_small;
                }
                // Writes the built-in ids into the shared viewIds so the binder below matches the
                // built-in layout; they stay there for later showInBanner calls that pass null
                // ids.
                registerNativeViewIds();
            } else {
                Logger.error(AdStrings.decode(""), AdStrings.decode(""));
                layoutId = 0;
            }
        }
        // Inflated without a parent, so the root's XML layout params are not applied until the
        // view is added to a container.
        View root = LayoutInflater.from(this.context).inflate(layoutId, null);
        View ctaView = root.findViewById(viewIds.getPriority());
        // MaxNativeAdView exposes the call-to-action as a Button, so another view type under that
        // id is swapped for a Button with its text colors and background at the same position.
        if (!(ctaView instanceof Button)) {
            Button button = new Button(this.context);
            if (ctaView instanceof TextView) {
                button.setTextColor(((TextView) ctaView).getTextColors());
            }
            button.setBackground(ctaView.getBackground());
            replaceView(ctaView, button);
        }
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(root)
                .setTitleTextViewId(viewIds.getErrorCount())
                .setBodyTextViewId(viewIds.getCloseCount())
                .setAdvertiserTextViewId(viewIds.getDuration())
                .setIconImageViewId(viewIds.getTimeoutCount())
                .setMediaContentViewGroupId(viewIds.getFillCount())
                .setOptionsContentViewGroupId(viewIds.getRetryCount()).setCallToActionButtonId(viewIds.getPriority()).build();
        // The view is created with the context passed in, while the layout above was inflated with
        // the adapter's own context field.
        return new MaxNativeAdView(binder, context);
    }

    /**
     * Returns null if the current-activity lookup throws; callers pass the result straight to
     * getAppLovinSdk.
     */
    private Activity getActivity() {
        Activity activity = null;
        try {
            activity = MPR.getCurrentActivity((Application) context.getApplicationContext());
        } catch (Exception ignored) {
        }
        return activity;
    }

    /**
     * Returns null when no key is found, which the entry methods report as progress code 1.
     * Otherwise getInstance is called with the key and the shared settings, which are built from
     * the activity of the first successful call.
     */
    private static AppLovinSdk getAppLovinSdk(Activity activity) {
        String appLovinKey = getAppLovinKey(activity);
        Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + !TextUtils.isEmpty(appLovinKey));
        if (TextUtils.isEmpty(appLovinKey)) {
            return null;
        }
        if (sdkSettings == null) {
            sdkSettings = new AppLovinSdkSettings(activity);
        }
        return AppLovinSdk.getInstance(appLovinKey, sdkSettings, activity);
    }

    /**
     * Maps style numbers 1 to 5 to the built-in layouts; any other number gives 0, which
     * createNativeAdView replaces with cpu_layout_small.
     */
    private int layoutForStyle(int aliasType) {
        int layoutRes = 0;
        if (aliasType == 1) {
            layoutRes = R.layout.cpu_layout_small;
        } else if (aliasType == 2) {
            layoutRes = R.layout.cpu_layout_medium;
        } else if (aliasType == 3) {
            layoutRes = R.layout.cpu_layout_large;
        } else if (aliasType == 4) {
            layoutRes = R.layout.cpu_layout_full;
        } else if (aliasType == 5) {
            layoutRes = R.layout.cpu_layout_tiny;
        }
        return layoutRes;
    }

    /**
     * Each setter is paired with the getter of the same name that createNativeAdView passes to the
     * binder, except setRequestCount, whose id the binder does not read.
     */
    private void registerNativeViewIds() {
        viewIds.setErrorCount(R.id.cpu_native_title);
        viewIds.setCloseCount(R.id.cpu_native_social);
        viewIds.setDuration(R.id.cpu_native_detail);
        viewIds.setTimeoutCount(R.id.cpu_native_icon);
        viewIds.setPriority(R.id.cpu_native_action_btn);
        viewIds.setRequestCount(R.id.cpu_native_image_cover);
        viewIds.setRetryCount(R.id.cpu_native_ad_choices_container);
        viewIds.setFillCount(R.id.cpu_native_media_cover);
    }

    /**
     * Builds a log suffix from network name, network placement and revenue times 1000, so revenue
     * 0.5 becomes 500.0. A separator follows each part whenever the builder is non-empty; a null
     * ad or any exception gives an empty string.
     */
    private String describeAd(final MaxAd ad) {
        try {
            String networkName = null, networkPlacement = null, revenue = null;
            if (ad != null) {
                networkName = ad.getNetworkName();
                networkPlacement = ad.getNetworkPlacement();
                revenue = String.valueOf(ad.getRevenue() * 1000);
            }
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(networkName)) {
                builder.append(AdStrings.decode("") + networkName);
            }
            if (builder.length() > 0) {
                builder.append(AdStrings.decode(""));
            }
            if (!TextUtils.isEmpty(networkPlacement)) {
                builder.append(AdStrings.decode("") + networkPlacement);
            }
            if (builder.length() > 0) {
                builder.append(AdStrings.decode(""));
            }
            if (!TextUtils.isEmpty(revenue)) {
                builder.append(AdStrings.decode("") + revenue + AdStrings.decode(""));
            }
            if (builder.length() > 0) {
                return AdStrings.decode("") + builder.toString();
            } else {
                return builder.toString();
            }
        } catch (Exception ignored) {
            return "";
        }
    }

    private String getNetworkName(MaxAd ad) {
        return ad != null ? ad.getNetworkName() : null;
    }


    /**
     * The remote map is used when present, and the local map only when the remote one is null; two
     * sub-map names are tried in turn. If no non-empty key is found there, AdUtils.getConfigValue
     * supplies it, and the result may still be null or empty.
     */
    private static String getAppLovinKey(Context context) {
        String key = null;

        Map<String, Map<String, String>> remoteMap = AdConfigManager.getInstance(context).getRemoteMap();
        if (remoteMap == null) {
            remoteMap = AdConfigManager.getInstance(context).getLocalMap();
        }
        if (remoteMap != null) {
            Map<String, String> maxMap = remoteMap.get(AdStrings.decode(""));
            if (maxMap == null) {
                maxMap = remoteMap.get(AdStrings.decode(""));
            }
            if (maxMap != null) {
                key = maxMap.get(AdStrings.decode(""));
            }
        }

        if (TextUtils.isEmpty(key)) {
            key = AdUtils.getConfigValue(context, AdStrings.decode(""));
        }

        return key;
    }


    /**
     * The first get avoids the SDK lookup once initialized, and getAndSet lets only one caller go
     * on if two pass that check. With no key the flag stays false, so a later call can try again;
     * all exceptions are swallowed.
     */
    public static void initialize(Context context) {
        try {
            if (!sdkInitialized.get()) {
                final AppLovinSdk appLovinSdk = getAppLovinSdk(MPR.getCurrentActivity((Application) context.getApplicationContext()));
                if (appLovinSdk != null && !sdkInitialized.getAndSet(true)) {

                    try {
                        appLovinSdk.setMediationProvider(AdStrings.decode(""));
                    } catch (Exception ignored) {
                    }

                    // Test device ids are set only when a resolved config value equals a fixed
                    // string and a stored id is non-empty; that id is passed as a one-element
                    // list.
                    if (TextUtils.equals(AdConfigManager.getInstance(context).resolveKey(AdStrings.decode("")), AdStrings.decode(""))) {
                        String testAdUnitId = AdUtils.getStoredValue(context, AdStrings.decode(""));
                        Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + testAdUnitId);
                        if (!TextUtils.isEmpty(testAdUnitId)) {
                            appLovinSdk.getSettings().setTestDeviceAdvertisingIds(Arrays.asList(testAdUnitId));
                        }
                    }

                    appLovinSdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
                        @Override
                        public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                            Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode(""));
                        }
                    });
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds an AdInfo from the ad's revenue, unit id, format display name, placement, network
     * data and an AdUtils country code, then hands it to reportFailure. A null ad, or no SDK being
     * available, ends in the catch, which only logs.
     */
    private void trackRevenue(MaxAd ad, String placement) {
        try {
            double revenue = ad.getRevenue();
            getAppLovinSdk(getActivity()).getConfiguration().getCountryCode();
            final String networkName = ad.getNetworkName();
            final String placementId = ad.getAdUnitId();
            final MaxAdFormat adFormat = ad.getFormat();
            String finalPlacement = ad.getPlacement();
            // The ad's own placement wins; the passed name, which callers give as getName(), is
            // used only when the ad has none.
            if (TextUtils.isEmpty(finalPlacement)) {
                finalPlacement = placement;
            }
            final String sdkPlacement = ad.getNetworkPlacement();
            final String precision = ad.getRevenuePrecision();
            final String unitId = adFormat.getDisplayName();
            final String countryCode = AdUtils.getCountryCode(context);
            // placementId holds the ad unit id and unitId the format display name; the constructor
            // receives them in that order, followed by placement, country, network name, network
            // placement and precision.
            AdInfo adInfo = new AdInfo(revenue, placementId, unitId, finalPlacement, countryCode, networkName, sdkPlacement, precision);
            try {
                Logger.verboseIfDebug(AdStrings.decode(""),
                        AdStrings.decode("") + placementId + AdStrings.decode("") + adInfo.toJson().toString(2));
            } catch (Exception ignored) {
            }
            reportFailure(placementId, adInfo);
        } catch (Exception e) {
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + e);
        }
    }
}
