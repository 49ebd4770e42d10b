/*
 * Checks the app-lock monitor worker under Robolectric. setUp installs one launcher app, puts it
 * on the lock list in a locked state and builds the worker straight from hand-made
 * WorkerParameters. Each test fakes the foreground app by adding a usage event to the shadow
 * UsageStatsManager, then calls doWork. The effects of the loop are polled from the test thread.
 * tearDown stops the worker and joins the thread HandlerScheduler keeps under the worker's TAG, so
 * one test's loop does not run on into the next.
 */
package com.elrerel.cleaner.app.ui.applock.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.elrerel.cleaner.app.ui.applock.LockTestSupport;
import com.elrerel.cleaner.app.ui.applock.gui.LockDeleteAppPasswordAct;
import com.elrerel.cleaner.lock.app.core.manager.LockInfoManager;
import com.elrerel.cleaner.lock.app.core.session.LockSessionTracker;
import com.elrerel.cleaner.utils.concurrent.HandlerScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;

/** The monitor loop opens the unlock screen over a locked app in front, and relocks an app once it is left. */
@RunWith(RobolectricTestRunner.class)
public class LockLockMasterWorkerTest {

    private static final String BANK = "com.example.bank";

    private Application app;
    private LockInfoManager manager;
    private LockLockMasterWorker worker;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LockTestSupport.resetPrefs(app);
        LockTestSupport.setSharedFlag(app, true);
        LockTestSupport.installLauncherApp(app, BANK, "Bank");
        LockInfoManager.init(app);
        manager = LockInfoManager.getInstance();
        // The app is installed in the shadow package manager before this sync, so the manager
        // already knows the package when it is added to the lock list below.
        manager.syncInstalledApps();
        manager.setAppUnlocked(BANK, false);
        manager.addLockedApp(BANK);
        LockSessionTracker.load(app);
        // Auto-lock is switched off and given a zero delay, so no timed-relock setting is in play
        // while the tests watch the relock.
        LockSessionTracker.setAutoLockEnabled(false);
        LockSessionTracker.setAutoLockTime(0L);
        // The parameters carry empty input data, a single-thread background executor and null for
        // the remaining collaborators. The tests only call doWork and onStopped, so no WorkManager
        // scheduler is involved.
        worker = new LockLockMasterWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0,
                Executors.newSingleThreadExecutor(), null, null, null, null));
    }

    @After
    public void tearDown() throws InterruptedException {
        LockTestSupport.forgetPrefs(app);
        // The worker is stopped before the join, so that its loop can end. getThread may return
        // null when no loop thread is registered, and the join waits at most 2 s.
        worker.onStopped();
        Thread loop = HandlerScheduler.getThread(LockLockMasterWorker.TAG);
        if (loop != null) {
            loop.join(2000);
        }
    }

    private void bringToFront(String packageName) {
        // The event is stamped half a second before now, so it already lies in the past when the
        // worker reads the usage events.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(packageName,
                System.currentTimeMillis() - 500, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    @Test
    public void lockedAppInFrontGetsTheUnlockScreen() throws InterruptedException {
        bringToFront(BANK);
        worker.doWork();

        Intent started = null;
        // Polls up to 50 times at 100 ms, about 5 s, for the first activity the loop starts.
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(app).peekNextStartedActivity();
        }
        assertEquals(LockDeleteAppPasswordAct.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is required because the unlock screen is started from a non-Activity context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void unlockedAppStaysOpenInFrontAndIsRelockedWhenLeft() throws InterruptedException {
        // Marks the app unlocked in both the manager and the session tracker, the state the loop
        // sees after a successful unlock.
        manager.unlockPackage(BANK);
        LockSessionTracker.recordUnlockedPackage(BANK);
        bringToFront(BANK);
        worker.doWork();

        // The check below is negative, so it can't be polled: a fixed 800 ms gives the loop time
        // to act before the test asserts that no unlock screen was started.
        Thread.sleep(800);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(manager.isLocked(BANK));

        // A later foreground event for another package stands for leaving the app; the relock is
        // then polled for up to about 5 s.
        bringToFront("com.example.other");
        for (int i = 0; i < 50 && !manager.isLocked(BANK); i++) {
            Thread.sleep(100);
        }
        assertTrue(manager.isLocked(BANK));
    }
}
