/*
 * Wraps the TradPlus SDK so one loader object can fetch and display three kinds of ads: native,
 * interstitial and banner. Each kind follows the same cycle: a public entry method passes a chain
 * of guard checks, starts a TradPlus request, and stores the ad object when the SDK reports
 * success. A second public method later attaches that stored ad to a view or an activity, clears
 * its load timestamp and, for native and banner, drops the reference. SDK callbacks feed three
 * places: the inherited loading state, the optional reporter, and the listener. Native rendering
 * depends on the AdStats passed in before the load, which supplies the layout and child view ids.
 */
package ad.loader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.widget.MBAdChoice;
import com.mp.md.simple.AdStrings;
import com.mp.md.simple.MPR;
import com.mp.md.simple.R;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPImageLoader;
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;
import com.tradplus.ads.open.nativead.TPNativeAdRender;

import ad.sdk.core.AdPayload;
import ads.config.model.AdItem;
import ad.log.Logger;
import app.event.report.EventSink;
import app.ads.core.AdStats;
import ads.config.core.util.AdUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each public override drives one ad kind. setAdStats, showInBanner and isExpired handle native;
 * destroy, showInterstitial and isVisible handle interstitial; setRefreshInterval, loadInto and
 * isReady handle banner.
 */
public class TradPlusAdapter extends BaseAdLoader {

    /**
     * Set by setAdStats and, when a non-null value is passed, by showInBanner. Its int slots hold
     * the layout and view resource ids that the native render callback reads back, and that
     * callback dereferences it without a null check.
     */
    private AdStats adConfig2 = null;

    /**
     * Assigned as soon as destroy builds the request rather than on success, so isVisible must
     * also ask the SDK whether it is ready. It is cleared only in onAdClosed.
     */
    private TPInterstitial interstitialAd;
    /**
     * Holds a banner only after a successful load; loadInto sets it back to null after attaching
     * it.
     */
    private TPBanner bannerAd;
    /**
     * Holds a native ad only after a successful load; showInBanner sets it back to null once the
     * ad has been handed to the SDK for display.
     */
    private TPNative nativeAd;

    /**
     * Static, so it is shared by every adapter instance in the process; init uses getAndSet so
     * that TradPlusSdk.initSdk runs at most once, even when several loaders are initialised.
     */
    private static AtomicBoolean sdkInitialized = new AtomicBoolean(false);

    /**
     * Stores the fixed native child view ids into the AdStats slots. renderAdView later reads them
     * back through the matching getters: title through getErrorCount, social through getDuration,
     * detail through getCloseCount, icon through getTimeoutCount, action button through
     * getPriority, image through getRequestCount, ad choices through getRetryCount and media
     * through getFillCount.
     */
    private void bindNativeViews() {
        this.adConfig2.setErrorCount(R.id.cpu_native_title);
        this.adConfig2.setDuration(R.id.cpu_native_social);
        this.adConfig2.setCloseCount(R.id.cpu_native_detail);
        this.adConfig2.setTimeoutCount(R.id.cpu_native_icon);
        this.adConfig2.setPriority(R.id.cpu_native_action_btn);
        this.adConfig2.setRequestCount(R.id.cpu_native_image_cover);
        this.adConfig2.setRetryCount(R.id.cpu_native_ad_choices_container);
        this.adConfig2.setFillCount(R.id.cpu_native_media_cover);
    }

    /**
     * A null error gives a null message, which is then concatenated into log text and passed to
     * the reporter as is.
     */
    private String getErrorMessage(TPAdError error) {
        return error != null ? error.getErrorMsg() : null;
    }

    /**
     * Asks MPR for the current activity, starting from the application context. Native requests
     * use it here; the interstitial and banner paths make the same call inline.
     */
    private Activity getActivity() {
        return MPR.getCurrentActivity((Application) this.context.getApplicationContext());
    }

    /**
     * Picks the network-side unit id for revenue reporting. A null info gives null. For a source
     * whose name matches the decoded constant, the id comes from configBean, falling back to
     * adSourceId when that is empty. For every other source it is adSourceId.
     */
    private String resolveUnitId(TPAdInfo info) {
        String unitId = null;
        try {
            if (info == null) {
                return null;
            }
            // The comparison is called on the constant, so a null adSourceName simply counts as no
            // match instead of throwing.
            if (AdStrings.decode("").equalsIgnoreCase(info.adSourceName)) {
                if (info.configBean != null) {
                    unitId = info.configBean.getUnitId();
                }
                if (TextUtils.isEmpty(unitId)) {
                    unitId = info.adSourceId;
                }
            } else {
                unitId = info.adSourceId;
            }
        } catch (Exception e) {
            // Any exception returns whatever unitId had been found before the failure, which may
            // be null.
            return unitId;
        }
        return unitId;
    }

    /**
     * Requires a non-null adInfo. Example: ecpm "1.5", bidding true, precision matching the
     * constant and ecpmExact "1.523" gives 1.523. An unparsable exact value falls back to 1.5, and
     * if ecpm cannot be parsed either the result is 0.0.
     */
    private double parseEcpm(TPAdInfo adInfo) {
        double value;
        String ecpmText = adInfo.ecpm;
        boolean isBiddingNetwork = adInfo.isBiddingNetwork;
        String ecpmPrecision = adInfo.ecpmPrecision;
        String ecpmExact = adInfo.ecpmExact;
        String targetEcpm = ecpmText;
        // The exact price replaces ecpm only for bidding networks whose precision matches, and
        // only when it is non-empty.
        if (isBiddingNetwork && AdStrings.decode("").equalsIgnoreCase(ecpmPrecision)) {
            if (!TextUtils.isEmpty(ecpmExact)) {
                targetEcpm = ecpmExact;
            }
        }
        try {
            // Double.parseDouble throws for a null string as well as for bad text, so both cases
            // land in the fallback.
            value = Double.parseDouble(targetEcpm);
        } catch (Exception exception) {
            try {
                value = Double.parseDouble(ecpmText);
            } catch (Exception exception1) {
                value = 0.0;
            }
        }
        return value;
    }

    /**
     * Maps type codes 1 to 5 to the bundled native layouts (small, medium, large, full, tiny). Any
     * other code, including 0, returns 0, which callers treat as "no layout".
     */
    private int getLayoutResId(int type) {
        if (type == 1)
            return R.layout.cpu_layout_small;
        if (type == 2)
            return R.layout.cpu_layout_medium;
        if (type == 3)
            return R.layout.cpu_layout_large;
        if (type == 4)
            return R.layout.cpu_layout_full;
        if (type == 5)
            return R.layout.cpu_layout_tiny;
        return 0;
    }

    /**
     * Builds the suffix appended to load-success log lines from the source name, the source id and
     * the parsed eCPM. Each piece is added only when non-empty, with separators in between and a
     * prefix when anything was built. A null adInfo yields "", and any exception also yields "".
     */
    private String buildAdInfoText(TPAdInfo adInfo) {
        try {
            String infoText;
            String networkName = null;
            String positionId = null;
            String revenue = null;
            if (adInfo != null) {
                networkName = adInfo.adSourceName;
                positionId = adInfo.adSourceId;
                // String.valueOf of a double is never empty (an unparsable price still gives
                // "0.0"), so whenever adInfo is non-null the revenue piece is always present.
                revenue = String.valueOf(parseEcpm(adInfo));
            }
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(networkName)) {
                builder.append(AdStrings.decode("") + networkName);
            }
            // The separator depends only on whether earlier text exists, so a missing position id
            // still leaves the separator that follows the name.
            if (builder.length() > 0) {
                builder.append(AdStrings.decode(""));
            }
            if (!TextUtils.isEmpty(positionId)) {
                builder.append(AdStrings.decode("") + positionId);
            }
            if (builder.length() > 0) {
                builder.append(AdStrings.decode(""));
            }
            if (!TextUtils.isEmpty(revenue)) {
                builder.append(AdStrings.decode("")).append(revenue).append(AdStrings.decode(""));
            }
            // The prefix is added only when some piece was appended, so an empty result stays
            // exactly "".
            if (builder.length() > 0) {
                infoText = AdStrings.decode("") + builder.toString();
            } else {
                infoText = builder.toString();
            }
            return infoText;
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * A null info yields a null source name. That null is what gets forwarded to the reporter and
     * listener in the impression and click callbacks.
     */
    private String getAdSourceName(TPAdInfo adInfo) {
        return adInfo != null ? adInfo.adSourceName : null;
    }

    /**
     * Returns true only when it has appended an MBAdChoice built from the network's Campaign
     * object; renderAdView then skips its own ad-choice fallback. Other network objects, a null
     * adData (caught) or any other exception return false.
     */
    private boolean addAdChoice(ViewGroup container, TPCustomNativeAd adData) {
        try {
            Object customNetworkObj = adData.getCustomNetworkObj();
            if (customNetworkObj instanceof Campaign) {
                MBAdChoice choice = new MBAdChoice(this.context);
                choice.setCampaign((Campaign) customNetworkObj);
                container.addView(choice);
                return true;
            }
        } catch (Exception e) {
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + e);
            return false;
        }
        return false;
    }

    /**
     * Called from every onAdImpression. It chooses the price the same way parseEcpm does, logs
     * every input, and falls back to ecpm and then to 0.0 when parsing fails. It then sends an
     * AdPayload through reportError keyed by the ad unit id. A null info sends nothing, and
     * payload errors are only logged.
     */
    private void reportRevenue(TPAdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        String ecpmText = adInfo.ecpm;
        boolean isBiddingNetwork = adInfo.isBiddingNetwork;
        String ecpmPrecision = adInfo.ecpmPrecision;
        String ecpmExact = adInfo.ecpmExact;
        String targetEcpm = ecpmText;
        if (isBiddingNetwork && AdStrings.decode("").equalsIgnoreCase(ecpmPrecision)) {
            if (!TextUtils.isEmpty(ecpmExact)) {
                targetEcpm = ecpmExact;
            }
        }
        Logger.verboseIfDebug(AdStrings.decode(""), getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode("") + isBiddingNetwork + AdStrings.decode("") + ecpmText + AdStrings.decode("") + ecpmExact + AdStrings.decode("") + targetEcpm);
        double valueDouble = 0.0;
        try {
            valueDouble = Double.parseDouble(targetEcpm);
        } catch (Exception e) {
            try {
                valueDouble = Double.parseDouble(ecpmText);
            } catch (Exception e2) {
            }
        }
        try {
            // The payload carries the price, this loader's unit id, type and name, and the device
            // country code. It also carries the network source name, the resolved network unit id
            // and the precision string unchanged.
            AdPayload payload = new AdPayload(valueDouble, getAdUnitId(), getType(), getName(), AdUtils.getCountryCode(this.context), adInfo.adSourceName, resolveUnitId(adInfo), ecpmPrecision);
            reportError(getAdUnitId(), payload);
        } catch (Exception e) {
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + e);
        }
    }

    /**
     * A null error maps to code 0, which onAdProgress then receives as the failure code.
     */
    private int getErrorCode(TPAdError error) {
        return error != null ? error.getErrorCode() : 0;
    }

    /**
     * Reports whether a banner is held and shouldLoad does not ask for a fresh one.
     * setRefreshInterval uses this to skip a new banner request.
     */
    @Override
    public boolean isReady() {
        boolean ready = false;
        if (this.bannerAd != null && !shouldLoad(this.bannerAd)) {
            ready = true;
        }
        if (ready) {
            Logger.debug(AdStrings.decode(""), getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode("") + getName() + AdStrings.decode("") + ready);
        }
        return ready;
    }

    /**
     * Displays the held native ad in the container. The canShow guard calls onAdLoaded and returns
     * before anything else. A non-null adConfig replaces adConfig2, otherwise the one stored by
     * setAdStats is used. After a successful show the ad is dropped, so the next setAdStats sees
     * isExpired false and loads again.
     */
    @Override
    public void showInBanner(final ViewGroup container, AdStats adConfig) {
        if (canShow()) {
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null) {
                getListener().onAdLoaded();
            }
            return;
        }
        Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + getPlacementId());
        if (adConfig != null) {
            this.adConfig2 = adConfig;
        }
        // With no held native ad this branch only logs; no listener callback fires.
        if (this.nativeAd == null) {
            Logger.error(AdStrings.decode(""), AdStrings.decode(""));
        } else {
            final TPCustomNativeAd customAd = this.nativeAd.getNativeAd();
            if (customAd != null) {
                // The report key is forwarded to showAd as the last argument, with null or empty
                // normalised to "".
                String reportKey = getReportKey();
                customAd.showAd(container, new TPNativeAdRender() {
                    @Override
                    public ViewGroup createAdLayoutView() {
                        try {
                            StringBuilder logBuilder = new StringBuilder();
                            int loads = TradPlusAdapter.this.adConfig2.getLoadCount();
                            int imps = TradPlusAdapter.this.adConfig2.getShowCount();
                            String customName = null;
                            try {
                                // The network name is lowercased with the default locale to form
                                // the lookup key. A failure leaves it null, which skips the
                                // per-network override.
                                customName = customAd.getCustomNetworkName();
                                if (customName != null)
                                    customName = customName.toLowerCase(Locale.getDefault());
                            } catch (Exception exception) {
                            }
                            logBuilder.append(AdStrings.decode(""));
                            int layoutId = 0;
                            // In this branch the stored counter values are used directly as layout
                            // resource ids. Example: loads L with getCounter(name) returning 0
                            // gives L; a positive counter value replaces it.
                            if (loads > 0) {
                                int layoutType = 0;
                                if (!TextUtils.isEmpty(customName))
                                    layoutType = TradPlusAdapter.this.adConfig2.getCounter(customName);
                                int finalType = (layoutType > 0) ? layoutType : loads;
                                logBuilder.append(AdStrings.decode(""))
                                        .append(TradPlusAdapter.this.getPlacementId())
                                        .append(AdStrings.decode(""))
                                        .append(loads)
                                        .append(AdStrings.decode(""))
                                        .append(customName)
                                        .append(AdStrings.decode(""))
                                        .append(layoutType)
                                        .append(AdStrings.decode(""))
                                        .append(TradPlusAdapter.this.getName())
                                        .append(AdStrings.decode(""));
                                Logger.verboseIfDebug(AdStrings.decode(""), logBuilder.toString());
                                layoutId = finalType;
                            } else if (imps > 0) {
                                int networkLayout = 0;
                                if (!TextUtils.isEmpty(customName))
                                    networkLayout = TradPlusAdapter.this.getLayoutResId(TradPlusAdapter.this.adConfig2.getLimit(customName));
                                int layoutType = TradPlusAdapter.this.getLayoutResId(imps);
                                if (layoutType <= 0)
                                    layoutType = R.layout.cpu_layout_small;
                                int finalType = (networkLayout > 0) ? networkLayout : layoutType;
                                logBuilder.append(AdStrings.decode(""))
                                        .append(TradPlusAdapter.this.getPlacementId())
                                        .append(AdStrings.decode(""))
                                        .append(layoutType)
                                        .append(AdStrings.decode(""))
                                        .append(customName)
                                        .append(AdStrings.decode(""))
                                        .append(networkLayout)
                                        .append(AdStrings.decode(""))
                                        .append(TradPlusAdapter.this.getName())
                                        .append(AdStrings.decode(""));
                                // Only this branch writes the fixed child ids into adConfig2. In
                                // the load-count branch, renderAdView finds children only if those
                                // slots were already filled.
                                TradPlusAdapter.this.bindNativeViews();
                                Logger.verboseIfDebug(AdStrings.decode(""), logBuilder.toString());
                                layoutId = finalType;
                            } else {
                                Logger.error(AdStrings.decode(""), AdStrings.decode(""));
                            }
                            // without a configured layout, inflating id 0 fails and the catch below returns an empty FrameLayout
                            return (ViewGroup) LayoutInflater.from(TradPlusAdapter.this.context).inflate(layoutId, null);
                        } catch (Exception e) {
                            Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + e);
                            return new FrameLayout(TradPlusAdapter.this.context);
                        }
                    }

                    @Override
                    public ViewGroup renderAdView(TPNativeAdView adView) {
                        try {
                            ViewGroup adLayoutView = createAdLayoutView();
                            if (adView != null) {
                                ImageView mainImageView = null;
                                View mediaView = adView.getMediaView();
                                Drawable mainImage = adView.getMainImage();
                                String mainImageUrl = adView.getMainImageUrl();
                                // Only one main visual is used, in this order: the SDK media view
                                // into the media container, else the drawable, else the image URL.
                                // When the media view wins, mainImageView stays null.
                                if (mediaView != null) {
                                    ViewGroup mediaContainer = adLayoutView.findViewById(TradPlusAdapter.this.adConfig2.getFillCount());
                                    if (mediaContainer != null)
                                        mediaContainer.addView(mediaView);
                                } else if (mainImage != null) {
                                    mainImageView = adLayoutView.findViewById(TradPlusAdapter.this.adConfig2.getRequestCount());
                                    if (mainImageView != null)
                                        mainImageView.setImageDrawable(mainImage);
                                } else if (mainImageUrl != null) {
                                    mainImageView = adLayoutView.findViewById(TradPlusAdapter.this.adConfig2.getRequestCount());
                                    if (mainImageView != null)
                                        TPImageLoader.getInstance().loadImage(mainImageView, mainImageUrl);
                                }
                                View iconContainer = adLayoutView.findViewById(TradPlusAdapter.this.adConfig2.getTimeoutCount());
                                ImageView iconView = null;
                                // The icon slot may be a container, in which case a new ImageView
                                // is appended, or an ImageView that is filled in place. A drawable
                                // is preferred over a URL either way.
                                if (iconContainer instanceof ViewGroup) {
                                    if (adView.getIconImage() != null) {
                                        iconView = new ImageView(TradPlusAdapter.this.context);
                                        iconView.setImageDrawable(adView.getIconImage());
                                        ((ViewGroup) iconContainer).addView(iconView);
                                    } else if (adView.getIconImageUrl() != null) {
                                        iconView = new ImageView(TradPlusAdapter.this.context);
                                        TPImageLoader.getInstance().loadImage(iconView, adView.getIconImageUrl());
                                        ((ViewGroup) iconContainer).addView(iconView);
                                    }
                                } else if (iconContainer instanceof ImageView) {
                                    iconView = (ImageView) iconContainer;
                                    if (adView.getIconImage() != null) {
                                        iconView.setImageDrawable(adView.getIconImage());
                                    } else if (adView.getIconImageUrl() != null) {
                                        TPImageLoader.getInstance().loadImage(iconView, adView.getIconImageUrl());
                                    }
                                }
                                // Title, subtitle and call-to-action are set only when both the
                                // view and the text exist, so layouts may leave any of them out.
                                TextView titleView = adLayoutView.findViewById(TradPlusAdapter.this.adConfig2.getErrorCount());
                                if (titleView != null && adView.getTitle() != null)
                                    titleView.setText(adView.getTitle());
                                TextView subTitleView = adLayoutView.findViewById(TradPlusAdapter.this.adConfig2.getCloseCount());
                                if (subTitleView != null && adView.getSubTitle() != null)
                                    subTitleView.setText(adView.getSubTitle());
                                TextView ctaView = adLayoutView.findViewById(TradPlusAdapter.this.adConfig2.getPriority());
                                if (ctaView != null && adView.getCallToAction() != null)
                                    ctaView.setText(adView.getCallToAction());
                                ViewGroup choiceContainer = adLayoutView.findViewById(TradPlusAdapter.this.adConfig2.getRetryCount());
                                // The network's own ad-choice view is tried first. The
                                // SDK-provided drawable, URL or empty placeholder is used only
                                // when addAdChoice returns false.
                                if (choiceContainer != null && !TradPlusAdapter.this.addAdChoice(choiceContainer, customAd)) {
                                    Drawable choiceIcon = adView.getAdChoiceImage();
                                    String choiceUrl = adView.getAdChoiceUrl();
                                    Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + choiceIcon);
                                    Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + choiceUrl);
                                    if (choiceIcon != null) {
                                        ImageView choiceView = new ImageView(TradPlusAdapter.this.context);
                                        choiceView.setImageDrawable(choiceIcon);
                                        choiceContainer.addView(choiceView);
                                    } else if (choiceUrl != null) {
                                        ImageView choiceView = new ImageView(TradPlusAdapter.this.context);
                                        TPImageLoader.getInstance().loadImage(choiceView, choiceUrl);
                                        choiceContainer.addView(choiceView);
                                    } else {
                                        // The empty FrameLayout just added is the last child,
                                        // which is what setAdChoicesContainer receives along with
                                        // false.
                                        choiceContainer.addView(new FrameLayout(TradPlusAdapter.this.context));
                                        setAdChoicesContainer((ViewGroup) choiceContainer.getChildAt(choiceContainer.getChildCount() - 1), false);
                                    }
                                }
                                // Each view, possibly null, is passed to the render's setter
                                // together with a flag from isPlacementAllowed, which checks the
                                // constant against the config keywords. With no keywords every
                                // flag is true.
                                setImageView(mainImageView, TradPlusAdapter.this.isPlacementAllowed(AdStrings.decode(""), TradPlusAdapter.this.adConfig));
                                setIconView(iconView, TradPlusAdapter.this.isPlacementAllowed(AdStrings.decode(""), TradPlusAdapter.this.adConfig));
                                setTitleView(titleView, TradPlusAdapter.this.isPlacementAllowed(AdStrings.decode(""), TradPlusAdapter.this.adConfig));
                                setSubTitleView(subTitleView, TradPlusAdapter.this.isPlacementAllowed(AdStrings.decode(""), TradPlusAdapter.this.adConfig));
                                setCallToActionView(ctaView, TradPlusAdapter.this.isPlacementAllowed(AdStrings.decode(""), TradPlusAdapter.this.adConfig));
                            }
                            return adLayoutView;
                        } catch (Exception e) {
                            Logger.error(AdStrings.decode(""), AdStrings.decode("") + e);
                            return null;
                        }
                    }
                }, TextUtils.isEmpty(reportKey) ? "" : reportKey);
                // A hidden container is made visible once the ad has been handed to showAd.
                if (container != null && container.getVisibility() != View.VISIBLE)
                    container.setVisibility(View.VISIBLE);
            } else {
                Logger.error(AdStrings.decode(""), AdStrings.decode(""));
                return;
            }
            // Clearing the timestamp and the reference means isExpired returns false afterwards,
            // and the show event and onAdShow fire only after this point.
            clearLoadTime(this.nativeAd);
            this.nativeAd = null;
            EventSink reporter = this.reporter;
            if (reporter != null)
                reporter.sendPageEvent(this.context, getName(), getPlacementId(), getType(), (Map) null);
            if (getListener() != null)
                getListener().onAdShow();
        }
    }

    /**
     * Starts a native load. The guards run in order: canShow sends progress 17. A failed
     * checkConfig sends 1. A still-fresh held ad (isExpired) only calls scheduleLoad(true). A load
     * already running sends 3. Only then is loading marked with state 1 and a TPNative requested.
     */
    @Override
    public void setAdStats(AdStats adConfig) {
        if (canShow()) {
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null)
                getListener().onAdProgress(17);
            return;
        }
        // Stored before the config check so that a later showInBanner can use these stats even
        // without passing them again.
        this.adConfig2 = adConfig;
        if (!checkConfig()) {
            Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            if (getListener() != null)
                getListener().onAdProgress(1);
            return;
        }
        if (isExpired()) {
            Logger.debug(AdStrings.decode(""), getPlacementId() + AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            scheduleLoad(true);
            return;
        }
        if (isLoading()) {
            Logger.debug(AdStrings.decode(""), getPlacementId() + AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            if (getListener() != null)
                getListener().onAdProgress(3);
            return;
        }
        setLoadingState(true, 1);
        // A new TPNative for each request; it becomes nativeAd only inside onAdLoaded, so a failed
        // request is simply dropped.
        final TPNative tpNative = new TPNative(getActivity(), getAdUnitId());
        tpNative.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo adInfo, TPBaseAd ad) {
                Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + TradPlusAdapter.this.getName() + AdStrings.decode("") + TradPlusAdapter.this.getPlacementId() + AdStrings.decode("") + TradPlusAdapter.this.getType() + TradPlusAdapter.this.buildAdInfoText(adInfo));
                TradPlusAdapter.this.setLoadingState(false, 2);
                TradPlusAdapter.this.nativeAd = tpNative;
                TradPlusAdapter.this.recordLoadTime(TradPlusAdapter.this.nativeAd);
                if (TradPlusAdapter.this.reporter != null)
                    TradPlusAdapter.this.reporter.sendMapEvent(TradPlusAdapter.this.context, TradPlusAdapter.this.getName(), TradPlusAdapter.this.getPlacementId(), TradPlusAdapter.this.getType(), (Map) null);
                TradPlusAdapter.this.scheduleLoad(false);
            }

            @Override
            public void onAdLoadFailed(TPAdError error) {
                Logger.error(AdStrings.decode(""), AdStrings.decode("") + TradPlusAdapter.this.getName() + AdStrings.decode("") + TradPlusAdapter.this.getPlacementId() + AdStrings.decode("") + TradPlusAdapter.this.getType() + AdStrings.decode("") + TradPlusAdapter.this.getErrorMessage(error) + AdStrings.decode("") + TradPlusAdapter.this.getAdUnitId());
                TradPlusAdapter.this.setLoadingState(false, 3);
                if (TradPlusAdapter.this.reporter != null)
                    TradPlusAdapter.this.reporter.sendEventShort(TradPlusAdapter.this.context, TradPlusAdapter.this.getName(), TradPlusAdapter.this.getPlacementId(), TradPlusAdapter.this.getType(), TradPlusAdapter.this.getErrorMessage(error), (Map) null);
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdProgress(TradPlusAdapter.this.getErrorCode(error));
            }

            @Override
            public void onAdShowFailed(TPAdError error, TPAdInfo adInfo) {
                Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + TradPlusAdapter.this.getErrorMessage(error));
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdLoaded();
            }

            @Override
            public void onAdImpression(TPAdInfo adInfo) {
                String sourceName = TradPlusAdapter.this.getAdSourceName(adInfo);
                Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + TradPlusAdapter.this.getName() + AdStrings.decode("") + sourceName + AdStrings.decode("") + TradPlusAdapter.this.getType());
                if (TradPlusAdapter.this.reporter != null) {
                    Map<String, String> extras = new HashMap<>();
                    extras.put(AdStrings.decode(""), sourceName);
                    TradPlusAdapter.this.reporter.sendEventFull(TradPlusAdapter.this.context, TradPlusAdapter.this.getName(), TradPlusAdapter.this.getPlacementId(), TradPlusAdapter.this.getType(), TradPlusAdapter.this.getAdUnitId(), sourceName, extras);
                }
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdLoadFailed(sourceName);
                TradPlusAdapter.this.reportRevenue(adInfo);
            }

            @Override
            public void onAdClicked(TPAdInfo adInfo) {
                String sourceName = TradPlusAdapter.this.getAdSourceName(adInfo);
                Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + TradPlusAdapter.this.getName() + AdStrings.decode("") + sourceName + AdStrings.decode("") + TradPlusAdapter.this.getType());
                if (TradPlusAdapter.this.reporter != null)
                    TradPlusAdapter.this.reporter.sendTimedEvent(TradPlusAdapter.this.context, TradPlusAdapter.this.getName(), TradPlusAdapter.this.getPlacementId(), TradPlusAdapter.this.getType(), TradPlusAdapter.this.getAdUnitId(), sourceName, (Map) null);
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdClick(sourceName);
            }

            @Override
            public void onAdClosed(TPAdInfo adInfo) {
                Logger.verbose(AdStrings.decode(""), "");
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdDismiss();
            }
        });
        // The request event is sent before loadAd, so it is recorded ahead of any callback from
        // this request.
        EventSink reporter = this.reporter;
        if (reporter != null)
            reporter.sendNamedEvent(this.context, getName(), getPlacementId(), getType(), (Map) null);
        Logger.verbose(AdStrings.decode(""), "");
        tpNative.loadAd();
    }

    /**
     * Returns the same decoded constant for every instance and every ad kind, so log and report
     * lines carry it as the placement value.
     */
    @Override
    public String getPlacementId() {
        return AdStrings.decode("");
    }

    /**
     * Starts an interstitial load. The guards match setAdStats, except that a held interstitial
     * passing isVisible calls onAdReady right away instead of rescheduling.
     */
    @Override
    public void destroy() {
        if (canShow()) {
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null)
                getListener().onAdProgress(17);
            return;
        }
        if (!checkConfig()) {
            Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            if (getListener() != null)
                getListener().onAdProgress(1);
            return;
        }
        if (isVisible()) {
            Logger.debug(AdStrings.decode(""), getPlacementId() + AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            if (getListener() != null)
                getListener().onAdReady(TradPlusAdapter.this);
            return;
        }
        if (isLoading()) {
            Logger.debug(AdStrings.decode(""), getPlacementId() + AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            if (getListener() != null)
                getListener().onAdProgress(3);
            return;
        }
        setLoadingState(true, 1);
        Activity activity = MPR.getCurrentActivity((Application) this.context.getApplicationContext());
        // Assigned before loading, so isVisible and showInterstitial see this object even while
        // the request is still running or after it has failed.
        this.interstitialAd = new TPInterstitial(activity, getAdUnitId(), false);
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo adInfo) {
                Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + TradPlusAdapter.this.getName() + AdStrings.decode("") + TradPlusAdapter.this.getPlacementId() + AdStrings.decode("") + TradPlusAdapter.this.getType() + TradPlusAdapter.this.buildAdInfoText(adInfo));
                TradPlusAdapter.this.setLoadingState(false, 2);
                TradPlusAdapter.this.recordLoadTime(TradPlusAdapter.this.interstitialAd);
                if (TradPlusAdapter.this.reporter != null)
                    TradPlusAdapter.this.reporter.sendMapEvent(TradPlusAdapter.this.context, TradPlusAdapter.this.getName(), TradPlusAdapter.this.getPlacementId(), TradPlusAdapter.this.getType(), (Map) null);
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdReady((BaseAdLoader) TradPlusAdapter.this);
            }

            @Override
            public void onAdFailed(TPAdError error) {
                Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + TradPlusAdapter.this.getErrorMessage(error) + AdStrings.decode("") + TradPlusAdapter.this.getName() + AdStrings.decode("") + TradPlusAdapter.this.getPlacementId() + AdStrings.decode("") + TradPlusAdapter.this.getType());
                TradPlusAdapter.this.setLoadingState(false, 3);
                if (TradPlusAdapter.this.reporter != null)
                    TradPlusAdapter.this.reporter.sendEventShort(TradPlusAdapter.this.context, TradPlusAdapter.this.getName(), TradPlusAdapter.this.getPlacementId(), TradPlusAdapter.this.getType(), TradPlusAdapter.this.getErrorMessage(error), (Map) null);
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdProgress(TradPlusAdapter.this.getErrorCode(error));
            }

            // Impressions report the source name with no extras, pass it to onAdLoadFailed, then
            // report revenue.
            @Override
            public void onAdImpression(TPAdInfo adInfo) {
                Logger.verbose(AdStrings.decode(""), "");
                String sourceName = TradPlusAdapter.this.getAdSourceName(adInfo);
                if (TradPlusAdapter.this.reporter != null)
                    TradPlusAdapter.this.reporter.sendEventFull(TradPlusAdapter.this.context, TradPlusAdapter.this.getName(), TradPlusAdapter.this.getPlacementId(), TradPlusAdapter.this.getType(), TradPlusAdapter.this.getAdUnitId(), sourceName, (Map) null);
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdLoadFailed(sourceName);
                TradPlusAdapter.this.reportRevenue(adInfo);
            }

            @Override
            public void onAdVideoError(TPAdInfo adInfo, TPAdError error) {
                Logger.verbose(AdStrings.decode(""), "");
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdLoaded();
            }

            @Override
            public void onAdClicked(TPAdInfo adInfo) {
                Logger.verbose(AdStrings.decode(""), "");
                String sourceName = TradPlusAdapter.this.getAdSourceName(adInfo);
                if (TradPlusAdapter.this.reporter != null)
                    TradPlusAdapter.this.reporter.sendTimedEvent(TradPlusAdapter.this.context, TradPlusAdapter.this.getName(), TradPlusAdapter.this.getPlacementId(), TradPlusAdapter.this.getType(), TradPlusAdapter.this.getAdUnitId(), sourceName, (Map) null);
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdClick(sourceName);
            }

            @Override
            public void onAdClosed(TPAdInfo adInfo) {
                Logger.verbose(AdStrings.decode(""), "");
                if (TradPlusAdapter.this.interstitialAd != null) {
                    TradPlusAdapter.this.clearLoadTime(TradPlusAdapter.this.interstitialAd);
                    TradPlusAdapter.this.interstitialAd = null;
                }
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdDismiss();
            }
        });
        EventSink eventSink = this.reporter;
        if (eventSink != null)
            eventSink.sendNamedEvent(this.context, getName(), getPlacementId(), getType(), (Map) null);
        Logger.verbose(AdStrings.decode(""), "");
        this.interstitialAd.loadAd();
    }

    /**
     * Uses the key of the config given to init, and returns null when there is none.
     */
    @Override
    public String getName() {
        return (this.adConfig != null) ? this.adConfig.getKey() : null;
    }

    /**
     * True only when a native ad is held and shouldLoad does not ask for a fresh one; setAdStats
     * then skips the new request.
     */
    @Override
    public boolean isExpired() {
        boolean expired = false;
        if (this.nativeAd != null && !shouldLoad(this.nativeAd)) {
            expired = true;
        }
        if (expired) {
            Logger.debug(AdStrings.decode(""), getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode("") + getName() + AdStrings.decode("") + expired);
        }
        return expired;
    }

    /**
     * Starts from the inherited answer, but whenever an interstitial object exists that answer is
     * replaced by "SDK ready and not stale". While the object exists, the inherited value can only
     * be seen in the log.
     */
    @Override
    public boolean isVisible() {
        boolean visible = super.isVisible();
        if (this.interstitialAd != null) {
            boolean interstitialReady = false;
            if (this.interstitialAd.isReady() && !shouldLoad(this.interstitialAd)) {
                interstitialReady = true;
            }
            visible = interstitialReady;
        }
        if (visible) {
            Logger.debug(AdStrings.decode(""), getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode("") + getName() + AdStrings.decode("") + visible);
        }
        return visible;
    }

    /**
     * Displays the held banner in the container. The canShow guard calls onAdLoaded and returns. A
     * null banner or container throws inside the try and is only logged, with no listener call.
     */
    @Override
    public void loadInto(ViewGroup container) {
        if (canShow()) {
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null)
                getListener().onAdLoaded();
            return;
        }
        Logger.verbose(AdStrings.decode(""), getPlacementId() + AdStrings.decode(""));
        try {
            clearLoadTime(this.bannerAd);
            container.removeAllViews();
            // A View can have only one parent, so the banner is detached from any earlier parent
            // before addView; without this Android throws IllegalStateException.
            ViewParent adParent = this.bannerAd.getParent();
            if (adParent instanceof ViewGroup) {
                ((ViewGroup) adParent).removeView(this.bannerAd);
            }
            container.addView(this.bannerAd);
            this.bannerAd.showAd();
            if (container.getVisibility() != View.VISIBLE)
                container.setVisibility(View.VISIBLE);
            // Dropping the banner after showAd makes isReady return false, so the next
            // setRefreshInterval call requests a new one.
            this.bannerAd = null;
            if (this.reporter != null)
                this.reporter.sendPageEvent(this.context, getName(), getPlacementId(), getType(), (Map) null);
            if (getListener() != null)
                getListener().onAdShow();
        } catch (Exception e) {
            Logger.error(AdStrings.decode(""), getPlacementId() + AdStrings.decode("") + e);
        }
    }

    /**
     * Starts a banner load through the same guard chain. When a fresh banner is already held
     * (isReady), it calls scheduleLoad(true) instead of making a request.
     */
    @Override
    public void setRefreshInterval(int interval) {
        if (canShow()) {
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null)
                getListener().onAdProgress(17);
            return;
        }
        if (!checkConfig()) {
            Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            if (getListener() != null)
                getListener().onAdProgress(1);
            return;
        }
        if (isReady()) {
            Logger.debug(AdStrings.decode(""), getPlacementId() + AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            scheduleLoad(true);
            return;
        }
        if (isLoading()) {
            Logger.debug(AdStrings.decode(""), getPlacementId() + AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType());
            if (getListener() != null)
                getListener().onAdProgress(3);
            return;
        }
        setLoadingState(true, 1);
        Activity activity = MPR.getCurrentActivity((Application) this.context.getApplicationContext());
        final TPBanner banner = new TPBanner(activity);
        // Automatic display is turned off, so the loaded banner stays out of view until loadInto
        // attaches it and calls showAd.
        banner.closeAutoShow();
        banner.setAdListener(new BannerAdListener() {
            @Override
            public void onBannerRefreshed() {
                Logger.verbose(AdStrings.decode(""), "");
            }

            @Override
            public void onAdLoaded(TPAdInfo adInfo) {
                Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + TradPlusAdapter.this.getName() + AdStrings.decode("") + TradPlusAdapter.this.getPlacementId() + AdStrings.decode("") + TradPlusAdapter.this.getType() + TradPlusAdapter.this.buildAdInfoText(adInfo));
                TradPlusAdapter.this.setLoadingState(false, 2);
                TradPlusAdapter.this.bannerAd = banner;
                TradPlusAdapter.this.recordLoadTime(TradPlusAdapter.this.bannerAd);
                if (TradPlusAdapter.this.reporter != null)
                    TradPlusAdapter.this.reporter.sendMapEvent(TradPlusAdapter.this.context, TradPlusAdapter.this.getName(), TradPlusAdapter.this.getPlacementId(), TradPlusAdapter.this.getType(), (Map) null);
                TradPlusAdapter.this.scheduleLoad(false);
            }

            @Override
            public void onAdLoadFailed(TPAdError error) {
                Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + TradPlusAdapter.this.getErrorMessage(error) + AdStrings.decode("") + TradPlusAdapter.this.getName() + AdStrings.decode("") + TradPlusAdapter.this.getPlacementId() + AdStrings.decode("") + TradPlusAdapter.this.getType());
                TradPlusAdapter.this.setLoadingState(false, 3);
                if (TradPlusAdapter.this.reporter != null)
                    TradPlusAdapter.this.reporter.sendEventShort(TradPlusAdapter.this.context, TradPlusAdapter.this.getName(), TradPlusAdapter.this.getPlacementId(), TradPlusAdapter.this.getType(), TradPlusAdapter.this.getErrorMessage(error), (Map) null);
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdProgress(TradPlusAdapter.this.getErrorCode(error));
            }

            // A show failure only logs and calls the listener's onAdLoaded.
            @Override
            public void onAdShowFailed(TPAdError error, TPAdInfo adInfo) {
                Logger.verbose(AdStrings.decode(""), AdStrings.decode("") + TradPlusAdapter.this.getErrorMessage(error));
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdLoaded();
            }

            @Override
            public void onAdClicked(TPAdInfo adInfo) {
                Logger.verbose(AdStrings.decode(""), "");
                String sourceName = TradPlusAdapter.this.getAdSourceName(adInfo);
                if (TradPlusAdapter.this.reporter != null)
                    TradPlusAdapter.this.reporter.sendTimedEvent(TradPlusAdapter.this.context, TradPlusAdapter.this.getName(), TradPlusAdapter.this.getPlacementId(), TradPlusAdapter.this.getType(), TradPlusAdapter.this.getAdUnitId(), sourceName, (Map) null);
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdClick(sourceName);
            }

            // Impressions report the source name, pass it to onAdLoadFailed, then report revenue.
            @Override
            public void onAdImpression(TPAdInfo adInfo) {
                Logger.verbose(AdStrings.decode(""), "");
                String sourceName = TradPlusAdapter.this.getAdSourceName(adInfo);
                if (TradPlusAdapter.this.reporter != null)
                    TradPlusAdapter.this.reporter.sendEventFull(TradPlusAdapter.this.context, TradPlusAdapter.this.getName(), TradPlusAdapter.this.getPlacementId(), TradPlusAdapter.this.getType(), TradPlusAdapter.this.getAdUnitId(), sourceName, (Map) null);
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdLoadFailed(sourceName);
                TradPlusAdapter.this.reportRevenue(adInfo);
            }

            @Override
            public void onAdClosed(TPAdInfo adInfo) {
                Logger.verbose(AdStrings.decode(""), "");
                if (TradPlusAdapter.this.getListener() != null)
                    TradPlusAdapter.this.getListener().onAdDismiss();
            }
        });
        EventSink reporter = this.reporter;
        if (reporter != null)
            reporter.sendNamedEvent(this.context, getName(), getPlacementId(), getType(), (Map) null);
        Logger.verbose(AdStrings.decode(""), "");
        // The unit id and the normalised report key are given to loadAd; the banner constructor
        // receives only the activity.
        String transId = getReportKey();
        banner.loadAd(getAdUnitId(), TextUtils.isEmpty(transId) ? "" : transId);
    }

    /**
     * Runs the base init first, then starts the TradPlus SDK with the config label as the app id.
     * An empty label logs an error and skips SDK start-up, while the base init has still run.
     */
    @Override
    public void init(Context context, AdItem adConfig) {
        super.init(context, adConfig);
        String appId = null;
        if (adConfig != null)
            appId = adConfig.getLabel();
        if (!TextUtils.isEmpty(appId)) {
            // getAndSet flips the shared flag atomically, so only the first caller with a label
            // starts the SDK, and later instances just log.
            if (!sdkInitialized.getAndSet(true)) {
                Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode("") + appId);
                TradPlusSdk.initSdk(context, appId);
            } else {
                Logger.verboseIfDebug(AdStrings.decode(""), AdStrings.decode(""));
            }
        } else {
            Logger.error(AdStrings.decode(""), AdStrings.decode(""));
        }
    }

    /**
     * Gates each native view setter. A null config gives false, an absent or empty keyword list
     * gives true, and otherwise the placement must be in the list exactly, with case sensitivity
     * following List.contains.
     */
    protected boolean isPlacementAllowed(String placement, AdItem adConfig) {
        if (adConfig == null)
            return false;
        List<String> keywords = adConfig.getKeywords();
        if (keywords == null || keywords.isEmpty())
            return true;
        return keywords.contains(placement);
    }

    /**
     * Shows the held interstitial on the current activity and returns true. The canShow guard
     * calls onAdLoaded and returns false. A missing or not-ready ad returns false without any
     * listener call.
     */
    @Override
    public boolean showInterstitial() {
        if (canShow()) {
            Logger.error(AdStrings.decode(""), AdStrings.decode("") + getName() + AdStrings.decode("") + getPlacementId() + AdStrings.decode("") + getType() + AdStrings.decode(""));
            if (getListener() != null)
                getListener().onAdLoaded();
            return false;
        }
        Logger.verboseIfDebug(AdStrings.decode(""), getPlacementId() + AdStrings.decode(""));
        if (this.interstitialAd == null || !this.interstitialAd.isReady())
            return false;
        Activity activity = MPR.getCurrentActivity((Application) this.context.getApplicationContext());
        String transId = getReportKey();
        this.interstitialAd.showAd(activity, (TextUtils.isEmpty(transId) ? "" : transId));
        // Only the timestamp is cleared here; interstitialAd stays set until onAdClosed, so
        // isVisible keeps checking the SDK's isReady for it.
        clearLoadTime(this.interstitialAd);
        EventSink reporter = this.reporter;
        if (reporter != null)
            reporter.sendPageEvent(this.context, getName(), getPlacementId(), getType(), (Map) null);
        if (getListener() != null)
            getListener().onAdShow();
        return true;
    }

}
