/*
 * Registers a power-connected receiver, a package-removed receiver and a repeating main-thread
 * timer against one context, and routes every trigger to show(). Up to API 28 show() starts the
 * reminder activity directly; on later releases it posts a high-priority notification with a
 * full-screen intent instead. The timer's daily limit is kept in SettingHelper preferences under a
 * count key and a day key, and isToday decides when that count starts again from zero.
 * SettingHelper only reads and writes once ActivityRouter holds a context; before that, reads fall
 * back to defaults and writes are dropped.
 */
package com.android.newscene.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.newscene.activity.LGActivity;
import com.android.newscene.activity.PCAppUninstallActivity;
import com.android.newscene.activity.PCNotificationCleanActivity;
import com.android.newscene.activity.PCRACActivity;
import com.android.newscene.activity.PCRBActivity;
import com.android.newscene.activity.PCRCActivity;
import com.android.newscene.activity.PCRSActivity;
import com.android.newscene.bean.ABBean;
import com.android.newscene.remind.RemindSceneConfig;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.MiscUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import androidx.core.content.ContextCompat;

/**
 * Starts the reminders: the charge reminder when power is connected, the uninstall reminder when
 * a package is removed, and one of the feature reminders on a timer. Up to Android 9 the reminder
 * window opens at once; later it comes as a full-screen notification (ids 100-102, which the
 * reminder cancels when it opens).
 */
final class SceneTrigger {
    /**
     * These ids are also the request codes of the "open" PendingIntents, and each dismiss intent
     * uses the id plus 1000, so the two never collide.
     */
    static final int NOTIFY_CHARGE = 100;
    static final int NOTIFY_UNINSTALL = 101;
    static final int NOTIFY_REMIND = 102;
    /**
     * The channel is created lazily, on the first notification that show() posts.
     */
    private static final String CHANNEL_ID = "newscene_remind";
    /**
     * These two keys hold the number of timer reminders shown and the time of the last one;
     * onTimer treats the count as 0 once that time is no longer today.
     */
    private static final String KEY_REMIND_COUNT = "REMIND_COUNT";
    private static final String KEY_REMIND_DAY = "REMIND_DAY";
    /**
     * This key is read through getTodayBoolean, so a stored value only counts on the day it was
     * written; otherwise the default, true, applies.
     */
    private static final String KEY_UNINSTALL_TODAY_SHOW = "UNINSTALL_TODAY_SHOW";

    /** The feature reminder: first after 10 min, then every 3 h, at most 3 a day. */
    static final ABBean CONFIG = new ABBean(true, 10 * 60 * 1000L, 3 * 60 * 60 * 1000L, 3, true,
            Arrays.asList("Boost", "Clean", "Cooler", "BatterySaver", "LocalAds"));
    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms.
     */
    static final long REMIND_INTERVAL = CONFIG.getInterval();

    /** Kotlin class: named, so that the Java part compiles on its own. */
    private static final String CHARGE_ACTIVITY = "com.android.newscene.activity.PCChargeRemindActivity";
    /**
     * The context is compared by identity, so a second start with the same context does nothing,
     * while a different context registers both receivers again and restarts the timer.
     */
    private static Context startedFor;
    /**
     * The handler is bound to the main looper, so the timer runs on the UI thread, and
     * removeCallbacksAndMessages(null) can drop any pending run.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private SceneTrigger() {
    }

    /**
     * The method is synchronized on the class, so two concurrent calls cannot both pass the
     * startedFor check.
     */
    static synchronized void start(final Context context) {
        if (startedFor == context) {
            return;
        }
        startedFor = context;
        // Any timer chain left from an earlier start is dropped here, so only one chain is posting
        // at a time.
        handler.removeCallbacksAndMessages(null);
        register(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                onPowerConnected(ctx);
            }
        }, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        IntentFilter removed = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        removed.addDataScheme("package");
        register(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // EXTRA_REPLACING is true when a package is removed as part of an update, so only
                // real uninstalls reach onPackageRemoved.
                if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    onPackageRemoved(ctx);
                }
            }
        }, removed);
        // With enable false, no timer is posted; the two receivers are still registered.
        if (CONFIG.getEnable()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable uses the context captured from start, not a fresh one.
                    onTimer(context);
                    // The runnable posts itself again after every run, whether or not onTimer
                    // showed anything, so runs come at 10 min, 3 h 10 min, 6 h 10 min and so on.
                    handler.postDelayed(this, CONFIG.getInterval());
                }
            }, CONFIG.getDelay());
        }
    }

    /**
     * From API 33 the call takes an explicit export flag; older releases only have the
     * two-argument form.
     */
    private static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    static void onPowerConnected(Context context) {
        // The global switch, stored as "remind_remind_all", defaults to on.
        if (RemindSceneConfig.isRemindEnabled(RemindSceneConfig.remindKey)) {
            show(context, CHARGE_ACTIVITY, NOTIFY_CHARGE, "charge",
                    R.string.detected_some_apps_slowing_down);
        }
    }

    static void onPackageRemoved(Context context) {
        // The uninstall reminder also needs the daily flag, which is true when nothing has been
        // stored today.
        if (RemindSceneConfig.isRemindEnabled(RemindSceneConfig.remindKey)
                && SettingHelper.getInstance().getTodayBoolean(KEY_UNINSTALL_TODAY_SHOW, true)) {
            show(context, PCAppUninstallActivity.class.getName(), NOTIFY_UNINSTALL, "uninstall",
                    R.string.title_activity_junk_clean);
        }
    }

    /**
     * Shows one feature reminder, picked at random among those that apply, while today's count
     * allows.
     */
    static void onTimer(Context context) {
        if (!RemindSceneConfig.isRemindEnabled(RemindSceneConfig.remindKey)) {
            return;
        }
        SettingHelper settings = SettingHelper.getInstance();
        // A missing day key reads as 0, which is 1 Jan 1970, so it is never today and the count
        // starts at 0; a count of 3 stored yesterday also reads as 0.
        long count = isToday(settings.getLong(KEY_REMIND_DAY, 0)) ? settings.getLong(KEY_REMIND_COUNT, 0) : 0;
        // With a maximum of 3, counts 0, 1 and 2 pass and the fourth run of the day returns here.
        if (count >= CONFIG.getMaxCount()) {
            return;
        }
        // The list is copied, so removing "Clean" never touches the configured list.
        List<String> types = new ArrayList<>(CONFIG.getTypeList());
        if (!ACManager.INSTANCE.isEnabled()) {
            types.remove("Clean");
        }
        if (types.isEmpty()) {
            return;
        }
        // The index is drawn by MiscUtils.randomInt from the size of the remaining list.
        String type = types.get(MiscUtils.randomInt(types.size()));
        switch (type) {
            case "Clean":
                show(context, PCRACActivity.class.getName(), NOTIFY_REMIND, type, R.string.title_activity_junk_clean);
                break;
            case "Cooler":
                show(context, PCRCActivity.class.getName(), NOTIFY_REMIND, type, R.string.notif_alert_act_cpu);
                break;
            case "BatterySaver":
                show(context, PCRSActivity.class.getName(), NOTIFY_REMIND, type, R.string.who_stolen_you_battery);
                break;
            case "LocalAds":
                show(context, LGActivity.class.getName(), NOTIFY_REMIND, type, R.string.local_ads2_title);
                break;
            // "Boost", and any type without its own case, opens PCRBActivity.
            default:
                show(context, PCRBActivity.class.getName(), NOTIFY_REMIND, type, R.string.too_many_background_apps);
                break;
        }
        // The count and the day are written only after show() has run; the early returns above
        // leave them unchanged.
        settings.putLong(KEY_REMIND_COUNT, count + 1);
        settings.putLong(KEY_REMIND_DAY, System.currentTimeMillis());
    }

    private static void show(Context context, String activity, int notifyId, String scene, int textRes) {
        Intent intent = new Intent().setClassName(context, activity);
        // NEW_TASK is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Up to API 28 the activity is started at once, without the extras below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            context.startActivity(intent);
            return;
        }
        // These extras tell the opened screen which scene it is showing and which notification id
        // belongs to it.
        intent.putExtra("intent_goto", scene);
        intent.putExtra("notifyID", notifyId);
        // UPDATE_CURRENT lets a new reminder with the same id replace the earlier extras; the
        // mutability flag is mandatory on API 31 and later.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent open = PendingIntent.getActivity(context, notifyId, intent, flags);
        Intent cancel = new Intent(context, PCNotificationCleanActivity.class);
        cancel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cancel.putExtra("intent_goto", scene);
        cancel.putExtra("notifyID", notifyId);
        cancel.putExtra("KEY_IS_CANCEL", true);
        // Adding 1000 keeps the request codes apart; for example, id 102 gets 102 for open and
        // 1102 for dismiss.
        PendingIntent dismiss = PendingIntent.getActivity(context, notifyId + 1000, cancel, flags);

        NotificationManager manager = ContextCompat.getSystemService(context, NotificationManager.class);
        // The channel is created only once; show() reaches this point only on API 29 and later,
        // where channels exist.
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.remind_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // The same "open" intent serves as both the tap action and the full-screen intent, so
        // either path opens the reminder.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(textRes))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(open)
                .setDeleteIntent(dismiss)
                .setFullScreenIntent(open, true);
        // notify can throw SecurityException when posting is refused; the reminder is then dropped
        // without any error.
        try {
            NotificationManagerCompat.from(context).notify(notifyId, builder.build());
        } catch (SecurityException e) {
            // notifications not allowed
        }
    }

    /**
     * isToday compares the year and the day of the year in the default time zone, so 23:59 and
     * 00:01 of the next day count as different days.
     */
    static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
