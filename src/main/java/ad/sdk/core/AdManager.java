package ad.sdk.core;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.mp.md.simple.MPR;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.loader.AppLovinMaxAdapter;
import ad.stats.EmptyStatsListener;
import ad.stats.EventFilter;
import ad.stats.StatsListener;
import ad.stats.StatsReporter;
import ads.config.manager.AdConfigManager;
import ads.config.model.AdItem;
import app.ads.core.ActivityTracker;
import app.ads.core.AdController;

/**
 * Entry point of the ad layer: one {@link AdController} per ad id, built from the ad config.
 */
public class AdManager {
    /** Network names (lower case, as TradPlus reports them) that a layout can be chosen for. */
    public static final String PRIMARY_SOURCE = "facebook";
    public static final String SECONDARY_SOURCE = "admob";
    public static final String CUSTOM_TEMPLATE = "mintegral";

    private static volatile AdManager instance;

    private final Context context;
    private final Map<String, AdController> controllers = new ConcurrentHashMap<>();
    private StatsReporter statsReporter;
    private String impDataClass;
    private String impDataMethod;

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    AdManager manager = new AdManager(context);
                    instance = manager;
                    manager.start();
                }
            }
        }
        return instance;
    }

    public static AdManager get(Context context) {
        return getInstance(context);
    }

    // First init: activity tracking for the adapters, the stored ad config, the MAX SDK.
    private void start() {
        ActivityTracker.getInstance(context).register();
        AdConfigManager.getInstance(context).refresh();
        AppLovinMaxAdapter.initialize(context);
    }

    private AdController obtain(String adId, StatsListener listener) {
        AdItem item = AdConfigManager.getInstance(context).getItemById(adId);
        AdController controller = controllers.get(adId);
        if (controller == null || item == null || controller.isConfigChanged(item)) {
            controller = new AdController(context);
            controller.setAdConfig(item);
            controller.initAdapter();
            if (item != null) {
                controllers.put(adId, controller);
            } else {
                controllers.remove(adId);
            }
        }
        controller.setListener(listener);
        return controller;
    }

    public void load(String adId, AdLayout layout, EmptyStatsListener listener) {
        obtain(adId, listener).loadWithSource(layout);
    }

    /** Whether a loaded banner/native ad waits to be shown. */
    public boolean isReady(String adId) {
        AdController controller = controllers.get(adId);
        return controller != null && controller.canShowBanner();
    }

    public void show(String adId, ViewGroup container) {
        AdController controller = controllers.get(adId);
        if (controller != null) {
            controller.attachBanner(container, null);
        }
    }

    /** Requests a full-screen ad for later. */
    public void request(String adId, EmptyStatsListener listener) {
        obtain(adId, listener).showInActivity(MPR.getCurrentActivity((Application) context));
    }

    /** Whether a loaded full-screen ad waits to be shown. */
    public boolean hasAd(String adId) {
        AdController controller = controllers.get(adId);
        return controller != null && controller.canShowVideo();
    }

    /** Shows the loaded full-screen ad; it is used up by this. */
    public void destroy(String adId) {
        AdController controller = controllers.get(adId);
        if (controller != null) {
            controller.onResumed();
        }
    }

    public void clearAll() {
        controllers.clear();
    }

    /** No event filter is set in this app: every ad may load. */
    public EventFilter getEventFilter() {
        return null;
    }

    public StatsReporter getEventListener() {
        return statsReporter;
    }

    public void setStatsReporter(StatsReporter reporter) {
        this.statsReporter = reporter;
    }

    public String getString(String key) {
        return AdConfigManager.getInstance(context).resolveKey(key);
    }

    /** Static method (class name, method name) that takes impression data: (Context, String json). */
    public void registerImpDataCallback(String className, String methodName) {
        this.impDataClass = className;
        this.impDataMethod = methodName;
    }
}
