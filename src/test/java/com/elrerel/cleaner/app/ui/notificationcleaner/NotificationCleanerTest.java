/*
 * With nothing in the test granting notification access, opening NotificationCleanerActivity must
 * start NotificationGuideActivity, and clicking its menu item ba must start
 * NotificationCleanSettingActivity.
 */
package com.elrerel.cleaner.app.ui.notificationcleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.elrerel.cleaner.app.ui.notificationcleaner.notificationclean.NotificationCleanerActivity;
import com.elrerel.cleaner.app.ui.notificationcleaner.notificationcleansetting.NotificationCleanSettingActivity;
import com.elrerel.cleaner.app.ui.permissionguide.NotificationGuideActivity;
import com.elrerel.cleaner.smart.tool.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {

    @Test
    public void withoutNotificationAccessTheCleanerOpensTheGuideAndItsMenuOpensSettings() {
        NotificationCleanerActivity activity =
                Robolectric.buildActivity(NotificationCleanerActivity.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // intent started by the menu click.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationGuideActivity.class.getName(), guide.getComponent().getClassName());

        // clickMenuItem dispatches the item to the activity's options-menu handling, as a tap
        // would.
        shadowOf(activity).clickMenuItem(R.id.ba);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationCleanSettingActivity.class.getName(), settings.getComponent().getClassName());
    }
}
