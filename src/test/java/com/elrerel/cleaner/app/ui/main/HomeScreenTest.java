package com.elrerel.cleaner.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elrerel.cleaner.app.ui.main.ui.home.HomeActivity;
import com.elrerel.cleaner.app.ui.main.ui.home.LAActivity;
import com.elrerel.cleaner.app.ui.permissionguide.Android11StoragePerDialog;
import com.elrerel.cleaner.app.ui.settings.SettingsActivity;
import com.elrerel.cleaner.app.ui.widgets.RateUs;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.view.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static Fragment childOrOwn(HomeActivity home, Class<?> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) {
                    return c;
                }
            }
        }
        return null;
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);

        home.findViewById(R.id.ba).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.lx).performClick();
        assertEquals(LAActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.b8).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(childOrOwn(home, RateUs.class));
    }

    @Test
    public void cleanButtonFirstAsksForAllFilesAccess() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.im).performClick();
        ShadowLooper.idleMainLooper();
        Android11StoragePerDialog dialog = (Android11StoragePerDialog) childOrOwn(home, Android11StoragePerDialog.class);
        assertNotNull(dialog);
    }

    @Test
    public void mainActivityHasHomeToolsAndMeTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.yt);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.oo).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
