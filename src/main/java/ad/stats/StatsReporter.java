/*
 * Reports ad analytics against an Android Context. Load, impression, click, show, request and
 * load-failure events take string categories and actions plus a map of string properties, while
 * two impression methods take an AdResult or AdInfo object instead, and reportInit takes an
 * AdPayload.
 */
package ad.stats;

import android.content.Context;

import ad.sdk.core.AdInfo;
import ad.sdk.core.AdPayload;
import ad.sdk.core.AdResult;

import java.util.Map;

public interface StatsReporter {
    void onAdLoaded(Context context, String placementId, String eventType, String state, Map<String, String> props);
    void onAdImp(Context context, String category, String action, String action2, String action3, String action4, Map<String, String> params);
    void onAdClick(Context context, String category, String action, String action2, String action3, String action4, Map<String, String> params);
    void onAdShow(Context context, String category, String action, String action2, Map<String, String> params);
    void onAdRequest(Context context, String category, String action, String action2, Map<String, String> params);
    void onAdImpDataAdmob(Context context, String category, AdResult result);
    void onAdImpDataApplovin(Context context, String category, AdInfo info);
    void reportInit(Context context, String category, AdPayload info);
    void onAdLoadFailed(Context context, String category, String action, String action2, String action3, Map<String, String> params);
}
