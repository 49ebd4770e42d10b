/*
 * Checks StayService's timed and event-driven work under Robolectric. After destroy, the notice
 * scheduled for one minute later must never be posted. A SettingsToggleEvent posted on the
 * EventBus must replace the foreground notification with one that carries a content view. Both
 * tests call StartupWork.finish() and then wipe the SettingsStore file before the service is
 * built.
 */
package com.elrerel.cleaner.app.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;

import com.elrerel.cleaner.app.ui.settings.SettingsToggleEvent;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.testing.StartupWork;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The foreground service's timed work. */
@RunWith(RobolectricTestRunner.class)
public class StayServiceTest {

    @After
    public void tearDown() {
        // The scheduler handler lives in static RxJavaPlugins state, so it is reset to keep the
        // TestScheduler out of later tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void destroyedServiceShowsNoTimedNotice() {
        Application app = RuntimeEnvironment.getApplication();
        // the settings share one hidden key (README): start from an empty store
        StartupWork.finish();
        app.getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().clear().commit();
        TestScheduler clock = new TestScheduler();
        // Schedulers.computation() now returns the TestScheduler, so delays on it pass only when
        // advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);

        // Destroyed straight after create, so any timer started in onCreate has to be stopped
        // before virtual time moves.
        Robolectric.buildService(StayService.class).create().destroy();
        // One virtual minute reaches the notice's delay, and idling the main looper then runs
        // anything the timer posted there.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        ShadowLooper.idleMainLooper();

        // the one-minute notice (id 43) belongs to the running service only
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(43));
    }

    @Test
    public void enablingTheSettingShowsTheServiceNotification() {
        Application app = RuntimeEnvironment.getApplication();
        StartupWork.finish();
        app.getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().clear().commit();
        // The setting is stored as off before create, so the service starts with it disabled.
        SettingsStore.getInstance().setEnabledFlag(false);
        ServiceController<StayService> controller = Robolectric.buildService(StayService.class).create();

        // the flag reads as on again in an empty store
        app.getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().clear().commit();
        EventBus.getDefault().post(new SettingsToggleEvent());

        // the service's own notification (its layout), not the empty start-up one
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification().contentView);
        // Ends the service so it does not outlive this test.
        controller.destroy();
    }
}
