// Stand-in for the hosted Wi-Fi password sharing service of com.melnovio.speedwifilibrary (not available): sync is off, every query fails.
package com.melnovio.speedwifilibrary.cloud;

import com.melnovio.speedwifilibrary.model.ResultCallback;

import java.util.List;

public class CloudSyncUtil {
    public static boolean isSyncEnabled() {
        return false;
    }

    public static void queryByBssids(List<String> bssids, ResultCallback callback) {
        callback.onResult(null, false);
    }

    public static void queryBySsids(List<String> ssids, ResultCallback callback) {
        callback.onResult(null, false);
    }
}
