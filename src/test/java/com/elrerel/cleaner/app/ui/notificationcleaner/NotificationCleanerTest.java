package com.elrerel.cleaner.app.ui.notificationcleaner;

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
import com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean.NotificationCleanerActivity;
import com.elrerel.cleaner.app.ui.notificationcleaner.notificationcleansetting.NotificationCleanSettingActivity;
import com.elrerel.cleaner.app.ui.permissionguide.NotificationGuideActivity;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationAppInfo;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationAppRepository;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationInfo;
import com.elrerel.cleaner.notification2.NotificationRepository;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.testing.StartupWork;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {

    @Test
    public void withoutNotificationAccessTheCleanerOpensTheGuideAndItsMenuOpensSettings() {
        NotificationCleanerActivity activity =
                Robolectric.buildActivity(NotificationCleanerActivity.class).setup().get();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationGuideActivity.class.getName(), guide.getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.ba);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationCleanSettingActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void twoAppsPostingTheSameIdKeepOneRecordEach() {
        // the listener's own gate reads a hidden settings key, so the repository it hands them to is used here
        NotificationRepository repo = NotificationRepository.getInstance(RuntimeEnvironment.getApplication());
        for (NotificationInfo old : new ArrayList<>(repo.getNotifications())) repo.remove(old);
        repo.add(new NotificationInfo(7, "com.example.chat", null, 600, "Hi", "chat"));
        repo.add(new NotificationInfo(7, "com.example.mail", null, 300, "Mail", "first mail"));

        repo.update(new NotificationInfo(7, "com.example.mail", null, 500, "Mail", "second mail"));
        List<NotificationInfo> shown = repo.getNotifications();
        assertEquals(2, shown.size());
        assertEquals("com.example.chat", shown.get(0).getTargetPackage());
        assertEquals("second mail", shown.get(1).getContentText());

        repo.remove(new NotificationInfo(7, "com.example.mail", null, 0, null, null));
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
        new NotificationAppRepository(app).saveInstalledApps(resolved.subList(0, 2));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launchers, resolved.get(0));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launchers, resolved.get(2));
        // the sync's "synced before" flag shares the one hidden settings key: start from an empty store
        app.getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().clear().commit();
        SettingsStore.getInstance().setRateDialogShown(true);

        NotificationRepository.getInstance(app).syncInstalledApps();
        List<String> stored = new ArrayList<>();
        for (NotificationAppInfo info : new NotificationAppRepository(app).loadAllAppInfos()) {
            stored.add(info.getPackageName());
        }
        assertTrue(stored.toString(), stored.contains("com.example.news"));
    }
}
