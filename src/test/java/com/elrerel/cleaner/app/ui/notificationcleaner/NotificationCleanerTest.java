package com.elrerel.cleaner.app.ui.notificationcleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean.NotificationCleanerActivity;
import com.elrerel.cleaner.app.ui.notificationcleaner.notificationcleansetting.NotificationCleanSettingActivity;
import com.elrerel.cleaner.app.ui.permissionguide.NotificationGuideActivity;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationInfo;
import com.elrerel.cleaner.notification2.NotificationRepository;
import com.elrerel.cleaner.smart.tool.R;
import java.util.ArrayList;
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
}
