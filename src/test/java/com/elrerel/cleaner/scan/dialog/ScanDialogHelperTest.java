/*
 * Tests the exit reminder that the singleton ScanDialogHelper shows over a bare FragmentActivity:
 * what the dialog's texts say, that it is shown only once, and where each of its two buttons
 * leads.
 */
package com.elrerel.cleaner.scan.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elrerel.cleaner.app.ui.junkclean.JunkCleanActivity;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanDialogHelperTest {

    @Before
    public void setUp() {
        // Gives the PrefsManager singleton this test's application before the helper runs.
        PrefsManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static FragmentActivity host() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // Applied before setup creates the activity, since a theme set afterwards does not reach
        // views already created.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void exitReminderOpensJunkCleanOrExits() {
        ScanDialogHelper helper = ScanDialogHelper.getInstance();
        // Marks the app scan as not done before the reminder is asked for.
        helper.appScanDone = false;
        FragmentActivity activity = host();
        helper.showIfNeeded(activity);
        // The dialog is shown through the main looper, so it only exists after idling.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.sz), ((TextView) dialog.findViewById(R.id.h1)).getText().toString());
        // no junk scan has finished: the reminder says so instead of a size
        assertEquals(activity.getString(R.string.t3), ((TextView) dialog.findViewById(R.id.x9)).getText().toString());
        // Once shown, the reminder no longer asks to be shown.
        assertFalse(helper.shouldShow());

        // The e6 button dismisses the dialog and opens JunkCleanActivity from the host activity.
        dialog.findViewById(R.id.e6).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(JunkCleanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second host whose dialog's cancel button must finish that activity, as leaving the app
        // does.
        FragmentActivity second = host();
        helper.showIfNeeded(second);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(second.isFinishing());
    }
}
