package com.elrerel.cleaner.app.ui.saver;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import androidx.core.content.ContextCompat;

/**
 * Reads how much each app used the battery over the last day. The hidden BatteryStats service is
 * out of reach for apps, so an app's use is measured by its time in the foreground (in minutes),
 * taken from the usage stats the user granted access to.
 */
public class UidStatsReader {

    public enum UidCategory {
        APP,
        ROOT,
        NAMED_PROCESS,
        SYSTEM
    }

    private final Context context;

    public UidStatsReader(Context context) {
        this.context = context.getApplicationContext();
    }

    public List<PowerUsageItem> readUsageItems() throws Exception {
        List<PowerUsageItem> items = new ArrayList<>();
        UsageStatsManager usm = ContextCompat.getSystemService(context, UsageStatsManager.class);
        if (usm == null) {
            return items;
        }
        long end = System.currentTimeMillis();
        Map<String, UsageStats> stats = usm.queryAndAggregateUsageStats(end - DateUtils.DAY_IN_MILLIS, end);
        if (stats == null || stats.isEmpty()) {
            return items;
        }
        double total = 0;
        for (UsageStats usage : stats.values()) {
            double minutes = usage.getTotalTimeInForeground() / (double) DateUtils.MINUTE_IN_MILLIS;
            if (minutes <= 0 || context.getPackageName().equals(usage.getPackageName())) {
                continue;
            }
            PowerUsageItem item = new PowerUsageItem(context, usage.getPackageName(), minutes);
            if (item.getPackageName() == null) {
                continue;
            }
            items.add(item);
            total += minutes;
        }
        for (PowerUsageItem item : items) {
            item.setShare(item.getPower() * 100 / total);
        }
        Collections.sort(items);
        return items;
    }
}
