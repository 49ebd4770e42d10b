/*
 * Supplies the callback for a given slot, a two-string validity check, and a stats listener.
 */
package ad.listener;

import ad.stats.StatsListener;

public interface AdLoader {
    AdCallback getCallback(AdSlot slot);

    boolean isValid(String first, String second);

    StatsListener getStatsListener();
}
