package com.elrerel.cleaner.utils.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.elrerel.cleaner.StringDecryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remote config without a service: every reader gets its default. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void readersFallBackToDefaultsAndAnalyticsHelperIsReady() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.init(app);
        assertEquals(3, AppConfig.getRetryCount());
        assertEquals(4000, AppConfig.getTimeoutOrDefault());
        assertEquals(4000, AppConfig.getTimeoutMillis());
        assertTrue(AppConfig.isAdsEnabled());
        assertFalse(AppConfig.isDebugEnabled());
        assertEquals("", AppConfig.getStringOrEmpty());
        // its fallback text is a hidden string (""), which parses as false
        assertFalse(AppConfig.getBooleanOrTrue());
        // AnalyticsHelper was initialised by AppConfig.init: logging an event does not throw
        RemoteTracker.AnalyticsHelper.newEvent(StringDecryptor.decrypt("")).addParam("k", "v").log();
    }
}
