/*
 * One Robolectric test for NotificationCleanSettingActivity. It registers one app both as an
 * installed package and in NotificationAppRepository, and empties the settings store. It then
 * checks three things: the status label text changes when the ok switch is checked, SettingsStore
 * reports isBatteryOptEnabled as true afterwards, and the list shows exactly the one stored app
 * once its asynchronous load finishes.
 */
package com.elrerel.cleaner.app.ui.notificationcleaner;

import com.elrerel.cleaner.testing.StartupWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.elrerel.cleaner.app.ui.notificationcleaner.notificationcleansetting.NotificationCleanSettingActivity;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationAppRepository;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanSettingTest {

    @Test
    public void switchTurnsTheCleanerOnAndTheStoredAppsAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The PackageInfo and the ResolveInfo name the same package, so the app saved to the
        // repository is also one the shadow package manager reports as installed.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        shadowOf(app.getPackageManager()).installPackage(chat);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = chat.packageName;
        new NotificationAppRepository(app).saveInstalledApps(Collections.singletonList(launcher));
        // All SettingsStore keys are one hidden key: start-up leaves a number in it, which the screen
        // would read as its on/off flag and crash (noted in the issue). Start from an empty store.
        StartupWork.finish();
        app.getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().clear().commit();

        NotificationCleanSettingActivity activity =
                Robolectric.buildActivity(NotificationCleanSettingActivity.class).setup().get();
        TextView state = activity.findViewById(R.id.ob);
        assertEquals(activity.getString(R.string.iq), state.getText().toString());

        ((SwitchCompat) activity.findViewById(R.id.ok)).setChecked(true);
        assertTrue(SettingsStore.getInstance().isBatteryOptEnabled());
        assertEquals(activity.getString(R.string.ir), state.getText().toString());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list loads asynchronously: this polls up to 100 times, 20 ms apart (about 2 s),
        // idling the main looper each time. The assertion below fails if no row arrived.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
