package ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.listener.AdCallback;
import ad.listener.AdLoader;
import ad.listener.AdSlot;
import ad.log.Logger;
import ad.stats.StatsListener;
import ads.config.model.AdItem;
import app.ads.core.AdStats;

/** Rules of the adapters' common base: load timeout, freshness of a loaded ad, failure codes. */
@RunWith(RobolectricTestRunner.class)
public class BaseAdLoaderTest {
    private final List<Integer> codes = new ArrayList<>();
    private Context context;

    private final AdCallback recorder = new AdCallback() {
        @Override public void onAdClick(String placement) { }
        @Override public void onAdDismiss() { }
        @Override public void onAdLoaded() { }
        @Override public void onAdReady(AdSlot slot) { }
        @Override public void onAdLoadFailed(String error) { }
        @Override public void onAdShow() { }
        @Override public void onAdProgress(int code) { codes.add(code); }
    };

    private final AdLoader host = new AdLoader() {
        @Override public AdCallback getCallback(AdSlot slot) { return recorder; }
        @Override public boolean isValid(String first, String second) { return true; }
        @Override public StatsListener getStatsListener() { return null; }
    };

    /** Joined as AdController joins an adapter, without NetworkReporter (it cannot be built, see hidden NR:31). */
    private <T extends BaseAdLoader> T join(T loader, String type, String url, long cacheMs, long timeoutMs) {
        AdItem item = new AdItem();
        item.setKey("home");
        item.setTitle(type);
        item.setUrl(url);
        item.setStartTime(cacheMs);
        item.setEndTime(timeoutMs);
        loader.context = context;
        loader.adConfig = item;
        loader.handler = new Handler(Looper.getMainLooper(), loader);
        loader.setLoader(host);
        return loader;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The adapters' error logs build their text from a hidden separator and throw (see loggerErrorStopsOnHiddenSeparator):
        // keep error logging off for the tag to reach the rules behind them.
        ShadowLog.setLoggable("", Log.ASSERT);
    }

    @Test
    public void loggerErrorStopsOnHiddenSeparator() {
        ShadowLog.setLoggable("", Log.ERROR);
        try {
            Logger.error("", "x");
            throw new AssertionError("expected the hidden separator to break the caller lookup");
        } catch (StringIndexOutOfBoundsException expected) {
            // ad/log/Logger: className.lastIndexOf(hidden "") then substring(length + 1)
        }
    }

    @Test
    public void loadTimeoutReportsCodeFiveAfterConfiguredTime() {
        // the timeout callback fires for the hidden ad type names, which all read as ""
        NativeInterstitialProvider loader = join(new NativeInterstitialProvider(), "", "unit", 0, 2000);
        loader.setLoadingState(true, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(codes.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        assertEquals(List.of(5), codes);
        assertFalse(loader.isLoading());
    }

    @Test
    public void loadedAdStaysFreshForCacheDuration() {
        NativeInterstitialProvider loader = join(new NativeInterstitialProvider(), "native", "unit", 10_000, 0);
        Object ad = new Object();
        assertTrue(loader.shouldLoad(ad));
        loader.recordLoadTime(ad);
        assertFalse(loader.shouldLoad(ad));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_001));
        assertTrue(loader.shouldLoad(ad));
    }

    @Test
    public void failureCodes() {
        // 1: no ad unit configured
        join(new NativeInterstitialProvider(), "native", "", 0, 0).setAdStats(new AdStats());
        // 1: AppLovin without its SDK key (hidden key name, AL:919-929)
        join(new AppLovinMaxAdapter(), "native", "unit", 0, 0).setAdStats(new AdStats());
        // 3: busy, then 12: the stand-in network has no fill
        NativeInterstitialProvider busy = join(new NativeInterstitialProvider(), "native", "unit", 0, 0);
        busy.setAdStats(new AdStats());
        busy.setAdStats(new AdStats());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 1, 3, 12), codes);
    }
}
