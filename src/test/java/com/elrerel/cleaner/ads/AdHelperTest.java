/*
 * Drives the three ways a screen asks for an ad inside a Robolectric activity. The first is
 * AdHelper.loadAd with an AdCallback, the second is AdHelper.showAdWithCallback with a fallback,
 * and the third is AdController.INSTANCE.requestAd with a stats listener. Each test expects the
 * failure path to be reported exactly once. The first and third tests also check that AdManager
 * ends up holding no ready or stored ad.
 */
package com.elrerel.cleaner.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.elrerel.cleaner.StringDecryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import ad.sdk.core.AdManager;
import ad.stats.EmptyStatsListener;

/** Ad slots as screens request them: every request takes the screen's no-ad path. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    @Test
    public void nativeSlotFailsOnceAndLeavesContainerEmpty() {
        // setup() takes the activity through create, start and resume, so it can host the
        // container and serve as the ad Context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // Counters rather than flags, so a callback fired twice reads 2 and fails the assertEquals
        // checks below.
        AtomicInteger failed = new AtomicInteger();
        AtomicInteger shown = new AtomicInteger();
        AdHelper.loadAd(activity, container, StringDecryptor.decrypt(""), 4, new AdHelper.AdCallback() {
            @Override
            public void onAdFailed() {
                failed.incrementAndGet();
            }

            @Override
            public void onAdShown() {
                shown.incrementAndGet();
            }
        });
        // Runs whatever AdHelper posted to the paused main looper; a failure delivered through a
        // post would otherwise still read 0 at the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed.get());
        assertEquals(0, shown.get());
        // No child in the container means no ad view was attached on the failure path.
        assertEquals(0, container.getChildCount());
        assertFalse(AdManager.getInstance(activity).isReady(StringDecryptor.decrypt("")));
    }

    @Test
    public void splashStyleSlotRunsTheFallbackOnFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger fallback = new AtomicInteger();
        // Unlike the first test, nothing idles the main looper before the fallback count is
        // checked.
        AdHelper.showAdWithCallback(activity, new FrameLayout(activity), () -> fallback.incrementAndGet());
        assertEquals(1, fallback.get());
    }

    @Test
    public void interstitialRequestFailsAndResultScreenSkipsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger errors = new AtomicInteger();
        String adId = StringDecryptor.decrypt("");
        // Of the five callbacks overridden here, only onError does anything; it counts errors for
        // the single request.
        AdController.INSTANCE.requestAd(activity, adId, new EmptyStatsListener() {
            @Override public void onRequest(String type, String name) { }
            @Override public void onResponse(String type, String name) { }
            @Override public void onProgress(String type, String name, int percent) { }
            @Override public void onLoad(String type, String name, String placementId) { }
            @Override public void onError(String type, String message) { errors.incrementAndGet(); }
        });
        assertEquals(1, errors.get());
        assertFalse(AdController.INSTANCE.hasAd(activity, adId));
        // dismissAd and clearAds are called on a slot that never loaded; they must return without
        // throwing, and AdManager must still report no ad.
        AdController.INSTANCE.dismissAd(activity, adId);
        AdController.INSTANCE.clearAds(activity);
        assertFalse(AdManager.getInstance(activity).hasAd(adId));
    }
}
