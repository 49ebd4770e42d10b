package org.litepal.crud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.elrerel.cleaner.app.ui.applock.databases.bean.LockPrivate;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.litepal.LitePalTestSupport;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSupportTest {

    @Before
    public void setUp() {
        LitePalTestSupport.useContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savesReadsUpdatesAndDeletesOneRowByItsId() {
        NotificationInfo info = new NotificationInfo(99, "com.a", "tag", 5L, "title", "text");
        assertTrue(info.save());
        long id = info.getId();
        assertTrue(id > 0);

        List<NotificationInfo> rows = DataSupport.findAll(NotificationInfo.class);
        assertEquals(1, rows.size());
        assertEquals(id, rows.get(0).getId());
        assertEquals("com.a", rows.get(0).getTargetPackage());
        assertEquals(5L, rows.get(0).getPostTime());
        assertNull(rows.get(0).pendingIntent);

        info.setNotificationTitle("changed");
        assertEquals(1, info.update(id));
        assertEquals("changed", DataSupport.findAll(NotificationInfo.class, id).get(0).getNotificationTitle());

        assertEquals(1, rows.get(0).delete());
        assertTrue(DataSupport.findAll(NotificationInfo.class).isEmpty());
    }

    @Test
    public void conditionsSelectUpdateAndDeleteByParameters() {
        DataSupport.saveAll(Arrays.asList(row("a", 1L), row("b", 2L)));
        ContentValues values = new ContentValues();
        values.put("isRead", true);

        assertEquals(1, DataSupport.updateAll(LockPrivate.class, values, "packageName = ?", "a"));
        assertEquals(1, DataSupport.deleteAll(LockPrivate.class, "packageName = ?", "b"));
        List<LockPrivate> rows = DataSupport.where("packageName = ? AND lookDate < ?", "a", "2").find(LockPrivate.class);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).isRead());
        assertEquals(1, DataSupport.findAll(LockPrivate.class).size());
        // a where clause without a placeholder for its value is refused, as LitePal does
        assertThrows(IllegalArgumentException.class,
                () -> DataSupport.where("", "a").find(LockPrivate.class));
    }

    @Test
    public void saveOrUpdateUpdatesTheMatchingRowsAndWithoutConditionsEveryRow() {
        row("a", 1L).save();
        row("b", 2L).save();

        assertTrue(row("a", 7L).saveOrUpdate("packageName = ?", "a"));
        assertEquals(7L, DataSupport.where("packageName = ?", "a").find(LockPrivate.class).get(0).getLookDate());
        assertEquals(2, DataSupport.findAll(LockPrivate.class).size());

        // LitePal's rule: no conditions match every row, so every row takes the new values
        assertTrue(row("c", 3L).saveOrUpdate());
        List<LockPrivate> rows = DataSupport.findAll(LockPrivate.class);
        for (LockPrivate r : rows) System.out.println("DBG row " + r.baseObjId + " " + r.getPackageName() + " " + r.getLookDate());
        assertEquals(2, rows.size());
        assertEquals("c", rows.get(0).getPackageName());
        assertEquals("c", rows.get(1).getPackageName());
    }

    private static LockPrivate row(String packageName, long lookDate) {
        LockPrivate row = new LockPrivate();
        row.setPackageName(packageName);
        row.setLookDate(lookDate);
        return row;
    }
}
