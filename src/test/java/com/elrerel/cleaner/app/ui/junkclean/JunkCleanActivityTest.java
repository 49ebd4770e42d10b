package com.elrerel.cleaner.app.ui.junkclean;

import com.elrerel.cleaner.testing.StartupWork;
import static com.elrerel.cleaner.scan.ScannerRulesTest.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.app.ui.cleanresult.CleanResultActivity;
import com.elrerel.cleaner.cache2.CacheManager;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.smart.tool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class JunkCleanActivityTest {
    private int lottieFailures;

    /**
     * Runs the main looper. The clean animation's asset name is a hidden string, so Lottie's failure listener
     * throws "Unable to parse composition" on the main thread (JunkScanResultFragment:73): counted here.
     */
    private void idle() {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } catch (IllegalStateException e) {
            if (!"Unable to parse composition".equals(e.getMessage())) {
                throw e;
            }
            lottieFailures++;
        }
    }

    @Before
    public void setUp() {
        // no scan within the last 3 minutes: the activity scans instead of showing the last result.
        // Every SettingsStore key is the same hidden "" key, where CleanerApp's recordFirstLaunch leaves the
        // current time: read as the last scan time it would send the screen straight to the result. Start empty.
        StartupWork.finish();
        RuntimeEnvironment.getApplication().getSharedPreferences(SettingsStore.PREFS_NAME, 0).edit().clear().commit();
        SettingsStore.getInstance().initPreferences(RuntimeEnvironment.getApplication());
    }

    private void waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
    }

    private static boolean rowTicked(RecyclerView rows, int position) {
        View row = rows.getLayoutManager().findViewByPosition(position);
        return row != null && row.findViewById(R.id.z9).getVisibility() == View.VISIBLE;
    }

    @Test
    public void restartDuringTheScanKeepsCountingFoundJunk() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        writeFile(new File(sd, "Download"), "old.log", 3000);

        // the scans wait until the user has left and returned
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        ActivityController<JunkCleanActivity> controller = Robolectric.buildActivity(JunkCleanActivity.class).setup();
        controller.pause().stop().restart().start().resume();
        io.triggerActions();
        RxJavaPlugins.reset();
        JunkCleanActivity activity = controller.get();
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> rowTicked(rows, 2) && rowTicked(rows, 3) && rowTicked(rows, 4) && rowTicked(rows, 5), 10000);
        // the storage-root folder item and the log item, 3000 bytes each
        assertEquals(6000, CacheManager.getInstance(activity).getTotalSize());
        controller.pause().stop().destroy();
    }

    @Test
    public void scansStorageListsGroupsAndCleansTheCheckedOnes() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        File log = writeFile(new File(sd, "Download"), "old.log", 3000);
        File deep = writeFile(new File(sd, "a/b/c/d"), "level4.tmp", 1000);
        File tooDeep = writeFile(new File(sd, "a/b/c/d/e"), "level5.tmp", 500);

        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        CacheManager cache = CacheManager.getInstance(activity);
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        assertEquals(6, rows.getAdapter().getItemCount());

        // the four scans not reading the rules database finish and tick their rows
        waitUntil(() -> rowTicked(rows, 2) && rowTicked(rows, 3) && rowTicked(rows, 4) && rowTicked(rows, 5), 10000);
        assertTrue(rowTicked(rows, 2) && rowTicked(rows, 3) && rowTicked(rows, 4) && rowTicked(rows, 5));
        // the rules database's asset, tables and columns are hidden strings: the app-cache and temp-file scans
        // end in their error path, their rows keep spinning and the scan never reports completion
        assertFalse(rowTicked(rows, 0) || rowTicked(rows, 1));
        assertFalse(cache.checkAllScanned());

        // hidden "" folder name: the cache-folder item is the storage root itself
        assertEquals(1, cache.getCacheFolderItems().size());
        assertEquals(4500, cache.getCacheFolderItems().get(0).getSize());
        // hidden "" suffix: the log scan lists every file down to 4 folder levels below the root
        assertEquals(1, cache.getLogItems().size());
        assertEquals(4000, cache.getLogItems().get(0).getSize());
        assertEquals(0, cache.getApkItems().size());
        assertEquals(8500, cache.getTotalSize());

        // joined where the scan would end: the result list with its groups
        activity.onJunkScanAllComplete(cache.getTotalSize());
        waitUntil(() -> activity.findViewById(R.id.ps) != null, 5000);
        RecyclerView groups = activity.findViewById(R.id.ps);
        assertNotNull(groups);
        assertEquals(2, groups.getAdapter().getItemCount());
        TextView cleanButton = activity.findViewById(R.id.h6);
        assertTrue(cleanButton.isEnabled());

        // uncheck the storage-root group: only the log group stays checked
        View rootGroup = groups.getLayoutManager().findViewByPosition(0);
        ((CheckBox) rootGroup.findViewById(R.id.ez)).performClick();
        idle();
        assertFalse(cache.getCacheFolderItems().get(0).isChecked());
        // the size label's number format is a hidden string (SizeFormatter): the total is checked in the engine
        assertEquals(4000, cache.getTotalSize());

        cleanButton.performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CleanResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // the checked log group's files are gone, the unchecked root and the file below level 4 stay
        assertFalse(log.exists());
        assertFalse(deep.exists());
        assertTrue(tooDeep.exists());
        assertTrue(sd.exists());
        assertTrue(lottieFailures > 0);
    }
}
