/*
 * Keeps a single alarm that broadcasts back to this receiver, and hands each delivery to
 * MonitorJob. scheduleAlarm cancels the existing alarm, works out the trigger time, and picks the
 * AlarmManager call by API level and by whether exact alarms are allowed. The nested
 * ServiceReceiverInner forwards its intents to HandlerScheduler as message 2457, and posts
 * ResultInfo events for two actions.
 */
package com.elrerel.cleaner.app.ui.applock.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.main.event.ResultInfo;
import com.elrerel.cleaner.utils.concurrent.HandlerScheduler;
import com.elrerel.cleaner.utils.log.Logger;

import org.greenrobot.eventbus.EventBus;
import androidx.core.content.ContextCompat;

public class MonitorReceiver extends BroadcastReceiver {
    private static final String ALARM_ACTION =
            StringDecryptor.decrypt("");
    private static final String LOG_TAG =  MonitorReceiver.class.getSimpleName();

    private static void cancelAlarm(Context ctx) {
        AlarmManager alarmMgr=ContextCompat.getSystemService(ctx, AlarmManager.class);
        // Cancelling rebuilds the same action and request code 0, so it matches and removes the
        // alarm that scheduleAlarm set.
        alarmMgr.cancel(createAlarmIntent(ctx));
    }

    private static PendingIntent createAlarmIntent(Context ctx) {
        Intent alarmIntent=new Intent(ctx, MonitorReceiver.class);
        alarmIntent.setAction(ALARM_ACTION);
        PendingIntent pendingIntent
                =PendingIntent.getBroadcast(ctx, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    public static void scheduleDelayed(Context ctx, long delayInMinutes) {
        scheduleAlarm(ctx, false, delayInMinutes);
    }

    private static void scheduleAlarm(Context ctx, boolean clear, long delayInMinutes) {
        // Cancelling first ensures that at most one of these alarms is pending at a time.
        cancelAlarm(ctx);

        AlarmManager alarmMgr=ContextCompat.getSystemService(ctx, AlarmManager.class);
        // Converts minutes to milliseconds. For example, the 5 passed by MonitorJob gives 5 * 60 *
        // 1000 = 300000 ms.
        long alarmInterval = delayInMinutes * 60 * 1000;

        long timeToRefresh = System.currentTimeMillis();
        // With clear set to true the trigger time is now. scheduleDelayed always passes false, so
        // the delay is added.
        if (!clear) {
            timeToRefresh += alarmInterval;
        }

        // set is already exact before KitKat. Up to Lollipop, setExact is needed. From Android 12
        // without exact-alarm permission, the code falls back to the inexact setAndAllowWhileIdle.
        // Otherwise it uses the exact, idle-capable call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            alarmMgr.set(AlarmManager.RTC_WAKEUP,
                    timeToRefresh, createAlarmIntent(ctx));
        }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, timeToRefresh, createAlarmIntent(ctx));
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmMgr.canScheduleExactAlarms()){
            alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    timeToRefresh, createAlarmIntent(ctx));
        }else{
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    timeToRefresh, createAlarmIntent(ctx));
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(LOG_TAG, StringDecryptor.decrypt("")
                + intent);
        // The receiver only enqueues the intent; the logging and the next alarm both happen in
        // MonitorJob.
        MonitorJob.enqueueWork(context, intent);
    }

    public static class ServiceReceiverInner extends BroadcastReceiver {

        public ServiceReceiverInner() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Message message = Message.obtain();
            // 2457 is the code that LockLockMasterWorker's handler checks for intents forwarded
            // from broadcasts.
            message.what = 2457;
            message.obj = intent;
            HandlerScheduler.dispatchMessage(message);
           String action = intent.getAction();
            // The intent is dispatched first. Two of the actions then also post ResultInfo codes
            // 4098 and 4099 to the default EventBus.
            if (StringDecryptor.decrypt("").equals(action)){
                EventBus.getDefault().post(new ResultInfo(4098));
            } else if (StringDecryptor.decrypt("").equals(action)){
                EventBus.getDefault().post(new ResultInfo(4099));
            }
        }
    }
}
