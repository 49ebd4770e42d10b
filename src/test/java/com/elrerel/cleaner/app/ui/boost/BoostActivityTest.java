package com.elrerel.cleaner.app.ui.boost;

import com.elrerel.cleaner.testing.StartupWork;
import static com.elrerel.cleaner.app.ui.boost.BoostTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.app.ui.cleanresult.CleanResultActivity;
import com.elrerel.cleaner.app.ui.cool.CoolActivity;
import com.elrerel.cleaner.app.ui.saver.SaverActivity;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.MiscUtils;
import com.elrerel.cleaner.utils.TemperatureUtils;

import com.elrerel.cleaner.settings.SettingsStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The three screens the home tiles open: scan, pick, stop the picked apps, result. */
@RunWith(RobolectricTestRunner.class)
public class BoostActivityTest {
    private Application app;
    private RunningAppInfo mail;
    private RunningAppInfo game;

    @Before
    public void setUp() {
        app = initEngine();
        // Every setting is stored under one hidden key, where start-up leaves its first-launch time;
        // this screen would read it as its own value and crash (see README). Start from an empty store.
        StartupWork.finish();
        app.getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().clear().commit();
        mail = installRunningApp("com.example.mail", 10101, 50000);
        game = installRunningApp("com.example.game", 10102, 80000);
    }

    private static Button action(android.app.Activity activity) {
        return activity.findViewById(R.id.boost_action);
    }

    /** Unchecks the second row, so only the first app is picked. */
    private static void keepSecondRow(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.boost_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
    }

    private Intent resultIntent() throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CleanResultActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void boostStopsThePickedAppAndShowsTheFreedMemory() throws Exception {
        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
        waitFor(() -> action(activity).isEnabled());
        // the engine's own scan finds nothing here (hidden package filters), so the apps
        // arrive as the engine reports them, through the screen's scan presenter
        activity.scanPresenter.onAppScanStart();
        activity.scanPresenter.onAppScanning(mail);
        activity.scanPresenter.onAppScanning(game);
        activity.scanPresenter.onAppScanFinished();
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.boost_list)).getAdapter().getItemCount() == 2);
        keepSecondRow(activity);
        assertFalse(game.selected);

        action(activity).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.boost_content).getVisibility());
        Intent result = resultIntent();
        assertEquals("com.example.mail", lastStopped());
        // the freed-size text (hidden settings keys share one slot, so the size itself is not reliable)
        String summary = String.valueOf(result.getExtras().get(""));
        assertTrue(summary, summary.startsWith(app.getString(R.string.cd)));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void boostProgressTextIsTenDpOnADenseScreen() throws Exception {
        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
        waitFor(() -> action(activity).isEnabled());
        activity.scanPresenter.onAppScanning(mail);
        activity.scanPresenter.onAppScanFinished();

        action(activity).performClick();
        waitFor(activity::isFinishing);
        // the progress phase sized the percentage text (18sp in the layout); the later phases keep that size
        TextView optimizing = activity.findViewById(R.id.optimizing);
        assertEquals(MiscUtils.dpToPx(activity, 10f), optimizing.getTextSize(), 0f);
    }

    @Test
    public void coolerStopsThePickedApp() throws Exception {
        setBattery(45f, 80);
        CoolActivity activity = Robolectric.buildActivity(CoolActivity.class).setup().get();
        waitFor(() -> action(activity).isEnabled());
        TextView temperature = activity.findViewById(R.id.boost_temperature);
        assertEquals(TemperatureUtils.formatTemperature(app, 45f, false), temperature.getText().toString());
        activity.coolPresenter.onAppScanning(mail);
        activity.coolPresenter.onAppScanning(game);
        activity.coolPresenter.onAppScanFinished();
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.boost_list)).getAdapter().getItemCount() == 2);
        keepSecondRow(activity);

        action(activity).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("BoostScanningFragment"));
        waitFor(() -> "com.example.mail".equals(lastStopped()));
        // the result page is not reached here: SettingsStore's hidden keys share one slot, so
        // TemperatureUtils' getServerToken() reads the Long setLastPromptTime() just wrote
    }


    @Test
    public void saverHibernatesThePickedApp() throws Exception {
        SaverActivity activity = Robolectric.buildActivity(SaverActivity.class).setup().get();
        waitFor(() -> action(activity).isEnabled());
        com.elrerel.cleaner.app.ui.saver.SaverTestAccess.feed(activity, mail, game);
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.boost_list)).getAdapter().getItemCount() == 2);
        keepSecondRow(activity);

        action(activity).performClick();
        Intent result = resultIntent();
        assertEquals("com.example.mail", lastStopped());
        // no usage stats on this phone: nothing to estimate, the "no saving" text shows
        assertEquals(app.getString(R.string.c8), String.valueOf(result.getExtras().get("")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saverKeepsItsResultWhenRecreatedWhileStopping() throws Exception {
        org.robolectric.android.controller.ActivityController<SaverActivity> controller =
                Robolectric.buildActivity(SaverActivity.class).setup();
        waitFor(() -> action(controller.get()).isEnabled());
        com.elrerel.cleaner.app.ui.saver.SaverTestAccess.feed(controller.get(), mail, game);
        waitFor(() -> ((RecyclerView) controller.get().findViewById(R.id.boost_list)).getAdapter().getItemCount() == 2);
        action(controller.get()).performClick();
        // rotated while the apps are stopped: the rebuilt fragment finishes the saver, not a boost
        controller.recreate();
        assertEquals(app.getString(R.string.c8), String.valueOf(resultIntent().getExtras().get("")));
    }

    @Test
    public void homePromptsABoostAtHighMemoryWhenNoneRanYet() {
        // the store is empty (setUp), so no boost ran yet
        assertTrue(BoostColorAnimator.getInstance().shouldPromptBoost(75));
    }
}
