/*
 * Tests LockInfoManager with two launcher apps installed through the package manager shadow. setUp
 * clears the lock preferences, installs Mail and Bank, initializes the singleton and syncs it;
 * tearDown forgets the preferences so the next test starts empty. One test covers sync and search,
 * the other the per-package lock state.
 */
package com.elrerel.cleaner.lock.app.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elrerel.cleaner.app.ui.applock.LockTestSupport;
import com.elrerel.cleaner.app.ui.applock.databases.bean.CommLockInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockInfoManagerTest {

    private Application app;
    private LockInfoManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LockTestSupport.resetPrefs(app);
        LockTestSupport.installLauncherApp(app, "com.example.mail", "Mail");
        LockTestSupport.installLauncherApp(app, "com.example.bank", "Bank");
        LockInfoManager.init(app);
        manager = LockInfoManager.getInstance();
        manager.syncInstalledApps();
    }

    @After
    public void tearDown() {
        LockTestSupport.forgetPrefs(app);
    }

    @Test
    public void syncAddsLauncherAppsUnprotectedAndDropsRemovedOnes() {
        List<CommLockInfo> rows = manager.getAllLockInfos();
        assertEquals(2, rows.size());
        // Bank is expected before Mail, matching app-name order.
        assertEquals("Bank", rows.get(0).getAppName());
        for (CommLockInfo row : rows) {
            // Each newly synced row starts unprotected: isSetUnLock is true and isLocked is false.
            assertTrue(row.isSetUnLock());
            assertFalse(row.isLocked());
        }
        // "an" matches the name Bank but neither Mail nor either package name, so the query
        // matches on app names.
        assertEquals("com.example.bank", manager.queryLockInfos("an").get(0).getPackageName());

        // Removing Bank's launcher resolve info is enough for the next sync to drop its row.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "com.example.bank");
        manager.syncInstalledApps();
        assertEquals(1, manager.getAllLockInfos().size());
        assertTrue(manager.queryLockInfos("Bank").isEmpty());
    }

    @Test
    public void protectedAppUnlocksAndRelocksWhileUnprotectedAppStaysOpen() {
        // Bank is protected in two steps: its unlock flag is cleared, then it is added as a locked
        // app.
        manager.setAppUnlocked("com.example.bank", false);
        manager.addLockedApp("com.example.bank");
        assertTrue(manager.isLocked("com.example.bank"));
        assertFalse(manager.isRecentlyUnlocked("com.example.bank"));

        manager.unlockPackage("com.example.bank");
        assertFalse(manager.isLocked("com.example.bank"));
        manager.relock("com.example.bank");
        assertTrue(manager.isLocked("com.example.bank"));

        // Mail was never protected, so relock leaves it unlocked, and it still counts as recently
        // unlocked.
        manager.relock("com.example.mail");
        assertFalse(manager.isLocked("com.example.mail"));
        assertTrue(manager.isRecentlyUnlocked("com.example.mail"));

        // Undoing the protection reverses both steps: the unlock flag is set back, then the app is
        // removed from the locked apps.
        manager.setAppUnlocked("com.example.bank", true);
        manager.removeLockedApp("com.example.bank");
        assertFalse(manager.isLocked("com.example.bank"));
    }
}
