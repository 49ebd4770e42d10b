/*
 * Describes one ad unit: its provider config, type, name and placement ID, checks on blocked,
 * loaded, expired, visible, paused and ready state, and operations to initialise, load into or
 * show in a container, show an interstitial, set refresh, and destroy.
 */
package ad.listener;

import android.content.Context;
import android.view.ViewGroup;

import ads.config.model.AdItem;
import app.ads.core.AdStats;

public interface AdSlot {
    AdItem getProvider();

    String getType();

    String getName();

    String getPlacementId();

    void setLoader(AdLoader loader);

    boolean isBlocked();

    boolean isLoaded();

    boolean isExpired();

    boolean isVisible();

    boolean isPaused();

    void init(Context context, AdItem adItem);

    void loadInto(ViewGroup viewGroup);

    void showInBanner(ViewGroup viewGroup, AdStats adStats);

    boolean showInterstitial();

    void setAdStats(AdStats adStats);

    boolean isReady();

    void setRefreshInterval(int interval);

    void destroy();
}
