/*
 * Checks RunningAppManager and readings from other singletons, using BoostTestSupport's static
 * helpers as fixtures. Boost and scan run asynchronously and report through listeners set on the
 * manager, so each test polls with waitFor until the finishing signal before it asserts.
 * initEngine runs before each test.
 */
package com.elrerel.cleaner.data.memorymodel;

import static com.elrerel.cleaner.app.ui.boost.BoostTestSupport.*;
import static org.junit.Assert.*;

import com.elrerel.cleaner.app.ui.boost.RunningAppCache;
import com.elrerel.cleaner.app.ui.boost.impl.BoostResultLauncher;
import com.elrerel.cleaner.app.ui.cool.CoolController;
import com.elrerel.cleaner.app.ui.saver.BatteryUsageMonitor;
import com.elrerel.cleaner.processlist.ProcessLister;
import com.elrerel.cleaner.settings.SettingsStore;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the running-app engine and the readings the three screens use. */
@RunWith(RobolectricTestRunner.class)
public class RunningAppEngineTest {

    @Before
    public void setUp() {
        initEngine();
    }

    @Test
    public void boostStopsOnlyTheSelectedAppsInOrder() throws Exception {
        // The apps are created in the order a, c, b and passed to startBoost in that same order.
        RunningAppInfo a = installRunningApp("com.example.a", 10201, 100);
        RunningAppInfo c = installRunningApp("com.example.c", 10203, 100);
        RunningAppInfo b = installRunningApp("com.example.b", 10202, 100);
        // Only b is deselected; a and c keep the selection installRunningApp gave them.
        b.selected = false;
        // A one-element array, so the anonymous listener can set a value that the test can still
        // read.
        boolean[] finished = new boolean[1];
        RunningAppManager.INSTANCE.setBoostListener(new BoostListener() {
            public void onBoostStart() { }
            public void onBoostInProgress(int done, int total) { }
            public void onBoostProgress(int done, int total) { }
            public void onBoostFinished() { finished[0] = true; }
        });
        RunningAppManager.INSTANCE.startBoost(Arrays.asList(a, c, b));
        waitFor(() -> finished[0]);
        // b comes last but is not selected, so c is the last package stopped
        assertEquals("com.example.c", lastStopped());
    }

    @Test
    public void scanOfInstalledAppsEndsEvenWhenNoAppPassesTheFilters() throws Exception {
        installRunningApp("com.example.a", 10201, 100);
        // Records callback order, so the assertion below can check both which callbacks arrived
        // and their sequence.
        List<String> calls = new ArrayList<>();
        RunningAppManager.INSTANCE.setScanListener(new AppScanListener() {
            public void onAppScanStart() { calls.add("start"); }
            public void onAppScanning(RunningAppInfo item) { calls.add(item.processName); }
            public void onAppScanFinished() { calls.add("finished"); }
        });
        RunningAppManager.INSTANCE.startScan();
        waitFor(() -> calls.contains("finished"));
        // the hidden package prefix (startsWith("")) drops every app
        assertEquals(Arrays.asList("start", "finished"), calls);
        // The manager's result list must agree with the callbacks and hold nothing.
        assertTrue(RunningAppManager.INSTANCE.getScannedApps().isEmpty());
    }

    @Test
    public void freedSizeCountsSelectedAppsInBytesWithoutOverflow() throws Exception {
        // big's third argument, 3000000, times 1024 is the byte total this test waits for.
        RunningAppInfo big = installRunningApp("com.example.big", 10301, 3000000);
        RunningAppInfo kept = installRunningApp("com.example.kept", 10302, 500);
        kept.selected = false;
        RunningAppCache.getInstance().setAppInfos(Arrays.asList(big, kept));
        BoostResultLauncher launcher = new BoostResultLauncher(false);
        launcher.attachView(null);
        // Seeds -1, so only a fresh write by the launcher can satisfy the condition below.
        SettingsStore.getInstance().setLastBoostTime(-1);
        launcher.loadRunningApps(RuntimeEnvironment.getApplication());
        // an int sum times 1024 would overflow to a negative size and never match
        waitFor(() -> SettingsStore.getInstance().getLastBoostTime() == 3000000L * 1024);
        assertEquals("com.example.big", lastStopped());
    }

    @Test
    public void processListWithoutProcDirIsEmpty() {
        // Expects an empty list, not an exception, when no app process entries can be read.
        assertTrue(ProcessLister.listAndroidAppProcesses().isEmpty());
    }

    @Test
    public void temperatureAndBatteryLevelFollowTheBatteryBroadcast() {
        setBattery(41.5f, 37);
        assertEquals(41.5f, CoolController.getInstance().getTemperature(), 0.01f);
        BatteryUsageMonitor monitor = BatteryUsageMonitor.getInstance();
        // The monitor is a singleton and may already be registered from an earlier test; the guard
        // calls init only when it is not.
        if (!EventBus.getDefault().isRegistered(monitor)) {
            monitor.init(RuntimeEnvironment.getApplication());
        }
        // The broadcast is sent again after init, so the monitor, now listening, receives level
        // 37.
        setBattery(41.5f, 37);
        assertEquals(37, monitor.getLevelPercent());
    }
}
