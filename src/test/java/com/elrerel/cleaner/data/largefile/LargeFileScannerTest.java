/*
 * Exercises the process-wide LargeFileScanner. The public static helpers reset its state, write
 * sparse files under external storage and poll until the scan state reaches 2, so other test
 * classes can reuse them. One test runs a full scan and checks the 2 MiB size floor, the depth
 * limit and the per-type totals. The other feeds a move event to the scanner's watcher and waits
 * on its executor. setUp resets the scanner before each test, so files and counters from an
 * earlier test do not leak into the results.
 */
package com.elrerel.cleaner.data.largefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.FileObserver;

import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;
import com.elrerel.cleaner.data.largefile.base.Counters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class LargeFileScannerTest {
    /**
     * A long constant, so multiples such as 5 * MIB are computed in 64 bits.
     */
    public static final long MIB = 1024L * 1024L;

    /** The scanner is a process-wide singleton: put it back to "not scanned" with empty totals. */
    public static void resetScanner() {
        // 0 is the state this helper treats as not scanned; awaitScan waits for 2.
        LargeFileScanner.INSTANCE.getScanState().set(0);
        LargeFileScanner.Snapshot live = LargeFileScanner.INSTANCE.snapshot();
        // Maps and counters are cleared in place. This resets the scanner only because they are
        // the scanner's own objects reached through snapshot, which this helper relies on.
        for (ConcurrentHashMap<String, BaseLargeFile> files : live.getFilesByType().values()) {
            files.clear();
        }
        for (Counters counters : live.getTypeStats().values()) {
            counters.getLongCounter().set(0L);
            counters.getIntCounter().set(0);
        }
    }

    /** Writes a sparse file of the given length under external storage. */
    public static File writeFile(String relativePath, long length) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        // setLength extends the new file without writing data, so multi-mebibyte files cost almost
        // nothing; the scanner sees only their length.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        }
        return file;
    }

    public static void awaitScan() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000L;
        // Polls every 50 ms for up to 15 s; the assertion that follows turns a timeout into a
        // failure instead of letting the test continue.
        while (LargeFileScanner.INSTANCE.getScanState().get() != 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
        }
        assertEquals("scan finished", 2, LargeFileScanner.INSTANCE.getScanState().get());
    }

    @Before
    public void setUp() {
        resetScanner();
    }

    @Test
    public void scanKeepsFilesFromTwoMebibytesWithinFiveLevelsAndTotalsThemPerType() throws Exception {
        File exact = writeFile("Movies/exact.mp4", 2 * MIB);
        // One byte under 2 MiB is dropped while exactly 2 MiB is kept, so the size floor is
        // inclusive.
        File small = writeFile("DCIM/small.jpg", 2 * MIB - 1);
        File deep = writeFile("a/b/c/d/e/big.zip", 3 * MIB);
        // a/b/c/d/e puts big.zip five folders below the storage root; the extra f puts hidden.zip
        // at six, one past the limit.
        File tooDeep = writeFile("a/b/c/d/e/f/hidden.zip", 3 * MIB);

        LargeFileScanner.INSTANCE.startScan();
        awaitScan();

        LargeFileScanner.Snapshot snapshot = LargeFileScanner.INSTANCE.snapshot();
        // Merges every type group, keyed by absolute path, because this test does not fix which
        // type each file lands in.
        Map<String, BaseLargeFile> found = new java.util.HashMap<>();
        for (ConcurrentHashMap<String, BaseLargeFile> files : snapshot.getFilesByType().values()) {
            found.putAll(files);
        }
        assertTrue(found.containsKey(exact.getAbsolutePath()));
        assertTrue(found.containsKey(deep.getAbsolutePath()));
        assertFalse("below 2 MiB", found.containsKey(small.getAbsolutePath()));
        assertFalse("six levels down", found.containsKey(tooDeep.getAbsolutePath()));
        assertEquals(2, found.size());

        BaseLargeFile entry = found.get(exact.getAbsolutePath());
        assertEquals("exact.mp4", entry.getDisplayName());
        assertEquals(2 * MIB, entry.getSize());
        long bytes = 0L;
        int count = 0;
        // For each type, the listed files' sizes and count must equal that type's counters: the
        // long counter holds bytes and the int counter holds files. Overall, 2 MiB + 3 MiB = 5 MiB
        // over 2 files.
        for (Map.Entry<Integer, ConcurrentHashMap<String, BaseLargeFile>> type : snapshot.getFilesByType().entrySet()) {
            Counters counters = snapshot.getTypeStats().get(type.getKey());
            long typeBytes = 0L;
            for (BaseLargeFile file : type.getValue().values()) {
                assertEquals("grouped under its own type", type.getKey().intValue(), file.getType());
                typeBytes += file.getSize();
            }
            assertEquals(typeBytes, counters.getLongCounter().get());
            assertEquals(type.getValue().size(), counters.getIntCounter().get());
            bytes += typeBytes;
            count += type.getValue().size();
        }
        assertEquals(5 * MIB, bytes);
        assertEquals(2, count);
    }

    @Test
    public void fileMovedIntoAWatchedFolderIsListed() throws Exception {
        File moved = writeFile("Download/moved-in.mp4", 3 * MIB);
        LargeFileWatcher watcher = ReflectionHelpers.getStaticField(LargeFileScanner.class, "directoryWatcher");
        // The move event is delivered straight to the watcher with the file's absolute path,
        // without waiting for a full scan.
        watcher.onEvent(FileObserver.MOVED_TO, moved.getAbsolutePath());
        // Assumes the executor runs its tasks one at a time in order. Waiting on an empty task's
        // future then means the work queued by the event has finished before the maps are read.
        LargeFileScanner.getSingleExecutor(LargeFileScanner.INSTANCE).submit(() -> { }).get();

        boolean listed = false;
        for (ConcurrentHashMap<String, BaseLargeFile> files : LargeFileScanner.INSTANCE.snapshot().getFilesByType().values()) {
            listed |= files.containsKey(moved.getAbsolutePath());
        }
        assertTrue(listed);
    }
}
