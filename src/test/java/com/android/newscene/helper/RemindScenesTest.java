/*
 * Drives the reminder flow end to end under Robolectric. Each test fires a trigger (a broadcast,
 * elapsed main-looper time or a direct SceneTrigger.onTimer call) and reads the posted
 * notification from the shadow NotificationManager. It then builds the activity that the
 * notification's intent names and clicks through to the next started activity. setUp makes sure
 * ActivityRouter holds the test application before any trigger fires. The tests also lean on
 * shared app state: the router, the reminder switch and the daily count.
 */
package com.android.newscene.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.newscene.activity.PCNotificationCleanActivity;
import com.android.newscene.activity.PCRemindBaseActivity;
import com.android.newscene.remind.RemindSceneConfig;
import com.elrerel.cleaner.smart.tool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The reminders from their triggers: power connected, a package removed, the timer; each opens
 * from its notification and its button leads to the app's launch activity.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindScenesTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        // Registration is skipped when the router already holds this application, so an existing
        // callback is not replaced. The callback here returns the defaults for every config lookup
        // and drops every event.
        if (ActivityRouter.INSTANCE.getContext() != app) {
            // CleanerApp registers at start-up; here it did not (it ran as another process or not at all)
            ActivityRouter.BatterySaverTarget.register(app, new SceneHelperCallback() {
                @Override public void onLog(String information) { }
                @Override public Class<?> getLaunchActivity() { return launchActivity(); }
                @Override public void onEvent(String eventName, String message) { }
                @Override public boolean getConfigBoolean(String flag, boolean defaultValue) { return defaultValue; }
                @Override public void onEventNamed(String analytics) { }
                @Override public String getConfigString(String valueName) { return null; }
            });
        }
    }

    /**
     * Falls back to Activity when the splash class cannot be loaded, so the callback never returns
     * null.
     */
    private static Class<?> launchActivity() {
        try {
            return Class.forName("com.elrerel.cleaner.app.ui.splash.SplashActivity");
        } catch (ClassNotFoundException e) {
            return Activity.class;
        }
    }

    /** Opens the reminder a notification leads to, as a tap on it would. */
    private Activity open(int notifyId) throws Exception {
        // The assertion message names the id when the trigger posted nothing.
        Notification n = shadowOf(notifications).getNotification(notifyId);
        assertNotNull("notification " + notifyId, n);
        // The saved intent is what a tap would launch. Its component names the reminder class,
        // which is loaded by name so that one helper serves every reminder type.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume; the next assertion checks that
        // this lifecycle alone cancels the notification.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        assertNull("opened reminder cancels its notification", shadowOf(notifications).getNotification(notifyId));
        return controller.get();
    }

    private Intent click(Activity activity, int id) {
        // Runs one second of pending main-looper work before the click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(id).performClick();
        // Returns and consumes the next activity the app started, or null when the click started
        // none.
        return shadowOf(app).getNextStartedActivity();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void timerShowsAFeatureReminderWhoseButtonGoesToTheApp() throws Exception {
        // Ten minutes of looper time is enough for the scheduled timer to post the feature
        // reminder.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        PCRemindBaseActivity reminder = (PCRemindBaseActivity) open(SceneTrigger.NOTIFY_REMIND);
        assertEquals(reminder.getTitleStr(), text(reminder, R.id.titleTv));
        assertEquals(reminder.getBtnStr(), text(reminder, R.id.goBtn));

        Intent next = click(reminder, R.id.goBtn);
        assertEquals(ActivityRouter.INSTANCE.getTargetActivity().getName(), next.getComponent().getClassName());
        // The reminder's type event goes out twice, under both intent_goto and entry_point.
        assertEquals(reminder.getTypeEvent(), next.getStringExtra("intent_goto"));
        assertEquals(reminder.getTypeEvent(), next.getStringExtra("entry_point"));
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void powerConnectedShowsChargeReminderThatEndsOnBatterySaver() throws Exception {
        // Idling delivers the broadcast to the receivers registered in the application and runs
        // whatever they post.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        Activity charge = open(SceneTrigger.NOTIFY_CHARGE);
        assertEquals("com.android.newscene.activity.PCChargeRemindActivity", charge.getClass().getName());

        // Waits 4.1 seconds, past the charge screen's delayed update, by which time the text reads
        // the slowing-down string and the button is visible.
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.detected_some_apps_slowing_down), text(charge, R.id.contentTv));
        assertEquals(View.VISIBLE, charge.findViewById(R.id.goBtn).getVisibility());
        Intent next = click(charge, R.id.goBtn);
        // Unlike the feature reminder, the charge button leads to the battery saver target with
        // intent_goto set to BatterySaver.
        assertEquals(ActivityRouter.BatterySaverTarget.activityClass.getName(), next.getComponent().getClassName());
        assertEquals("BatterySaver", next.getStringExtra("intent_goto"));
    }

    @Test
    public void packageRemovedShowsUninstallReminderUnlessDismissedForToday() throws Exception {
        // The package: URI carries the removed package name, as a real removal broadcast does.
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone"));
        app.sendBroadcast(removed);
        ShadowLooper.idleMainLooper();
        Activity dialog = open(SceneTrigger.NOTIFY_UNINSTALL);
        assertTrue(text(dialog, R.id.clean_content).length() > 0);
        assertEquals(app.getString(R.string.app_name), text(dialog, R.id.app_name));

        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
        // The box is checked before the click to dismiss the reminder for today, and the second
        // broadcast below relies on that.
        Intent next = click(dialog, R.id.clean_now);
        assertEquals("uninstall_dialog", next.getStringExtra("intent_goto"));
        // The flags must be exactly NEW_TASK plus SINGLE_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());

        // The same removal sent again after the dismissal must post no uninstall notification.
        app.sendBroadcast(removed);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(notifications).getNotification(SceneTrigger.NOTIFY_UNINSTALL));
    }

    @Test
    public void dismissedNotificationGoesThroughPCNotificationClean() {
        // Calls the timer hook directly instead of waiting out looper time.
        SceneTrigger.onTimer(app);
        Notification n = shadowOf(notifications).getNotification(SceneTrigger.NOTIFY_REMIND);
        // The delete intent is what swiping the notification away fires, and it carries
        // KEY_IS_CANCEL set to true.
        Intent dismissed = shadowOf(n.deleteIntent).getSavedIntent();
        assertTrue(dismissed.getBooleanExtra("KEY_IS_CANCEL", false));
        // Only create runs, yet afterwards the activity is finishing and the notification is gone,
        // so the clean activity handles the cancel flag during onCreate.
        Activity clean = Robolectric.buildActivity(PCNotificationCleanActivity.class, dismissed).create().get();
        assertTrue(clean.isFinishing());
        assertNull(shadowOf(notifications).getNotification(SceneTrigger.NOTIFY_REMIND));
    }

    @Test
    public void switchedOffOrDailyCapReachedShowsNothing() {
        // With the switch off, neither the power broadcast nor the timer posts anything, and
        // SceneHelper reports that it is unavailable.
        RemindSceneConfig.setRemindEnabled(RemindSceneConfig.remindKey, false);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        SceneTrigger.onTimer(app);
        assertNull(shadowOf(notifications).getNotification(SceneTrigger.NOTIFY_CHARGE));
        assertNull(shadowOf(notifications).getNotification(SceneTrigger.NOTIFY_REMIND));
        assertFalse(SceneHelper.isAvailable());

        RemindSceneConfig.setRemindEnabled(RemindSceneConfig.remindKey, true);
        // Each of three timer runs posts the reminder, which is cancelled so the next check sees a
        // new post. The fourth run below posts nothing, so the daily cap here is three.
        for (int i = 0; i < 3; i++) {
            SceneTrigger.onTimer(app);
            assertNotNull(shadowOf(notifications).getNotification(SceneTrigger.NOTIFY_REMIND));
            notifications.cancel(SceneTrigger.NOTIFY_REMIND);
        }
        SceneTrigger.onTimer(app);
        assertNull(shadowOf(notifications).getNotification(SceneTrigger.NOTIFY_REMIND));
    }
}
