package com.elrerel.cleaner.app.service;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StayServiceTest {

    @Test
    public void serviceRunsInForeground() {
        StayService service = Robolectric.buildService(StayService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Robolectric.buildService(StayService.class).create().destroy();
    }
}
