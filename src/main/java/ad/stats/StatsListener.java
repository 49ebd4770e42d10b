/*
 * Receives ad statistics events keyed by ad type and name: request, response, percent progress,
 * show and load with placement ID, skip, complete, cancel, and errors with a message.
 */
package ad.stats;

public interface StatsListener {
    void onRequest(String type, String name);
    void onResponse(String type, String name);
    void onProgress(String type, String name, int percent);
    void onShow(String type, String name, String placementId);
    void onLoad(String type, String name, String placementId);
    void onSkip(String type, String name);
    void onComplete(String type, String name);
    void onCancel(String type, String name);
    void onError(String type, String message);
}
