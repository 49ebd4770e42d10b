/*
 * Runs as an invisible pass-through: onCreate reads the notification id, target key and cancel
 * flag from the launch intent, hands them to NotificationHelper and finishes at once.
 */
package com.android.newscene.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.android.newscene.helper.NotificationHelper;

/**
 * Cancels the tapped notification and passes its target on to the helper.
 */
public class PCNotificationCleanActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int notifyID = 0;
        if (getIntent() != null)
            notifyID = getIntent().getIntExtra("notifyID", -1);
        // A missing extra (-1) and an id of 0 both skip the cancel, so only positive notification
        // ids are cleared here.
        if (notifyID > 0) {
            NotificationManagerCompat.from(PCNotificationCleanActivity.this).cancel(notifyID);
        }

        String eventKey = "";
        if (getIntent() != null)
            eventKey = getIntent().getStringExtra("intent_goto");

        boolean isCancel = false;
        if (getIntent() != null)
            isCancel = getIntent().getBooleanExtra("KEY_IS_CANCEL", false);
        NotificationHelper.getInstance().reportNotificationAction(this, eventKey, isCancel);

        finish();

    }
}
