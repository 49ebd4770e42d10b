/*
 * Decides per event name, ad type and placement ID whether to report.
 */
package ad.stats;

public interface EventFilter {
    boolean shouldReport(String eventName, String adType, String placementId);
}
