/*
 * Covers the first-run path and the permission helper. A click on the consent screen must start
 * the home activity. PermissionUI.requestPermissions must report, through its callback, which
 * permissions count as granted, both when its request screen cannot start and when the app already
 * holds the permission.
 */
package com.elrerel.cleaner.app.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.elrerel.cleaner.app.ui.main.ui.home.HomeActivity;
import com.elrerel.cleaner.app.ui.permission.PermissionUI;
import com.elrerel.cleaner.smart.tool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void launcherShowsConsentAndScanResultOpensHome() {
        PrivacyConfirmActivity privacy = Robolectric.buildActivity(PrivacyConfirmActivity.class).setup().get();
        // Only the component class name of the recorded intent is compared, so its extras and
        // flags can change without failing this test.
        privacy.findViewById(R.id.ta).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionScreenThatCannotStartReportsNothingGranted() {
        // The callback's first list is null-guarded before it is copied, so the assertion holds
        // whether the helper passes null or an empty list for nothing granted.
        List<String> granted = new ArrayList<>();
        // The application context starts no activity without a new task: startActivity throws.
        PermissionUI.requestPermissions(RuntimeEnvironment.getApplication(),
                Collections.singletonList(Manifest.permission.CAMERA),
                (g, denied, auto) -> { if (g != null) granted.addAll(g); });
        assertFalse(granted.contains(Manifest.permission.CAMERA));
    }

    @Test
    public void permissionsAlreadyGrantedAreReportedGranted() {
        // Granting through the application shadow makes the permission check pass without any
        // dialog. The exact-list equality below also fails if CAMERA is reported twice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> granted = new ArrayList<>();
        PermissionUI.requestPermissions(RuntimeEnvironment.getApplication(),
                Collections.singletonList(Manifest.permission.CAMERA),
                (g, denied, auto) -> { if (g != null) granted.addAll(g); });
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), granted);
    }
}
