/*
 * Declares callbacks for sending analytics events, each taking a Context and a category plus its
 * own payload: string fields with an extras or props map, or one AdPayload, AdResult or AdInfo
 * object.
 */
package app.event.report;

import android.content.Context;

import ad.sdk.core.AdInfo;
import ad.sdk.core.AdPayload;
import ad.sdk.core.AdResult;

import java.util.Map;

public interface EventSink {
    void sendEventFull(Context context, String category, String action, String label, String value, String userId, Map<String, String> extras);

    void sendEventShort(Context context, String category, String action, String eventName, String label, Map<String, String> props);

    void sendEventData(Context context, String category, AdPayload data);

    void sendPageEvent(Context context, String category, String page, String action, Map<String, String> props);

    void sendEventRecord(Context context, String category, AdResult result);

    /**
     * Takes exactly the same parameters as sendEventFull, so callers choose between the two by
     * name alone.
     */
    void sendTimedEvent(Context context, String category, String action, String label, String value, String userId, Map<String, String> extras);

    void sendMapEvent(Context context, String category, String action, String userId, Map<String, String> extras);

    void sendNamedEvent(Context context, String category, String action, String label, Map<String, String> extras);

    void sendEventEntry(Context context, String category, AdInfo info);
}
