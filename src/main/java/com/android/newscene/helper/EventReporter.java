/*
 * Forwards a named event to the host callback registered through ActivityRouter.
 */
package com.android.newscene.helper;

import android.content.Context;
import android.text.TextUtils;

/**
 * Passes reminder events to the host app's analytics.
 */
public final class EventReporter {
    private EventReporter() {
    }

    public static void reportEvent(Context context, String eventName) {
        SceneHelperCallback callback = ActivityRouter.INSTANCE.getCallback();
        // Before registration, or for an empty name, the event is dropped silently.
        if (callback == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        callback.onEventNamed(eventName);
    }
}
