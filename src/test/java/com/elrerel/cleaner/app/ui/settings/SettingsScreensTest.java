/*
 * Robolectric checks on the settings-area screens: each test builds an activity through its full
 * create, start and resume setup, then either reads a view or title, or clicks a button and
 * inspects the intent that the activity's shadow recorded in place of a real launch.
 */
package com.elrerel.cleaner.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.elrerel.cleaner.app.ui.permissionguide.JunkGuideActivity;
import com.elrerel.cleaner.app.ui.permissionguide.NotificationGuideActivity;
import com.elrerel.cleaner.smart.tool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void aboutAndPrivacyOpen() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected title is resolved through the same activity, so the comparison follows that
        // activity's resources and configuration.
        assertEquals(about.getString(R.string.aj), about.getSupportActionBar().getTitle());
        assertNotNull(Robolectric.buildActivity(PrivacyActivity.class).setup().get().findViewById(R.id.z4));
    }

    @Test
    public void guidesOpenTheSystemAccessSettings() {
        JunkGuideActivity junk = Robolectric.buildActivity(JunkGuideActivity.class).setup().get();
        // The click launches nothing for real; getNextStartedActivity returns the intent the
        // shadow recorded, so its action can be compared with the usage-access settings action.
        junk.findViewById(R.id.e_).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(junk).getNextStartedActivity().getAction());

        NotificationGuideActivity notification = Robolectric.buildActivity(NotificationGuideActivity.class).setup().get();
        notification.findViewById(R.id.e_).performClick();
        Intent next = shadowOf(notification).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, next.getAction());
        // The expected message is formatted with the app name as its argument, so a change to the
        // format string's placeholder or its argument breaks this equality.
        assertEquals(notification.getString(R.string.notification_guide_message, notification.getString(R.string.app_name)),
                ((TextView) notification.findViewById(R.id.xl)).getText().toString());
    }
}
