/*
 * Robolectric tests that drive the app's scan tasks against the emulated external storage root and
 * check what each reports to a listener. Each scan goes through run, which hands the task's scan
 * method a one-element listener list, polls isFinished, then idles the main looper so callbacks
 * posted there are delivered. The tests cover depth-limited grouping of storage files, the folder
 * scan, scans that depend on the rules database, one app-data cache item's size, and
 * CacheManager.cleanAll. writeFile fills files with zero bytes, so every expected size is simply
 * the sum of the byte counts written.
 */
package com.elrerel.cleaner.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.elrerel.cleaner.cache.app.AppDataCacheItem;
import com.elrerel.cleaner.cache.junk.ExternalCacheScanner;
import com.elrerel.cleaner.cache.util.FileUtils;
import com.elrerel.cleaner.cache2.CacheManager;
import com.elrerel.cleaner.junk.scan.JunkFileGroup;
import com.elrerel.cleaner.junk.scan.StorageScanner;
import com.elrerel.cleaner.scan.apk.ApkScanTask;
import com.elrerel.cleaner.scan.folder.FolderScanItem;
import com.elrerel.cleaner.scan.folder.FolderScanTask;
import com.elrerel.cleaner.scan.junk.JunkScanTask;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.scan.model.ScanListener;
import com.elrerel.cleaner.scan.model.ScanTask;
import com.elrerel.cleaner.scan.model.ScanType;
import com.elrerel.cleaner.smart.tool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class ScannerRulesTest {
    /**
     * The Robolectric application, passed to every task and item constructor.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Emulated external storage root that all test files are written under.
     */
    private final File sd = Environment.getExternalStorageDirectory();

    /**
     * Creates the folder and its parents, then writes exactly bytes zero bytes, replacing any file
     * already there, so a file's size equals the number given. It returns the file so tests can
     * compare absolute paths.
     */
    public static File writeFile(File dir, String name, int bytes) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /** Records what a scan task reports to its listener. */
    private static class Recorder implements ScanListener {
        /**
         * Items in the order the task reported them.
         */
        final List<ScanItem> found = new ArrayList<>();
        /**
         * One entry per onScanComplete call, so a one-element list means the scan completed
         * exactly once, with that type.
         */
        final List<ScanType> completed = new ArrayList<>();

        @Override
        public void onItemFound(ScanItem item) {
            found.add(item);
        }

        @Override
        public void onScanComplete(ScanType type) {
            completed.add(type);
        }
    }

    /** Runs a scan task the way CacheManager does and waits for it (background thread, then main looper). */
    private <T extends ScanTask> Recorder run(T task, Function<List<ScanListener>, ?> scan) throws InterruptedException {
        // Real waiting and looper time are both needed: the task works on a background thread,
        // while the listener calls can be posted to a main looper that Robolectric runs only when
        // it is idled.
        Recorder recorder = new Recorder();
        scan.apply(Collections.singletonList(recorder));
        // The cap of 200 polls of 20 ms bounds the wait at about 4 s, so a task that never
        // finishes still returns its recorder and can be asserted on.
        for (int i = 0; i < 200 && !task.isFinished(); i++) {
            Thread.sleep(20);
        }
        // Extra real time for work the worker posts just as isFinished turns true.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return recorder;
    }

    /**
     * Empty storage must finish as LOG_FILES with nothing found. Then files at depth 0, 4 and 5
     * show the scan reaching four folder levels below the root but not five.
     */
    @Test
    public void storageScanGroupsFilesUpToFourLevelsDownAndStopsAtEmptyStorage() throws Exception {
        List<ScanItem> items = new ArrayList<>();
        StorageScanner scanner = new StorageScanner(context, items);
        Recorder empty = run(scanner, scanner::scan);
        assertEquals(Collections.singletonList(ScanType.LOG_FILES), empty.completed);
        assertTrue(empty.found.isEmpty());

        File top = writeFile(sd, "top.txt", 10);
        File level4 = writeFile(new File(sd, "1/2/3/4"), "x.bin", 20);
        File level5 = writeFile(new File(sd, "1/2/3/4/5"), "y.bin", 40);
        scanner.reset();
        Recorder recorder = run(scanner, scanner::scan);
        // the suffixes are hidden strings (""): the first group takes every file it reaches
        assertEquals(1, recorder.found.size());
        JunkFileGroup group = (JunkFileGroup) recorder.found.get(0);
        assertEquals(context.getString(R.string.mo), group.getName());
        assertTrue(group.filePaths.contains(top.getAbsolutePath()));
        assertTrue(group.filePaths.contains(level4.getAbsolutePath()));
        assertFalse(group.filePaths.contains(level5.getAbsolutePath()));
        // 10 bytes from top.txt plus 20 from level4, giving 30; the 40-byte depth-5 file is not
        // counted.
        assertEquals(30, group.getSize());
        assertTrue(group.isChecked());
        // The scanner also appends each found item to the list given to its constructor, in the
        // same order the listener saw.
        assertEquals(recorder.found, items);
    }

    /**
     * With only an empty root nothing is reported. Once the root holds a 64-byte file, a single
     * item for the root path carries that size.
     */
    @Test
    public void folderScanTakesTheHiddenFolderOnlyWhenItHoldsData() throws Exception {
        List<ScanItem> items = new ArrayList<>();
        FolderScanTask task = new FolderScanTask(context, items);
        // Makes sure the root exists, so the first scan runs over an empty folder rather than a
        // missing one.
        sd.mkdirs();
        Recorder empty = run(task, task::scan);
        assertEquals(Collections.singletonList(ScanType.CACHE_FOLDERS), empty.completed);
        assertTrue(empty.found.isEmpty());

        writeFile(new File(sd, "cache"), "c.dat", 64);
        task.reset();
        Recorder recorder = run(task, task::scan);
        // the folder name is a hidden string (""): the folder is the storage root itself
        assertEquals(1, recorder.found.size());
        FolderScanItem item = (FolderScanItem) recorder.found.get(0);
        assertEquals(sd.getAbsolutePath(), item.path);
        assertEquals(64, item.getSize());
    }

    /**
     * An APK placed under Download is still not reported, because both folder lists come from the
     * rules database, which cannot be read here.
     */
    @Test
    public void scansOfTheHiddenRulesDatabase() throws Exception {
        writeFile(new File(sd, "Download"), "app.apk", 100);
        // APK folders and external cache paths come from the rules database (hidden names):
        // reading it fails, both scans end with nothing found
        ApkScanTask apkTask = new ApkScanTask(context, new ArrayList<>());
        Recorder apks = run(apkTask, apkTask::scan);
        assertEquals(Collections.singletonList(ScanType.APK_FILES), apks.completed);
        assertTrue(apks.found.isEmpty());
        ExternalCacheScanner external = new ExternalCacheScanner(context, new ArrayList<>());
        Recorder ext = run(external, external::scan);
        assertEquals(Collections.singletonList(ScanType.EXTERNAL_CACHE), ext.completed);
        assertTrue(ext.found.isEmpty());
        // the temp-file scan has no catch around it: it ends in its error path and never completes
        JunkScanTask junkTask = new JunkScanTask(context, new ArrayList<>());
        Recorder junk = run(junkTask, junkTask::scan);
        // Still unfinished after run's roughly 4 s wait.
        assertFalse(junkTask.isFinished());
        assertTrue(junk.completed.isEmpty());
    }

    /**
     * The item's size is the total of the files under the path added, here the single 48-byte
     * file.
     */
    @Test
    public void appDataCacheItemTotalsItsCacheFolders() throws Exception {
        File cache = new File(sd, "Android/data/com.example.game/cache");
        writeFile(cache, "c.dat", 48);
        AppDataCacheItem item = new AppDataCacheItem(context);
        item.addPath(cache.getAbsolutePath());
        assertEquals(48, item.getSize());
    }

    /**
     * One unchecked 7-byte item and one checked 5-byte item: only the checked one is totalled and
     * deleted.
     */
    @Test
    public void cleanAllDeletesOnlyCheckedItemsAndTotalsThem() throws Exception {
        File keep = writeFile(new File(sd, "keep"), "k.dat", 7);
        File drop = writeFile(new File(sd, "drop/sub"), "d.dat", 5);
        CacheManager cache = CacheManager.getInstance(context);
        // CacheManager is a shared singleton, so items left by earlier tests are cleared before
        // adding these.
        cache.reset();
        FolderScanItem kept = new FolderScanItem(context, "keep", keep.getParent());
        kept.setChecked(false);
        // Not unchecked, so the total and cleanAll both take it.
        FolderScanItem dropped = new FolderScanItem(context, "drop", new File(sd, "drop").getAbsolutePath());
        cache.getCacheFolderItems().add(kept);
        // Added to the APK list although it is a folder item: totalling and cleaning cover this
        // list as well as the cache folder list.
        cache.getApkItems().add(dropped);
        cache.computeTotalSize();
        // 5 from the checked item; the unchecked 7 bytes are left out.
        assertEquals(5, cache.getTotalSize());

        cache.cleanAll();
        assertTrue(keep.exists());
        assertFalse(drop.exists());
        // The item's whole folder goes, not only the file inside it.
        assertFalse(new File(sd, "drop").exists());
        // A path that no longer exists sizes as 0.
        assertEquals(0, FileUtils.getPathSize(new File(sd, "drop").getAbsolutePath()));
        assertEquals(7, FileUtils.getPathSize(keep.getAbsolutePath()));
        // Cleared again so later tests do not inherit these two items.
        cache.reset();
    }
}
