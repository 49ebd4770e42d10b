/*
 * Clears the ad SDK's preferences, logs one event through Analytics, and checks that the current
 * day was stored, which shows the event reached the reporter's bookkeeping.
 */
package com.elrerel.cleaner.utils.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.config.core.util.AdUtils;

/** Events logged through Analytics reach EventReporter's dispatch (its daily bookkeeping starts the day). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void loggedEventReachesEventReporter() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("ad_sdk_prefs", Context.MODE_PRIVATE);
        // commit clears synchronously, so a day value left over from earlier cannot satisfy the
        // assertion.
        prefs.edit().clear().commit();
        Analytics.trackEvent(context, "home_clean_click");
        // Matches only if logging the event wrote today's value through the reporter.
        assertEquals(AdUtils.getCurrentDay(), prefs.getLong("", 0));
    }
}
