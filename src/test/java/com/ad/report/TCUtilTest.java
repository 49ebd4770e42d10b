/*
 * Checks that TCUtil.registerAdCallbacks leaves one stats reporter reachable through both
 * AdManager lookups and that a first-launch time in the past is stored. It then checks that
 * reporting an eCPM with no thresholds configured completes without throwing.
 */
package com.ad.report;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ad.sdk.core.AdManager;
import ad.stats.StatsReporter;

/** Revenue/LTV reporting as CleanerApp registers it. */
@RunWith(RobolectricTestRunner.class)
public class TCUtilTest {

    @Test
    public void registeredReporterIsTheAdManagersEventListener() {
        Context context = RuntimeEnvironment.getApplication();
        TCUtil.registerAdCallbacks(context);
        StatsReporter reporter = AdManager.get(context).getEventListener();
        assertNotNull(reporter);
        // assertSame shows that get and getInstance hand back the very same listener object.
        assertSame(reporter, AdManager.getInstance(context).getEventListener());
        long firstLaunch = AdPrefs.getInstance().getLong("first_launch", 0);
        // The bounds reject both the default 0 and a time later than now.
        assertTrue(firstLaunch > 0 && firstLaunch <= System.currentTimeMillis());
        // an eCPM with no thresholds configured is dropped without failing
        TCUtil.INSTANCE.reportEcpmRevenue(context, 2.5);
    }
}
