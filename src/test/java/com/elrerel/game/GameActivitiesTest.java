package com.elrerel.game;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivitiesTest {
    @Test
    public void firstGameShowsItsLayout() {
        com.elrerel.game.first.PrimaryActivity a =
                Robolectric.buildActivity(com.elrerel.game.first.PrimaryActivity.class).setup().get();
        assertNotNull(a.getWindow().getDecorView());
    }
}
