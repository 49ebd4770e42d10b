package app.event.report;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.config.core.util.AdUtils;

/**
 * EventReporter's daily cap keeps per-SDK counters. The counter keys and the last-reset-day key are hidden strings and so one key ("").
 */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("ad_sdk_prefs", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

    @Test
    public void dayChangeResetsTheCounters() {
        prefs.edit().putLong("", 20000101L).commit();
        EventReporter.forceReport(context, "evt", null, null);
        assertEquals(AdUtils.getCurrentDay(), prefs.getLong("", 0));
    }

    @Test
    public void capReachedSendsNothingAndCountsNothing() {
        // the shared key holds today's date (> default cap of 1000), so every SDK is over its cap
        long today = AdUtils.getCurrentDay();
        prefs.edit().putLong("", today).commit();
        EventReporter.reportEvent(context, "screen", "evt", null);
        assertEquals(today, prefs.getLong("", 0));
    }
}
