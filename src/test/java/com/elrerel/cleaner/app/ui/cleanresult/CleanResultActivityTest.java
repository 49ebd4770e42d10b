package com.elrerel.cleaner.app.ui.cleanresult;

import com.elrerel.cleaner.testing.StartupWork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.airbnb.lottie.LottieCompositionFactory;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CleanResultActivityTest {
    /** A 10-frame empty animation: the app's own done animation is named by a hidden string. */
    private static final String DONE_ANIMATION = "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":10,\"w\":10,\"h\":10,\"layers\":[]}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // as CleanerApp.onCreate does (no-ops when it ran)
        PrefsManager.getInstance().init(app);
        SettingsStore.getInstance().initPreferences(app);
    }

    /**
     * SettingsStore's keys are hidden strings, all "": its ints and longs share one entry, so the
     * next read of the other type throws ClassCastException (CleanResultActivity:141 after
     * CleanerApp's recordFirstLaunch, then 244/256 after initData's launch count). The tests empty
     * that store before the screen opens and again before its cards are built.
     */
    private void emptySettingsStore() {
        StartupWork.finish();
        app.getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().clear().commit();
    }

    /** Lets time pass on the main looper and a little real time for the Rx timer thread. */
    private static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** As JunkCleanActivity.showCleanResultActivity starts it: mode 0 and the cleaned size. */
    @Test
    public void junkCleanShowsDoneResultThenFeatureCardsThatOpenAFeature() throws Exception {
        Intent intent = new Intent(app, CleanResultActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), 0);
        intent.putExtra(StringDecryptor.decrypt(""), "120 MB");
        emptySettingsStore();
        CleanResultActivity activity = Robolectric.buildActivity(CleanResultActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.l9), activity.getSupportActionBar().getTitle());
        emptySettingsStore();

        activity.mIcYes.setComposition(LottieCompositionFactory.fromJsonStringSync(DONE_ANIMATION, null).getValue());
        settle(3000);

        assertEquals(app.getString(R.string.ig) + " 120 MB", activity.mScanResult.getText().toString());
        // the stand-in ad network has no ad: the guide cards take the ad's place
        assertEquals(View.GONE, activity.flWrapper.getVisibility());
        assertEquals(View.VISIBLE, activity.mRecyclerView.getVisibility());
        activity.mRecyclerView.measure(0, 0);
        activity.mRecyclerView.layout(0, 0, 1080, 1920);
        FeatureViewHolder card = null;
        for (int i = 0; card == null && i < activity.mRecyclerView.getChildCount(); i++) {
            Object holder = activity.mRecyclerView.getChildViewHolder(activity.mRecyclerView.getChildAt(i));
            // cards 0 and 5 first ask for a permission through a guide screen
            if (holder instanceof FeatureViewHolder && ((int) ((FeatureViewHolder) holder).tvAction.getTag()) % 5 != 0) {
                card = (FeatureViewHolder) holder;
            }
        }
        assertNotNull(card);
        card.tvAction.performClick();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /** Boost mode: its own title, no boost card, at most five rows with the ad row second. */
    @Test
    public void guideListFollowsTheMode() {
        Intent intent = new Intent(app, CleanResultActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), CleanResultActivity.CLEAN_MODE_PHONE_BOOST);
        emptySettingsStore();
        CleanResultActivity activity = Robolectric.buildActivity(CleanResultActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.al), activity.getSupportActionBar().getTitle());
        emptySettingsStore();

        List<FeatureItem> items = activity.getGuideFeatures();
        assertEquals(5, items.size());
        assertEquals(FeatureGuideAdapter.DATA_AD, items.get(1).getViewType());
        for (FeatureItem item : items) {
            assertTrue(item.getViewType() == FeatureGuideAdapter.DATA_AD || item.getActionCode() != 1);
        }
    }
}
