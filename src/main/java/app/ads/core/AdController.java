/*
 * Drives a single ad placement described by an AdItem. setAdConfig followed by initAdapter picks
 * one AdSlot implementation from the config's image URL field, initializes it and sets this
 * controller as its loader. loadWithSource, showInActivity, attachBanner and onResumed then act on
 * that one current adapter according to its state flags. Before acting, they register a
 * ListenerForwarder in loadedAds, which the adapter reads back through getCallback. Until
 * initAdapter runs with a config set, currentAd stays null and these calls do nothing beyond the
 * null-config error report.
 */
package app.ads.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mp.md.simple.AdStrings;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.sdk.core.AdLayout;
import ads.config.model.AdItem;
import ad.listener.AdCallback;
import ad.listener.AdLoader;
import ad.listener.AdSlot;
import ad.loader.AppLovinMaxAdapter;
import ad.loader.ListenerForwarder;
import ad.loader.NativeInterstitialProvider;
import ad.loader.TradPlusAdapter;
import ad.log.Logger;
import ad.stats.StatsListener;
import app.ads.sdk.type.AdType;

public class AdController extends AdBase implements AdLoader {
    /**
     * Held weakly so the controller does not keep a removed container alive. A collected container
     * makes showInContainer skip both branches.
     */
    private WeakReference<ViewGroup> adContainer;
    private AdItem adConfig;
    private StatsListener listener;
    private AdSlot currentAd;
    /**
     * Keyed by adapter instance. A second put for the same adapter replaces its earlier callback.
     */
    private Map<AdSlot, AdCallback> loadedAds = new ConcurrentHashMap<>();//各广告对应的回调
    private AdLayout statsSource;
    private Context context;

    public AdController(Context context) {
        this.context = context;
    }

    private void chooseAdapter() {
        if (adConfig != null) {
            AdSlot adapter;
            // The first branch whose text equals the image URL wins. Any value matching none of
            // the branches falls back to the same class as the third branch.
            if (TextUtils.equals(adConfig.getImageUrl(), AdStrings.text(""))) {
                adapter = new AppLovinMaxAdapter();
            } else if (TextUtils.equals(adConfig.getImageUrl(), AdStrings.text(""))) {
                adapter = new NativeInterstitialProvider();
            } else if (TextUtils.equals(adConfig.getImageUrl(), AdStrings.text(""))) {
                adapter = new TradPlusAdapter();
            } else {
                adapter = new TradPlusAdapter();
            }

            // The adapter is initialized and given this loader before it becomes currentAd. With a
            // null config, currentAd keeps its previous value.
            adapter.init(context, adConfig);
            adapter.setLoader(this);
            currentAd = adapter;
        }
    }

    /**
     * Looks up an AdType constant by the exact name held in the config description. A null or
     * empty description, or a name with no matching constant (valueOf throws and the exception is
     * swallowed), yields AdType.DEFAULT's value.
     */
    private int getDisplayMode(AdSlot adapter) {
        int mode = AdType.DEFAULT.getValue();
        if (adConfig != null) {
            String tag = adConfig.getDescription();
            if (!TextUtils.isEmpty(tag)) {
                AdType adTypeEnum = null;
                try {
                    adTypeEnum = AdType.valueOf(tag);
                } catch (Exception e) {
                }

                if (adTypeEnum != null) {
                    mode = adTypeEnum.getValue();
                }
            }
        }
        return mode;
    }

    /**
     * Returns the provider's tag, or null when getProvider or getTag throws, for example when the
     * provider is null.
     */
    private String getPlacementId(AdSlot adapter) {
        String id = null;
        try {
            id = adapter.getProvider().getTag();
        } catch (Exception e) {
        }

        return id;
    }

    /**
     * Prefers stats from the AdLayout source. Without a source, or when the source returns null,
     * it builds a new AdStats with showCount 4. It returns null only when getStats throws.
     */
    private AdStats obtainStats(AdSlot adapter) {
        AdStats stats = null;

        try {
            if (statsSource != null) {
                stats = statsSource.getStats();
            }

            if (stats == null) {
                stats = new AdStats();
                stats.setShowCount(4);
                Logger.verbose(AdStrings.text(""), (AdStrings.text("")));
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(AdStrings.text(""), (AdStrings.text("") + e), e);
        }
        return stats;
    }

    private void loadAd() {
        // Copies the field into a local so a concurrent initAdapter cannot swap the adapter
        // partway through.
        AdSlot currentAd = this.currentAd;
        if (currentAd != null) {
            ListenerForwarder loaderCallback = new ListenerForwarder(currentAd.getName(),
                    currentAd.getType(), getPlacementId(currentAd), this);
            // The forwarder is registered before the adapter is touched, so any callback the
            // adapter fires can find it through getCallback.
            putLoadedAd(currentAd, loaderCallback);
            // A loaded adapter receives stats, and a paused one receives the display mode as its
            // refresh interval. Any other state is only logged.
            if (currentAd.isLoaded()) {
                currentAd.setAdStats(obtainStats(currentAd));
            } else if (currentAd.isPaused()) {
                currentAd.setRefreshInterval(getDisplayMode(currentAd));
            } else {
                Logger.debug(AdStrings.text(""),
                        (AdStrings.text("") + currentAd.getName() + AdStrings.text("") + currentAd.getPlacementId() + AdStrings.text("") + currentAd.getType()));
            }

        }
    }

    private void showAd() {
        AdSlot currentAd = this.currentAd;
        if (currentAd != null) {
            ListenerForwarder loaderCallback = new ListenerForwarder(currentAd.getName(),
                    currentAd.getType(), getPlacementId(currentAd), this);
            putLoadedAd(currentAd, loaderCallback);
            // Uses the same forwarder registration as loadAd, then destroys a blocked adapter and
            // only logs otherwise.
            if (currentAd.isBlocked()) {
                currentAd.destroy();
            } else {
                Logger.debug(AdStrings.text(""), (AdStrings.text("") + currentAd.getName() + AdStrings.text("") + currentAd.getPlacementId() + AdStrings.text("") + currentAd.getType()));
            }

        }
    }

    private void reportInterstitial() {
        AdSlot adapter = currentAd;
        if (adapter != null) {
            // This is the same blocked-and-visible test as canShowVideo. The show result is only
            // logged.
            if (adapter.isBlocked() && adapter.isVisible()) {
                boolean shown = adapter.showInterstitial();
                Logger.verboseIfDebug(AdStrings.text(""),
                        adapter.getPlacementId() + AdStrings.text("") + adapter.getType() + AdStrings.text("") + shown);
            }
        }
    }

    @Override
    public synchronized AdCallback getCallback(AdSlot mediation) {
        // Synchronized together with putLoadedAd. Returns null for an adapter that was never
        // registered.
        return this.loadedAds != null ? this.loadedAds.get(mediation) : null;
    }

    @Override
    public boolean isValid(String mediationType, String placementId) {
        AdSlot adapter = currentAd;
        String rootKey = adapter != null ? getPlacementId(adapter) : null;
        // True only when an adapter exists and its provider tag equals placementId. If the tag
        // lookup failed, this is true only when placementId is null as well.
        return adapter != null && TextUtils.equals(rootKey, placementId);
    }

    @Override
    public StatsListener getStatsListener() {
        return listener;
    }

    /**
     * 根据广告配置初始化adapter
     */
    public void initAdapter() {
        chooseAdapter();
    }

    public boolean canShowBanner() {
        AdSlot ad = currentAd;
        if (ad != null) {
            // These two flags match the two branches of showInContainer, so a true result means
            // attachBanner has something to show.
            if (ad.isExpired() || ad.isReady()) {
                Logger.verbose(AdStrings.text(""), ad.getPlacementId() + AdStrings.text("") + ad.getType() + AdStrings.text(""));
                return true;
            }
        }
        return false;
    }

    public boolean canShowVideo() {
        AdSlot ad = currentAd;
        if (ad != null) {
            if (ad.isBlocked() && ad.isVisible()) {
                Logger.verbose(AdStrings.text(""), ad.getPlacementId() + AdStrings.text("") + ad.getType() + AdStrings.text(""));
                return true;
            }
        }
        return false;
    }

    public void loadWithSource(AdLayout statsSource) {
        // The source is stored before the config check, so it is kept even on the error path. A
        // null config reports onError(null, null) instead of loading.
        this.statsSource = statsSource;
        if (adConfig == null) {//告警
            if (listener != null) {
                listener.onError(null, null);
            }
            return;
        }
        loadAd();
    }

    public void showInActivity(Activity activity) {
        if (adConfig == null) {
            if (listener != null) {
                listener.onError(null, null);
            }
            return;
        }

        if (activity != null) {
            new WeakReference<>(activity);
        }

        showAd();
    }

    public boolean isConfigChanged(AdItem newConfig) {
        boolean res = false;
        // Only the tags are compared, and the key appears only in the log. For example, tags "a"
        // and "b" give true, while "a" and "a" give false. The result is false when either config
        // is null.
        if (adConfig != null && newConfig != null) {
            String key = adConfig.getKey();
            String active = adConfig.getTag();
            String newState = newConfig.getTag();
            Logger.debug(AdStrings.text(""), (AdStrings.text("") + key + AdStrings.text("") + active + AdStrings.text("") + newState));
            res = !TextUtils.equals(active, newState);
        }

        return res;
    }

    public synchronized void putLoadedAd(AdSlot mediation, AdCallback callback) {
        if (loadedAds != null) {
            loadedAds.put(mediation, callback);
        }

    }

    public void setAdConfig(AdItem adConfig) {
        this.adConfig = adConfig;
    }

    public void setListener(StatsListener listener) {
        this.listener = listener;
    }

    public void attachBanner(ViewGroup adContainer, AdLayout statsSource) {
        Logger.debug(AdStrings.text(""), (AdStrings.text("")));
        // A null source keeps any previously stored source.
        if (statsSource != null) {
            this.statsSource = statsSource;
        }

        this.adContainer = new WeakReference<>(adContainer);
        showInContainer(true);
    }

    /**
     * 显示到用户容器中
     */
    private void showInContainer(boolean force) {
        Logger.debug(AdStrings.text(""), AdStrings.text(""));
        AdSlot adapter = currentAd;
        if (adapter != null) {
            ViewGroup container = adContainer != null ? adContainer.get() : null;
            boolean containerValid = container != null;
            // An expired adapter is shown into the container with stats, and a ready one loads
            // into it. Neither branch runs if the container has been collected.
            if (adapter.isExpired() && containerValid) {
                adapter.showInBanner(container, obtainStats(adapter));
            } else if (adapter.isReady() && containerValid) {
                adapter.loadInto(container);
            }
        }
    }

    public void onResumed() {
        Logger.debug(AdStrings.text(""), AdStrings.text(""));
        // Re-checks the current adapter on resume and shows its interstitial when it is blocked
        // and visible.
        reportInterstitial();
    }
}
