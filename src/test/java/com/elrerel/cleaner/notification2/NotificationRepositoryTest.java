/*
 * Tests NotificationRepository, which keeps a notification list in memory and stores each
 * NotificationInfo with LitePal, and its syncInstalledApps step, which records launcher apps
 * through NotificationAppRepository. The first two tests start by removing whatever the repository
 * already lists. The second test shows that records are matched by notification id together with
 * target package, not by id alone.
 */
package com.elrerel.cleaner.notification2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationAppInfo;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationAppRepository;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationInfo;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.testing.StartupWork;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationRepositoryTest {

    @Test
    public void storesUpdatesAndRemovesNotificationsByTheirId() {
        NotificationRepository repo = NotificationRepository.getInstance(RuntimeEnvironment.getApplication());
        // The list is copied before removal, because getNotifications returns the live list (as
        // the checks on shown below show); removing while iterating it directly would throw
        // ConcurrentModificationException.
        for (NotificationInfo old : new ArrayList<>(repo.getNotifications())) repo.remove(old);
        List<NotificationInfo> removed = new ArrayList<>();
        // Each notification handed to the remove listener is collected here, so the test can count
        // removals.
        repo.addRemoveListener(removed::add);

        repo.add(new NotificationInfo(7, "com.example.chat", null, 100, "Hi", "first"));
        repo.add(new NotificationInfo(8, "com.example.mail", null, 300, "Mail", "new mail"));
        // Both notifications must reach the LitePal table as well as the in-memory list.
        assertEquals(2, DataSupport.findAll(NotificationInfo.class).size());

        // The fourth argument orders the list. After this update, id 7 at 500 comes ahead of id 8
        // at 300, newest first.
        repo.update(new NotificationInfo(7, "com.example.chat", null, 500, "Hi", "second"));
        List<NotificationInfo> shown = repo.getNotifications();
        assertEquals("newest first", 7, shown.get(0).getId());
        assertEquals("second", shown.get(0).getContentText());
        // The updated text must also be written to the stored record, not only to the in-memory
        // copy.
        assertEquals("second", DataSupport.findAll(NotificationInfo.class, 7).get(0).getContentText());

        // Removal matches on id and package alone; the other fields are null or 0 and still find
        // the record.
        repo.remove(new NotificationInfo(8, "com.example.mail", null, 0, null, null));
        assertEquals(1, removed.size());
        assertEquals(1, repo.getNotifications().size());
        List<NotificationInfo> stored = DataSupport.findAll(NotificationInfo.class);
        assertEquals(1, stored.size());
        assertEquals(7, stored.get(0).getId());

        // An id the repository does not hold must neither call the listener nor change the list.
        repo.remove(new NotificationInfo(99, "com.example.none", null, 0, null, null));
        assertTrue("an unknown id removes nothing", removed.size() == 1 && repo.getNotifications().size() == 1);
    }

    @Test
    public void twoAppsPostingTheSameIdKeepOneRecordEach() {
        // the listener's own gate reads a hidden settings key, so the repository it hands them to is used here
        NotificationRepository repo = NotificationRepository.getInstance(RuntimeEnvironment.getApplication());
        for (NotificationInfo old : new ArrayList<>(repo.getNotifications())) repo.remove(old);
        repo.add(new NotificationInfo(7, "com.example.chat", null, 600, "Hi", "chat"));
        // The same id 7 arrives from two packages, and both records are kept.
        repo.add(new NotificationInfo(7, "com.example.mail", null, 300, "Mail", "first mail"));

        // Updating mail's id 7 leaves chat's id 7 untouched. Chat at 600 then sorts ahead of mail
        // at 500.
        repo.update(new NotificationInfo(7, "com.example.mail", null, 500, "Mail", "second mail"));
        List<NotificationInfo> shown = repo.getNotifications();
        assertEquals(2, shown.size());
        assertEquals("com.example.chat", shown.get(0).getTargetPackage());
        assertEquals("second mail", shown.get(1).getContentText());

        repo.remove(new NotificationInfo(7, "com.example.mail", null, 0, null, null));
        // shown was fetched before the removal and still shrinks, so the list returned by
        // getNotifications is live.
        assertEquals(1, shown.size());
        assertEquals("com.example.chat", shown.get(0).getTargetPackage());
    }

    @Test
    public void aSyncSavesTheAppInstalledSinceTheLastOneAlthoughAnotherWasRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartupWork.finish();
        // the launcher query is built as the sync builds it: its action and category are hidden strings
        Intent launchers = new Intent(StringDecryptor.decrypt(""), null).addCategory(StringDecryptor.decrypt(""));
        List<ResolveInfo> resolved = new ArrayList<>();
        // Installs three packages and builds a launcher ResolveInfo for each, naming the same
        // package.
        for (String name : Arrays.asList("com.example.chat", "com.example.mail", "com.example.news")) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = name;
            resolved.add(launcher);
        }
        // The saved state holds chat and mail, as left by an earlier sync.
        new NotificationAppRepository(app).saveInstalledApps(resolved.subList(0, 2));
        // The launcher query now resolves chat and news: news is new since the saved list, and
        // mail is gone.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launchers, resolved.get(0));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launchers, resolved.get(2));
        // the sync's "synced before" flag shares the one hidden settings key: start from an empty store
        app.getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().clear().commit();
        // Writing this flag sets the shared key, so syncInstalledApps follows its path for a store
        // that has synced before.
        SettingsStore.getInstance().setRateDialogShown(true);

        NotificationRepository.getInstance(app).syncInstalledApps();
        List<String> stored = new ArrayList<>();
        for (NotificationAppInfo info : new NotificationAppRepository(app).loadAllAppInfos()) {
            stored.add(info.getPackageName());
        }
        // The stored package list is the failure message, so a failure shows what was actually
        // saved.
        assertTrue(stored.toString(), stored.contains("com.example.news"));
    }
}
