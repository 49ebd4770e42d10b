package com.elrerel.cleaner.notification2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationInfo;
import java.util.ArrayList;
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
        for (NotificationInfo old : new ArrayList<>(repo.getNotifications())) repo.remove(old);
        List<NotificationInfo> removed = new ArrayList<>();
        repo.addRemoveListener(removed::add);

        repo.add(new NotificationInfo(7, "com.example.chat", null, 100, "Hi", "first"));
        repo.add(new NotificationInfo(8, "com.example.mail", null, 300, "Mail", "new mail"));
        assertEquals(2, DataSupport.findAll(NotificationInfo.class).size());

        repo.update(new NotificationInfo(7, "com.example.chat", null, 500, "Hi", "second"));
        List<NotificationInfo> shown = repo.getNotifications();
        assertEquals("newest first", 7, shown.get(0).getId());
        assertEquals("second", shown.get(0).getContentText());
        assertEquals("second", DataSupport.findAll(NotificationInfo.class, 7).get(0).getContentText());

        repo.remove(new NotificationInfo(8, "com.example.mail", null, 0, null, null));
        assertEquals(1, removed.size());
        assertEquals(1, repo.getNotifications().size());
        List<NotificationInfo> stored = DataSupport.findAll(NotificationInfo.class);
        assertEquals(1, stored.size());
        assertEquals(7, stored.get(0).getId());

        repo.remove(new NotificationInfo(99, "com.example.none", null, 0, null, null));
        assertTrue("an unknown id removes nothing", removed.size() == 1 && repo.getNotifications().size() == 1);
    }
}
