package ad.stats;

import android.content.Context;

import ad.AdInfo;
import ad.AdInitInfo;
import ad.AdResult;

import java.util.Map;

public interface StatsReporter {
    void reportCustom(Context context, String placementId, String eventType, String state, Map<String, String> props);
    void reportDetailedEvent(Context context, String category, String action, String action2, String action3, String action4, Map<String, String> params);
    void reportFullEvent(Context context, String category, String action, String action2, String action3, String action4, Map<String, String> params);
    void reportEvent(Context context, String category, String action, String action2, Map<String, String> params);
    void reportImpression(Context context, String category, String action, String action2, Map<String, String> params);
    void reportRequest(Context context, String category, AdResult result);
    void reportResult(Context context, String category, AdInfo info);
    void reportInit(Context context, String category, AdInitInfo info);
    void reportTimed(Context context, String category, String action, String action2, String action3, Map<String, String> params);
}
