/*
 * Handles work that MonitorReceiver enqueues. For each intent it logs the intent and sends an
 * analytics event carrying this class's name and the current time, formatted with the stored
 * pattern. It then re-arms MonitorReceiver's alarm for five minutes later, so alarm, broadcast and
 * job repeat as a cycle.
 */
package com.elrerel.cleaner.app.ui.applock.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.utils.log.Logger;
import com.elrerel.cleaner.utils.remoteconfig.RemoteTracker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MonitorJob extends JobIntentService {

    private static final String TAG =  MonitorJob.class.getSimpleName();
    /**
     * Every enqueue uses this same fixed id, so all of this work is queued to this one
     * JobIntentService.
     */
    private static int JOB_ID = 0x1000;
    private SimpleDateFormat formatter
            = new SimpleDateFormat(StringDecryptor.decrypt(""));

    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context,
                MonitorJob.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Logger.debug(TAG, StringDecryptor.decrypt("") + intent);
        RemoteTracker.AnalyticsHelper.EventBuilder event
                = RemoteTracker.AnalyticsHelper.newEvent(StringDecryptor.decrypt(""));
        event.addParam(StringDecryptor.decrypt(""),
                MonitorJob.class.getName());
        event.addParam(StringDecryptor.decrypt(""),
                formatter.format(new Date()));
        event.log();
        // Re-arming here keeps the cycle running: when the alarm fires, MonitorReceiver enqueues
        // this job again, which sets the next alarm.
        MonitorReceiver.scheduleDelayed(getApplicationContext(), 5L);
        stopSelf();
    }
}
