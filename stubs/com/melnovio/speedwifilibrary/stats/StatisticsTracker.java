// Stand-in for the hosted statistics tracker of com.melnovio.speedwifilibrary (not available): records nothing.
package com.melnovio.speedwifilibrary.stats;

public class StatisticsTracker {
    private static final StatisticsTracker INSTANCE = new StatisticsTracker();

    public static StatisticsTracker getInstance() {
        return INSTANCE;
    }

    public void recordServerMatchCount(int count) {
    }

    public void recordScanResultCount(int count) {
    }

    public void recordSsidMatchCount(int count) {
    }

    public void recordReset() {
    }
}
