/*
 * Robolectric tests for the large-file screens (LargeFileActivity, LargeVideoFileActivity and
 * LargeImageFileActivity), run against files written to emulated storage. They cover the scan,
 * listing, the detail dialog, deletion and the hand-off to CleanResultActivity.
 * LargeFileScanner.INSTANCE and LargeFileViewModel.INSTANCE are singletons shared by all tests, so
 * setUp resets the scanner, and tests that watch the view model compare against the value read
 * before the screen opens. All main-looper work goes through idle, which counts the tolerated
 * Lottie failure in lottieFailures; waitFor polls with idle until a condition holds. Tests that
 * swap RxJava schedulers for a TestScheduler restore them in finally blocks.
 */
package com.elrerel.cleaner.app.ui.largefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.cleaner.R;
import com.elrerel.cleaner.app.ui.cleanresult.CleanResultActivity;
import com.elrerel.cleaner.app.ui.widgets.NoScrollViewPager;
import com.elrerel.cleaner.data.largefile.LargeFileScanner;
import com.elrerel.cleaner.data.largefile.LargeFileScannerTest;
import com.optimize.clean.ui.largefile.viewmodel.LargeFileViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LargeFileActivityTest {
    /**
     * JUnit creates a new instance for each test method, so this count starts at 0 in every test.
     */
    private int lottieFailures;

    @Before
    public void setUp() {
        // Tests write straight into the singleton scanner (paths through invokeAddPath, scan state
        // 1 or 2), so without this reset one test's finds and state would reach the next test.
        LargeFileScannerTest.resetScanner();
    }

    /**
     * Runs the main looper. The loading animation's asset name is a hidden string, so Lottie's default
     * failure listener throws "Unable to parse composition" on the main thread (LargeFileActivity:171):
     * on a device that ends the app; here it is counted so the rest of the screen can be checked.
     */
    private void idle() {
        try {
            // This advances the looper clock by 50 ms and runs every task due in that window, so
            // short delayed posts also run on each call.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } catch (IllegalStateException e) {
            countLottieFailure(e);
        }
    }

    /**
     * Any other IllegalStateException is rethrown, so only this one message is tolerated; idle and
     * assertPublishedAfterTheWait both use this method.
     */
    private void countLottieFailure(IllegalStateException e) {
        if (!"Unable to parse composition".equals(e.getMessage())) {
            throw e;
        }
        lottieFailures++;
    }

    /**
     * Polls for up to 15 s of wall time, sleeping 50 ms and then running the main looper, so real
     * background work can progress between checks. The final assertTrue checks the condition once
     * more, so a timeout fails the test instead of returning quietly.
     */
    private void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000L;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
            idle();
        }
        assertTrue(condition.call());
    }

    /**
     * RecyclerView only creates row views during layout, so findViewByPosition returns null until
     * the decor view is measured and laid out at this fixed 1080x1920 size.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Opens the screen while a scan runs on past its 30 s wait (RxJava's clock is stepped over it). */
    private void assertPublishedAfterTheWait(Class<? extends Activity> screen) throws Exception {
        // The same TestScheduler stands in for every computation scheduler, so the 30 s delay
        // fires only when advanceTimeBy is called, never in real time.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            // The scan state must be set before create so the screen finds the scan already
            // running.
            LargeFileScanner.INSTANCE.getScanState().set(1);
            // The earlier value is kept so the wait below detects any new object by reference,
            // whatever it holds, including a change from null.
            final Object before = LargeFileViewModel.INSTANCE.getLargeFileData().getValue();
            try {
                Robolectric.buildActivity(screen).create();
            } catch (IllegalStateException e) {
                countLottieFailure(e); // here the failure arrives inside onCreate
            }
            // Stepping exactly 30 s releases the delayed work; waitFor then runs the looper until
            // the view model holds a different value.
            clock.advanceTimeBy(30L, TimeUnit.SECONDS);
            waitFor(() -> LargeFileViewModel.INSTANCE.getLargeFileData().getValue() != before);
        } finally {
            // Clearing the handler here also runs when waitFor's assertion fails, so later tests
            // get the real computation scheduler back.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    @Test
    public void largeFilesScreenListsBigFileShowsDetailsAndDeletesCheckedOne() throws Exception {
        // Only the 3 MiB file is expected in the list; the 1 MiB file is there to show that an
        // unlisted file survives the clean.
        File big = LargeFileScannerTest.writeFile("Download/movie.bin", 3 * LargeFileScannerTest.MIB);
        File small = LargeFileScannerTest.writeFile("Download/note.bin", LargeFileScannerTest.MIB);

        ActivityController<LargeFileActivity> controller = Robolectric.buildActivity(LargeFileActivity.class);
        // Create is run and idled on its own, so a failure posted during creation is counted by
        // idle before start, resume and visible run.
        controller.create();
        idle();
        controller.start().resume().visible();
        final LargeFileActivity activity = controller.get();
        NoScrollViewPager pager = activity.findViewById(R.id.vpLargeFile);
        assertEquals(5, pager.getAdapter().getCount());

        waitFor(() -> activity.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.largefile_layout).getVisibility());

        // The separator and extension lists are hidden strings: every extension reads "" and matches
        // the first list checked, so every large file is typed video and shows on the first tab.
        layout(activity);
        assertEquals(0, pager.getCurrentItem());
        // FragmentPagerAdapter tags each page fragment as "android:switcher:<pager
        // id>:<position>", so this returns the fragment for page 0.
        final Fragment other = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpLargeFile + ":0");
        final RecyclerView list = other.getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue("Lottie failed on the hidden asset name", lottieFailures > 0);

        // The row arrived after the first layout pass, so the list is laid out again; otherwise
        // findViewByPosition(0) can be null.
        layout(activity);
        View row = list.getLayoutManager().findViewByPosition(0);
        TextView name = row.findViewById(R.id.x_);
        assertEquals("movie.bin", name.getText().toString());

        // Clicking the name shows LargeFileDetailDialog under the tag "LargeFileTypeInfoFragment";
        // its tvPath must show the file's absolute path, and tvCancel closes it.
        name.performClick();
        idle();
        LargeFileDetailDialog detail = (LargeFileDetailDialog) other.getFragmentManager()
                .findFragmentByTag("LargeFileTypeInfoFragment");
        assertNotNull(detail);
        assertEquals(big.getAbsolutePath(), ((TextView) detail.getView().findViewById(R.id.tvPath)).getText().toString());
        detail.getView().findViewById(R.id.tvCancel).performClick();
        idle();

        Button clean = other.getView().findViewById(R.id.btnClean);
        // The clean button is disabled until the row's f0 view is clicked.
        assertFalse("nothing checked yet", clean.isEnabled());
        row.findViewById(R.id.f0).performClick();
        assertTrue(clean.isEnabled());
        clean.performClick();
        // The clean button first asks for confirmation; only the positive button starts deletion,
        // which is awaited by polling because it completes asynchronously.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !big.exists());
        assertTrue("unlisted small file kept", small.exists());
        // After the delete the list is empty and CleanResultActivity is the next screen started.
        assertEquals(0, list.getAdapter().getItemCount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void videoScreenOpensLockedOnVideoTabAndPublishesTheScan() throws Exception {
        LargeFileScannerTest.writeFile("Movies/clip.bin", 2 * LargeFileScannerTest.MIB);
        final Object before = LargeFileViewModel.INSTANCE.getLargeFileData().getValue();
        // setupActivity runs the whole lifecycle; the test only checks that page 0 stays selected,
        // the tab strip is gone and the view model gets a new value.
        final LargeVideoFileActivity activity = Robolectric.setupActivity(LargeVideoFileActivity.class);

        NoScrollViewPager pager = activity.findViewById(R.id.vpLargeFile);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.tabsLargeFileType).getVisibility());
        waitFor(() -> LargeFileViewModel.INSTANCE.getLargeFileData().getValue() != before);
        assertEquals(View.GONE, activity.findViewById(R.id.progressView).getVisibility());
    }

    /** Lists the file as the scan's only find, opens the video screen and ticks the file on its first tab, which it returns. */
    private Fragment tickTheOneListedFile(ActivityController<LargeVideoFileActivity> controller, File file) throws Exception {
        // State 2 set before setup makes the screen take the scanner's finds as already complete;
        // after the reset in setUp, the added path is the only find.
        LargeFileScanner.invokeAddPath(LargeFileScanner.INSTANCE, file.getAbsolutePath());
        LargeFileScanner.INSTANCE.getScanState().set(2);
        controller.setup();
        Fragment other = controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpLargeFile + ":0");
        final RecyclerView list = other.getView().findViewById(R.id.recyclerView);
        // The list fills asynchronously, so the test waits for the single row and then lays the
        // screen out before clicking that row's f0 view.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        layout(controller.get());
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.f0).performClick();
        return other;
    }

    @Test
    public void newSnapshotClearsTheTicksOfTheListItReplaces() throws Exception {
        File first = LargeFileScannerTest.writeFile("Download/first.bin", 3 * LargeFileScannerTest.MIB);
        Fragment other = tickTheOneListedFile(Robolectric.buildActivity(LargeVideoFileActivity.class), first);
        RecyclerView list = other.getView().findViewById(R.id.recyclerView);
        Button clean = other.getView().findViewById(R.id.btnClean);
        assertTrue(clean.isEnabled());

        // a bigger file sorts first: the tick on row 0 would now mean it
        File bigger = LargeFileScannerTest.writeFile("Download/bigger.bin", 5 * LargeFileScannerTest.MIB);
        // A new snapshot containing both files is pushed straight into the view model, as a
        // finished scan would do. The list must grow to 2 rows with the clean button disabled,
        // showing that the old selection did not move onto the new row 0.
        LargeFileScanner.invokeAddPath(LargeFileScanner.INSTANCE, bigger.getAbsolutePath());
        LargeFileViewModel.INSTANCE.getLargeFileData().setValue(LargeFileScanner.INSTANCE.snapshot());
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse("nothing ticked in the new list", clean.isEnabled());
    }

    @Test
    public void deletionFinishingAfterTheScreenClosesStillReachesTheMediaStore() throws Exception {
        File movie = LargeFileScannerTest.writeFile("Download/movie.bin", 3 * LargeFileScannerTest.MIB);
        ActivityController<LargeVideoFileActivity> controller = Robolectric.buildActivity(LargeVideoFileActivity.class);
        Fragment other = tickTheOneListedFile(controller, movie);
        // The TestScheduler is installed after the screen is set up, so only work scheduled from
        // the clean click onward waits in it.
        TestScheduler io = new TestScheduler();
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        // Errors that reach RxJava's global handler are collected here instead of being thrown on
        // the test thread.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            other.getView().findViewById(R.id.btnClean).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // The screen is destroyed before triggerActions releases the queued IO work, so the
            // deletion runs only after the screen has closed.
            controller.pause().stop().destroy();
            io.triggerActions();
        } finally {
            // reset restores both the IO scheduler handler and the error handler, even when a step
            // above throws.
            RxJavaPlugins.reset();
        }
        // The file being gone shows the deletion ran after destroy; the single collected error,
        // caused by an SQLiteException, shows it went on to the media-store step.
        assertFalse(movie.exists());
        // the media store selection is a hidden string (""), so the store rejects it: the delete got that far
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).getCause() instanceof SQLiteException);
    }

    @Test
    public void largeFilesScreenPublishesTheScanWhenItsWaitEnds() throws Exception {
        // Both screens share one check: the scan is published once the 30 s wait ends.
        assertPublishedAfterTheWait(LargeFileActivity.class);
    }

    @Test
    public void imageScreenPublishesTheScanWhenItsWaitEnds() throws Exception {
        assertPublishedAfterTheWait(LargeImageFileActivity.class);
    }
}
