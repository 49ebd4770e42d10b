/*
 * Finds files of at least 2 MiB on external storage, sorts them into per-type path maps with
 * running byte and file totals, and then keeps those totals current through a directory watcher.
 * startScan runs ScanStorageTask on a new thread, and that task walks storage through
 * scanDirectory. scanDirectory counts each file into totalFiles and hands it to a pool with one
 * thread per processor, where onFileIndexed indexes it and bumps processedCount. When the walk has
 * ended and processedCount equals totalFiles, scanState becomes 2 and the watcher is started once
 * on the storage root. Watcher events are queued on singleExecutor and turned into addPath or
 * removePath calls.
 */
package com.elrerel.cleaner.data.largefile;

import android.os.Environment;
import android.util.Log;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;
import com.elrerel.cleaner.data.largefile.base.Counters;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * All state is held in static fields; INSTANCE only serves as the receiver for the instance
 * methods and the static bridge methods below.
 */
public final class LargeFileScanner {
    public static final LargeFileScanner INSTANCE = new LargeFileScanner();
    private static final String TAG;
    /**
     * Number of regular files handed to scanExecutor by the current walk; only the walking thread
     * increments it, and ScanStorageTask resets it to 0.
     */
    private static int totalFiles;
    /**
     * Set true by ScanStorageTask once the walk has submitted every file; until then a matching
     * processedCount cannot end the scan, since more files may still be counted.
     */
    private static boolean scanComplete;
    /**
     * Lets startStorageScan call watchTree on the storage root only once; no shown code sets it
     * back to false.
     */
    private static boolean storageScanned;
    private static final int cpuCount;
    private static final ExecutorService scanExecutor;
    private static final ExecutorService singleExecutor;
    private static final LargeFileWatcher directoryWatcher;
    private static AtomicInteger processedCount;
    /**
     * Set to 0 at load, to 1 by ScanStorageTask when a walk starts, and to 2 once every submitted
     * file has been indexed.
     */
    private static AtomicInteger scanState;
    /**
     * Per-type Counters: the long counter holds total bytes and the int counter the number of
     * tracked files. The keys are the BaseLargeFile level indices.
     */
    private static final HashMap<Integer, Counters> typeStats;
    /**
     * Per-type maps from absolute path to entry. These are ConcurrentHashMaps because pool threads
     * write them in indexFile while the watcher thread writes them in removePath.
     */
    private static final HashMap<Integer, ConcurrentHashMap<String, BaseLargeFile>> filesByType;
    private static final List<String> videoExtensions;
    /**
     * The sets are built from the lists so that indexFile and removePath can look up an extension
     * in constant time; the image, audio and doc pairs below follow the same pattern.
     */
    private static final HashSet<String> videoExtensionSet;
    private static final List<String> imageExtensions;
    private static final HashSet<String> imageExtensionSet;
    private static final List<String> audioExtensions;
    private static final HashSet<String> audioExtensionSet;
    private static final List<String> docExtensions;
    private static final HashSet<String> docExtensionSet;

    public final AtomicInteger getScanState() {
        return scanState;
    }

    /**
     * Only the two outer maps are copied, under the instance lock. The Counters and path maps
     * inside them are the live objects, so their contents keep changing after the call.
     */
    public final synchronized Snapshot snapshot() {
        return new Snapshot(new HashMap<>(typeStats), new HashMap<>(filesByType));
    }

    /**
     * Runs on a scanExecutor thread for each submitted file. If this increment brings
     * processedCount up to totalFiles after scanComplete is set, this task does the finish step;
     * if the walk ends after the last file, ScanStorageTask does it instead.
     */
    private final void onFileIndexed(File file) {
        indexFile(file);
        processedCount.incrementAndGet();
        if (scanComplete && processedCount.get() == totalFiles) {
            Log.d(TAG, StringDecryptor.decrypt(""));
            scanState.set(2);
            startStorageScan();
        }

    }

    /**
     * Chooses the subclass from the first extension set that matches, in the order video, image,
     * audio, doc, with OtherLargeFile for the rest; that subclass's getType picks the map and
     * Counters to update. A 3 MiB file (3145728 bytes) is above the 2097152-byte threshold, while
     * a 1 MiB file is neither stored nor counted. Indexing a path that is already stored replaces
     * the entry and adds its size and a count to the Counters again.
     */
    private final void indexFile(File file) {
        // Only files of at least 2 MiB are tracked.
        if (file.length() >= 2L * 1024L * (long) 1024) {
            String extension = getFileExtension(file.getName());
            BaseLargeFile menu;
            if (videoExtensionSet.contains(extension)) {
                menu = new VideoLargeFile();
            } else if (imageExtensionSet.contains(extension)) {
                menu = new ImageLargeFile();
            } else if (audioExtensionSet.contains(extension)) {
                menu = new AudioLargeFile();
            } else if (docExtensionSet.contains(extension)) {
                menu = new DocLargeFile();
            } else {
                menu = new OtherLargeFile();
            }

            String name = file.getName();
            menu.setDisplayName(name);
            menu.setExtension(extension);
            menu.setSize(file.length());
            menu.setModifiedTime(file.lastModified());
            name = file.getAbsolutePath();
            menu.setPath(name);
            // If getType gives a key that the static initializer did not create, the entry is not
            // stored.
            ConcurrentHashMap<String, BaseLargeFile> filesMap = filesByType.get(menu.getType());
            if (filesMap != null) {
                filesMap.put(menu.getPath(), menu);
            }

            Counters stats = typeStats.get(menu.getType());
            if (stats != null) {
                stats.getLongCounter().addAndGet(menu.getSize());
                stats.getIntCounter().incrementAndGet();
            }

        }
    }

    /**
     * Returns the text that follows the last match of the separator string, or an empty string
     * when name is null or has no match. Set lookups on the result are case-sensitive, so an
     * extension that differs from a set entry only in case is filed as other.
     */
    private final String getFileExtension(String name) {
        int dotIndex = -1;
        if (name != null) {
            // Searches backward from the last index of name, so the final match is the one used.
            dotIndex = StringsKt.lastIndexOf(name, StringDecryptor.decrypt(""), StringsKt.getLastIndex(name), false);
        }

        String ext;
        if (name == null || dotIndex == -1) {
            ext = "";
        } else {
            // Starts one character past the match, so the match itself is not part of the result.
            dotIndex++;
            ext = name.substring(dotIndex);
        }

        return ext;
    }

    /**
     * The lock together with storageScanned lets watchTree run once, even though both an indexing
     * task and ScanStorageTask can reach this finish step.
     */
    private final void startStorageScan() {
        synchronized (this) {
            if (!storageScanned) {
                LargeFileWatcher watcher = directoryWatcher;
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                String absolutePath = externalStorageDirectory.getAbsolutePath();
                watcher.watchTree(absolutePath);
                storageScanned = true;
            }

            Unit unit = Unit.INSTANCE;
        }
    }

    // Directories are walked at most five levels deep.
    private final void scanDirectory(File dir, int depth) {
        // ScanStorageTask starts at depth 0. Files at depths 0 through 5 are counted, but
        // subdirectories are entered only below depth 5, so a directory at depth 5 adds only its
        // own files.
        if (dir.exists() && depth <= 5) {
            File[] files = dir.listFiles();
            // listFiles returns null on an I/O error, and such directories are skipped, as are
            // empty ones.
            if (files != null && files.length != 0) {
                int index = 0;

                for (int count = files.length; index < count; ++index) {
                    File file = files[index];
                    if (file.isFile()) {
                        // The file is counted before it is submitted, so a finished task never
                        // raises processedCount for a file that totalFiles does not yet include.
                        ++totalFiles;
                        scanExecutor.execute(new IndexFileTask(file));
                    } else if (depth < 5) {
                        scanDirectory(file, depth + 1);
                    }
                }

            }
        }
    }

    public final void startScan() {
        // Each call runs ScanStorageTask on its own new single-thread executor rather than on
        // singleExecutor, so the walk and the watcher events run on different threads.
        Executors.newSingleThreadExecutor().execute(ScanStorageTask.INSTANCE);
    }

    /**
     * Handles watcher events on singleExecutor. A file is indexed directly and does not touch
     * processedCount or totalFiles; a directory is passed to the watcher's watchTree. A path that
     * no longer exists is ignored.
     */
    private final void addPath(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isFile()) {
                indexFile(file);
            } else {
                directoryWatcher.watchTree(path);
            }

        }
    }

    /**
     * Only the path is known here, so the type is rebuilt from its extension using indexFile's
     * order. The value 0 to 4 must match what each subclass's getType returns, or the entry is not
     * found.
     */
    private final void removePath(String path) {
        String ext = getFileExtension(path);
        int type = videoExtensionSet.contains(ext) ? 0 : (imageExtensionSet.contains(ext) ? 1 : (audioExtensionSet.contains(ext) ? 2 : (docExtensionSet.contains(ext) ? 3 : 4)));
        ConcurrentHashMap<String, BaseLargeFile> filesMap = filesByType.get(type);
        // This unlocked check lets paths that were never tracked, such as files under 2 MiB,
        // return without taking the lock.
        if (filesMap != null && filesMap.get(path) != null) {
            synchronized (this) {
                BaseLargeFile largeFile = filesMap.get(path);
                if (largeFile != null) {
                    Counters stats = typeStats.get(largeFile.getType());
                    if (stats != null) {
                        // The size and one count are subtracted before the entry is removed; for
                        // example, removing a 5 MiB entry takes 5242880 off the long counter and 1
                        // off the int counter.
                        stats.getLongCounter().addAndGet(-largeFile.getSize());
                        stats.getIntCounter().decrementAndGet();
                    }
                }

                BaseLargeFile removed = filesMap.remove(path);
            }
        }

    }

    /**
     * These static bridges let the listener, ScanStorageTask and IndexFileTask reach private
     * members. The field accessors ignore their scanner argument and read the static fields.
     */
    public static final void invokeAddPath(LargeFileScanner scanner, String path) {
        scanner.addPath(path);
    }

    public static final void invokeRemovePath(LargeFileScanner scanner, String path) {
        scanner.removePath(path);
    }

    public static final void invokeStartStorageScan(LargeFileScanner scanner) {
        scanner.startStorageScan();
    }

    public static final int getTotalFiles(LargeFileScanner scanner) {
        return totalFiles;
    }

    public static final void invokeScanDirectory(LargeFileScanner scanner, File dir, int depth) {
        scanner.scanDirectory(dir, depth);
    }

    /**
     * Calls onFileIndexed rather than indexFile, so the file is both indexed and counted toward
     * processedCount.
     */
    public static final void invokeIndexFile(LargeFileScanner scanner, File file) {
        scanner.onFileIndexed(file);
    }

    public static final void setScanComplete(LargeFileScanner scanner, boolean value) {
        scanComplete = value;
    }

    public static final void setTotalFiles(LargeFileScanner scanner, int value) {
        totalFiles = value;
    }

    public static final AtomicInteger getProcessedCount(LargeFileScanner scanner) {
        return processedCount;
    }

    public static final void setProcessedCount(LargeFileScanner scanner, AtomicInteger value) {
        processedCount = value;
    }

    public static final String getTag(LargeFileScanner scanner) {
        return TAG;
    }

    public static final ExecutorService getSingleExecutor(LargeFileScanner scanner) {
        return singleExecutor;
    }

    private LargeFileScanner() {
    }

    static {
        String simpleName = LargeFileScanner.class.getSimpleName();
        TAG = simpleName;
        processedCount = new AtomicInteger(0);
        scanState = new AtomicInteger(0);
        typeStats = new HashMap<>();
        filesByType = new HashMap<>();
        videoExtensions = CollectionsKt.listOf(new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")});
        videoExtensionSet = new HashSet<>(videoExtensions);
        imageExtensions = CollectionsKt.listOf(new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")});
        imageExtensionSet = new HashSet<>(imageExtensions);
        audioExtensions = CollectionsKt.listOf(new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")});
        audioExtensionSet = new HashSet<>(audioExtensions);
        docExtensions = CollectionsKt.listOf(new String[]{StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), StringDecryptor.decrypt("")});
        docExtensionSet = new HashSet<>(docExtensions);
        // The indexing pool gets one thread per available processor.
        cpuCount = Runtime.getRuntime().availableProcessors();
        scanExecutor = Executors.newFixedThreadPool(cpuCount);
        singleExecutor = Executors.newSingleThreadExecutor();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        String absolutePath = externalStorageDirectory.getAbsolutePath();
        directoryWatcher = new LargeFileWatcher(absolutePath, 4095);

        // Creates one Counters and one empty path map for each level index; indexFile and
        // removePath skip any type that has no entry here.
        for (Number levelIndex : BaseLargeFile.Companion.getLevelIndices()) {
            int type = levelIndex.intValue();
            typeStats.put(type, new Counters(type));
            filesByType.put(type, new ConcurrentHashMap<>());
        }

        // Every event is queued on singleExecutor, so adds and removes run one at a time in the
        // order they arrive. Creates and moves in go to addPath, and deletes and moves out go to
        // removePath.
        directoryWatcher.setListener(new LargeFileWatcher.Listener() {
            @Override
            public void onMovedTo(String path) {
                INSTANCE.getSingleExecutor(LargeFileScanner.INSTANCE).execute(
                        new Runnable() {

                            @Override
                            public final void run() {
                                INSTANCE.invokeAddPath(LargeFileScanner.INSTANCE, path);
                            }
                        });
            }

            @Override
            public void onDeleted(String path) {
                INSTANCE.getSingleExecutor(LargeFileScanner.INSTANCE).execute(
                        new Runnable() {

                            @Override
                            public final void run() {
                                INSTANCE.invokeRemovePath(LargeFileScanner.INSTANCE, path);
                            }
                        });
            }

            @Override
            public void onCreated(String path) {
                INSTANCE.getSingleExecutor(LargeFileScanner.INSTANCE).execute(
                        new Runnable() {

                            @Override
                            public final void run() {
                                INSTANCE.invokeAddPath(LargeFileScanner.INSTANCE, path);
                            }
                        });
            }

            @Override
            public void onMovedFrom(String path) {
                INSTANCE.getSingleExecutor(LargeFileScanner.INSTANCE).execute(
                        new Runnable() {

                            @Override
                            public final void run() {
                                INSTANCE.invokeRemovePath(LargeFileScanner.INSTANCE, path);
                            }
                        });
            }
        });
    }

    /**
     * Holds the two maps from snapshot() exactly as they were passed in.
     */
    public static final class Snapshot {
        private final HashMap<Integer, Counters> typeStats;
        private final HashMap<Integer, ConcurrentHashMap<String, BaseLargeFile>> filesByType;

        public final HashMap<Integer, Counters> getTypeStats() {
            return this.typeStats;
        }

        public final HashMap<Integer, ConcurrentHashMap<String, BaseLargeFile>> getFilesByType() {
            return this.filesByType;
        }

        public Snapshot(HashMap<Integer, Counters> typeStats, HashMap<Integer, ConcurrentHashMap<String, BaseLargeFile>> filesByType) {
            this.typeStats = typeStats;
            this.filesByType = filesByType;
        }
    }

    /**
     * scanDirectory submits one of these per file, and each runs onFileIndexed on a pool thread.
     */
    public static final class IndexFileTask implements Runnable {
        private final File file;

        @Override
        public void run() {
            LargeFileScanner.invokeIndexFile(LargeFileScanner.INSTANCE, file);
        }

        public IndexFileTask(File file) {
            this.file = file;
        }
    }
}
