/*
 * Callback contract for ad lifecycle events: loaded, ready, shown, clicked, progress, dismissed,
 * failed.
 */
package ad.listener;

public interface AdCallback {
    void onAdClick(String placement);
    void onAdDismiss();
    void onAdLoaded();
    void onAdReady(AdSlot slot);
    void onAdLoadFailed(String error);
    void onAdShow();
    void onAdProgress(int progress);
}
