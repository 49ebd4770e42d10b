/*
 * Runs the app lock features end to end under Robolectric, each entered the way the app enters it.
 * Before each test, two fake launcher apps are installed and synced into LockInfoManager, and an
 * L-shaped four-dot pattern is saved. A Catcher on the default EventBus keeps the latest
 * LockListEvent and LockCountEvent. Tests enter through activity intents, the boot broadcast or
 * the floating unlock window. They check screen text, lock state, alarms, registered receivers and
 * the next started activity. tearDown wipes preferences and unregisters the Catcher.
 */
package com.elrerel.cleaner.app.ui.applock.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.LockTestSupport;
import com.elrerel.cleaner.app.ui.applock.receiver.LockBootReceiver;
import com.elrerel.cleaner.app.ui.applock.receiver.MonitorReceiver;
import com.elrerel.cleaner.app.ui.featureguide.feature.IntFeatureGuideActivity;
import com.elrerel.cleaner.app.ui.floating.FloatingWindowManager;
import com.elrerel.cleaner.lock.app.core.manager.LockInfoManager;
import com.elrerel.cleaner.lock.app.core.session.LockSessionTracker;
import com.elrerel.cleaner.lock.event.LockCountEvent;
import com.elrerel.cleaner.lock.model.LockListEvent;
import com.elrerel.cleaner.lock.presenter.LockListPresenter;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PatternLockStore;
import com.elrerel.cleaner.utils.PrefsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app lock jobs, each started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppLockJobsTest {

    /**
     * Package names of the two fake launcher apps; tests lock BANK and expect MAIL to stay
     * unlocked.
     */
    private static final String BANK = "com.example.bank";
    private static final String MAIL = "com.example.mail";

    private Application app;
    private LockInfoManager manager;
    private final Catcher catcher = new Catcher();

    /**
     * Subscriber that keeps the most recent list and count events; the first list event also
     * releases listLoaded, so a test can wait for it with a timeout.
     */
    public static class Catcher {
        final CountDownLatch listLoaded = new CountDownLatch(1);
        LockListEvent list;
        LockCountEvent count;

        @Subscribe
        public void onList(LockListEvent event) {
            list = event;
            listLoaded.countDown();
        }

        @Subscribe
        public void onCount(LockCountEvent event) {
            count = event;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // PrefsManager is rebound first, before anything below writes lock state or the pattern.
        LockTestSupport.resetPrefs(app);
        LockTestSupport.installLauncherApp(app, BANK, "Bank");
        LockTestSupport.installLauncherApp(app, MAIL, "Mail");
        LockInfoManager.init(app);
        manager = LockInfoManager.getInstance();
        // The sync comes after both installs, so the manager knows BANK and MAIL; the list test
        // expects exactly 2 entries.
        manager.syncInstalledApps();
        // Cell.of(row, column) cells (0,0),(0,1),(0,2),(1,2) are dots 0, 1, 2, 5 in
        // LockTestSupport.draw numbering. So draw(…, 0, 1, 2, 5) matches this pattern and 0, 3, 6,
        // 7 does not.
        new PatternLockStore(app).saveLockPattern(Arrays.asList(LockPatternView.Cell.of(0, 0),
                LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2)));
        EventBus.getDefault().register(catcher);
    }

    @After
    public void tearDown() {
        LockTestSupport.forgetPrefs(app);
        EventBus.getDefault().unregister(catcher);
    }

    /**
     * Clears any recent unlock before adding the app to the locked set, so it counts as locked and
     * not as recently unlocked.
     */
    private void protect(String packageName) {
        manager.setAppUnlocked(packageName, false);
        manager.addLockedApp(packageName);
    }

    private Intent passwordCheckIntent(Class<? extends Activity> screen) {
        // the extras as the home tile puts them
        Intent intent = new Intent(app, screen);
        intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        return intent;
    }

    @Test
    public void firstVisitListsAppsTapProtectsOneAndTheButtonOpensPatternSetup() throws InterruptedException {
        // The timed await fails the test after 5 s instead of hanging if no LockListEvent arrives.
        new LockListPresenter(app).startRefresh(app);
        assertTrue(catcher.listLoaded.await(5, TimeUnit.SECONDS));
        assertEquals(2, catcher.list.locks.size());

        // the presenter stored the count under the shared hidden key; the first-visit flag goes back there
        LockTestSupport.setSharedFlag(app, true);
        // Brought up to visible without resume, and the caught list is passed to onEvent by hand.
        LockMasterAct activity = Robolectric.buildActivity(LockMasterAct.class).create().start().visible().get();
        activity.onEvent(catcher.list);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.bz), ((TextView) activity.findViewById(R.id.mp)).getText().toString());
        TextView lockButton = activity.findViewById(R.id.u0);
        assertEquals(View.VISIBLE, lockButton.getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView binds no holders until it is measured and laid out; an exact 480×800 pass
        // gives position 0 a holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Clicking the first row locks BANK only, and the manager posts a LockCountEvent with
        // count 1.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(manager.isLocked(BANK));
        assertFalse(manager.isRecentlyUnlocked(BANK));
        assertFalse(manager.isLocked(MAIL));
        assertEquals(1, catcher.count.count);
        // Passing the count to the screen changes the lock button to the R.string.bx text
        // formatted with 1.
        activity.onEvent(catcher.count);
        assertEquals(app.getString(R.string.bx, 1), lockButton.getText().toString());

        // With one app chosen, the button starts pattern setup and finishes the list screen.
        lockButton.performClick();
        assertEquals(LockSetPasswordAct.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterVisitsCheckThePatternBeforeTheList() {
        LockDeleteSelfPasswordAct activity = Robolectric.buildActivity(LockDeleteSelfPasswordAct.class,
                passwordCheckIntent(LockDeleteSelfPasswordAct.class)).setup().get();
        LockPatternView pattern = activity.findViewById(R.id.yj);

        // Dots 0, 3, 6, 7 run down the first column and then right, which is not the saved
        // pattern; the view shows WRONG mode and the screen stays open.
        LockTestSupport.draw(pattern, 0, 3, 6, 7);
        assertEquals(LockPatternView.DisplayMode.WRONG, pattern.getDisplayMode());
        assertFalse(activity.isFinishing());

        // The saved pattern, dots 0, 1, 2, 5, opens the app list and closes the check screen.
        LockTestSupport.draw(pattern, 0, 1, 2, 5);
        assertEquals(LockMasterAct.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void securityQuestionKeepsTheDateAndAWrongAnswerIsRefused() {
        Intent setMode = new Intent(app, LockUnlearnPasswordAct.class)
                .putExtra(LockUnlearnPasswordAct.BUNDLE_KEY_MODE, LockUnlearnPasswordAct.MODE_SET_SECURITY_QUESTION);
        LockUnlearnPasswordAct setting = Robolectric.buildActivity(LockUnlearnPasswordAct.class, setMode).setup().get();
        ((DatePicker) setting.findViewById(R.id.gi)).updateDate(1990, 4, 17);
        setting.findViewById(R.id.e6).performClick();
        assertTrue(setting.isFinishing());
        // date parts joined by the (hidden) separator, kept under the shared hidden key
        assertEquals("1990517", PrefsManager.getInstance().getString(StringDecryptor.decrypt(""), null));

        // answer mode reads the question number under that same key: only a cleared key gets past onCreate
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // The answer screen is started from the Application, so its intent is taken from
        // shadowOf(app) and used to build the activity.
        LockUnlearnPasswordAct.startAnswerSecurityQuestion(app);
        LockUnlearnPasswordAct answering = Robolectric.buildActivity(LockUnlearnPasswordAct.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Submitting with no answer typed brings up the R.string.bf toast and keeps the screen
        // open.
        answering.findViewById(R.id.e6).performClick();
        assertEquals(app.getString(R.string.bf), ShadowToast.getTextOfLatestToast());
        assertFalse(answering.isFinishing());
    }

    @Test
    public void settingsChangePatternOpensPatternSetup() {
        LockSettingAct activity = Robolectric.setupActivity(LockSettingAct.class);
        // Idling lets the pending fragment transaction complete, so findFragmentById can return
        // the settings fragment.
        shadowOf(Looper.getMainLooper()).idle();
        MySettingFgm settings = (MySettingFgm) activity.getSupportFragmentManager().findFragmentById(R.id.container);

        settings.findPreference("lock_change_pattern").performClick();
        assertEquals(LockSetPasswordAct.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlockScreenOpensTheLockedAppOnlyOnTheRightPattern() {
        protect(BANK);
        // The extra names the locked package; the title shows "Bank", the label from
        // installLauncherApp.
        Intent intent = new Intent(app, LockDeleteAppPasswordAct.class);
        intent.putExtra(StringDecryptor.decrypt(""), BANK);
        LockDeleteAppPasswordAct activity = Robolectric.buildActivity(LockDeleteAppPasswordAct.class, intent)
                .setup().get();
        assertEquals("Bank", ((TextView) activity.findViewById(R.id.yk)).getText().toString());
        LockPatternView pattern = activity.findViewById(R.id.yj);

        LockTestSupport.draw(pattern, 0, 3, 6, 7);
        // After one wrong pattern, the message is R.string.o_ formatted with 2, and BANK stays
        // locked.
        assertEquals(app.getString(R.string.o_, 2), ((TextView) activity.findViewById(R.id.yg)).getText().toString());
        assertTrue(manager.isLocked(BANK));

        LockTestSupport.draw(pattern, 0, 1, 2, 5);
        // The right pattern unlocks BANK, records it as LockSessionTracker's saved package and
        // finishes the screen.
        assertFalse(manager.isLocked(BANK));
        assertEquals(BANK, LockSessionTracker.getSavedPackageName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usageGuideWindowShowsItsHintAndClosesItself() {
        Intent intent = new Intent(app, AppUsgGuideWinAct.class);
        intent.putExtra(AppUsgGuideWinAct.MSG_GUIDE_WINDOW_SHOW, "Allow usage access");
        AppUsgGuideWinAct activity = Robolectric.buildActivity(AppUsgGuideWinAct.class, intent).setup().get();
        assertEquals("Allow usage access", ((TextView) activity.findViewById(R.id.i7)).getText().toString());

        // Advances the paused main looper by 3 seconds; the window must have finished itself by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bootStartsTheLockComponentsAndArmsTheHeartbeat() {
        LockTestSupport.setSharedFlag(app, false);
        // Wall-clock time taken before the broadcast gives a lower bound for the alarm's trigger
        // time.
        long before = System.currentTimeMillis();
        new LockBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm heartbeat = alarms.peekNextScheduledAlarm();
        assertNotNull(heartbeat);
        // The heartbeat must fire no sooner than 5 * 60 * 1000 = 300000 ms after the broadcast,
        // and its PendingIntent must carry FLAG_IMMUTABLE.
        assertTrue(heartbeat.triggerAtTime >= before + 5 * 60 * 1000L);
        assertTrue((shadowOf(heartbeat.operation).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // Looks through the receivers registered at runtime on the Application for a
        // MonitorReceiver.ServiceReceiverInner; |= keeps the result true once one is found.
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            registered |= wrapper.getBroadcastReceiver() instanceof MonitorReceiver.ServiceReceiverInner;
        }
        assertTrue(registered);
    }

    @Test
    public void guideShowsTheLockedAppsAndLeadsIntoTheAppLock() {
        protect(BANK);
        LockTestSupport.setSharedFlag(app, true);
        IntFeatureGuideActivity activity = Robolectric.setupActivity(IntFeatureGuideActivity.class);

        // The header is R.string.ru formatted with 1 locked app, while the list shows both
        // installed apps.
        assertEquals(app.getString(R.string.ru, 1), ((TextView) activity.findViewById(R.id.xo)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.qb)).getAdapter().getItemCount());
        activity.findViewById(R.id.xp).performClick();
        assertEquals(LockMasterAct.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vendorUnlockWindowOpensTheAppOnlyOnTheRightPattern() {
        protect(BANK);
        // The overlay permission is granted before the window is requested.
        ShadowSettings.setCanDrawOverlays(true);
        FloatingWindowManager windows = FloatingWindowManager.getInstance();
        windows.showUnlockWindow(app, BANK);
        // BANK is whitelisted while the window is open, and the correct pattern later removes it.
        assertTrue(windows.isWhitelisted(BANK));
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        // The first view added to the WindowManager is laid out by hand, so its pattern view has a
        // size that draw can divide into cells.
        View window = windowManager.getViews().get(0);
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        LockPatternView pattern = window.findViewById(R.id.yj);

        LockTestSupport.draw(pattern, 0, 3, 6, 7);
        assertEquals(app.getString(R.string.o_, 2), ((TextView) window.findViewById(R.id.yg)).getText().toString());
        LockTestSupport.draw(pattern, 0, 1, 2, 5);
        assertFalse(manager.isLocked(BANK));
        assertFalse(windows.isWhitelisted(BANK));
    }
}
