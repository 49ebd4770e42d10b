package com.elrerel.cleaner.app.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elrerel.cleaner.app.ui.main.ui.home.HomeActivity;
import com.elrerel.cleaner.app.ui.permission.PermissionUI;
import com.elrerel.cleaner.smart.tool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void firstRunAsksConsentThenStoragePermissionThenLaterRunsGoToSplash() {
        ActivityController<PrivacyConfirmActivity> controller = Robolectric.buildActivity(PrivacyConfirmActivity.class).setup();
        PrivacyConfirmActivity privacy = controller.get();

        // without the ticked box the confirm button only shows a hint toast
        privacy.findViewById(R.id.ol).performClick();
        assertEquals(privacy.getString(R.string.pe), ShadowToast.getTextOfLatestToast());

        privacy.findViewById(R.id.ez).performClick();
        privacy.findViewById(R.id.ol).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = findDialog(privacy);
        assertNotNull(dialog);
        View ok = dialog.getView().findViewById(R.id.tvCancel);
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        ok.performClick();

        // consent given: the storage permission is asked through PermissionUI
        Intent permission = shadowOf(privacy).getNextStartedActivity();
        assertEquals(PermissionUI.class.getName(), permission.getComponent().getClassName());
        controller.pause().stop().destroy();

        // a later launch goes straight to the splash screen
        PrivacyConfirmActivity again = Robolectric.buildActivity(PrivacyConfirmActivity.class).create().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanResultButtonOpensHome() {
        PrivacyConfirmActivity privacy = Robolectric.buildActivity(PrivacyConfirmActivity.class).setup().get();
        privacy.findViewById(R.id.ta).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }

    private static DialogFragment findDialog(PrivacyConfirmActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoragePermissionDialog) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
