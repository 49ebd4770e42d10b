/*
 * Turns AdCallback events from a slot into StatsListener calls tagged with this forwarder's ad
 * type and placement id. Each event fetches the stats listener from the host afresh. Except for
 * onAdProgress, events go through only while the host reports the placement and provider pair as
 * valid.
 */
package ad.loader;

import ad.listener.AdCallback;
import ad.listener.AdLoader;
import ad.listener.AdSlot;
import ad.stats.StatsListener;

public class ListenerForwarder implements AdCallback {

  private AdLoader host;
  private String placementId;
  private String adType;
  private String providerKey;
  @Override public void onAdReady(AdSlot loader) {
    if(getCallback() !=null && isValid()){
      getCallback().onRequest(adType, placementId);
    }
  }

  /**
   * The type and placement id tag every forwarded call, and the provider key is used only in the
   * host's validity check.
   */
  public ListenerForwarder(String type, String placementId,
      String providerKey, AdLoader host) {
    this.placementId = placementId;
    this.adType = type;
    this.providerKey = providerKey;
    this.host = host;
  }

  @Override public void onAdLoaded() {
    if(getCallback() !=null && isValid()){
      getCallback().onCancel(adType, placementId);
    }
  }

  @Override public void onAdLoadFailed(String err) {
    if(getCallback() !=null && isValid()){
      getCallback().onShow(adType, placementId, err);
    }
  }

  @Override public void onAdClick(String msg) {
    if(getCallback() !=null && isValid()){
      getCallback().onLoad(adType, placementId, msg);
    }
  }

  @Override public void onAdShow() {
    if(getCallback() !=null && isValid()){
      getCallback().onResponse(adType, placementId);
    }
  }

  @Override public void onAdDismiss() {
    if(getCallback() !=null && isValid()){
      getCallback().onSkip(adType, placementId);
    }
  }

  /**
   * Progress skips the validity check; type 3 becomes onComplete, and any other value calls
   * onError and then onProgress with that value, so the 5 sent on a timeout triggers both.
   */
  @Override public void onAdProgress(int type) {
    if(getCallback() !=null){
      if(type == 3){
        getCallback().onComplete(adType, placementId);
      }
      else{
        getCallback().onError(adType, placementId);
        getCallback().onProgress(adType, placementId, type);
      }
    }
  }

  private StatsListener getCallback() {
    if (host != null) {
      return host.getStatsListener();
    }
    return null;
  }

  /**
   * Validity is delegated to the host for this placement and provider key; without a host, every
   * guarded event is dropped.
   */
  private boolean isValid() {
    if (host != null) {
      return host.isValid(placementId, providerKey);
    }
    return false;
  }
}
