package com.android.newscene.helper;

import android.content.Context;
import android.text.TextUtils;

/**
 * Event naming for reminders that were opened from a notification.
 */
public final class NotificationHelper {
    private static final String SUFFIX_NOTIFICATION = "_notification";
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Suffix for the show/click/cancel events: reminders opened from their notification carry
     * "intent_goto" and report under their own names.
     */
    public String getSuffix(boolean fromNotification) {
        return fromNotification ? SUFFIX_NOTIFICATION : "";
    }

    /**
     * Reports that the reminder notification of the given scene was tapped or dismissed.
     */
    public void reportNotificationAction(Context context, String scene, boolean isCancel) {
        if (TextUtils.isEmpty(scene)) {
            return;
        }
        EventReporter.reportEvent(context, "notification_" + scene + (isCancel ? "_cancel" : "_click"));
    }
}
