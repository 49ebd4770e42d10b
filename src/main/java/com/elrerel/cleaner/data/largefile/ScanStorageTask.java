/*
 * Runs one scan pass: it resets the counters, sets scanState to 1, walks external storage through
 * scanDirectory, and then marks the walk complete. If the indexing pool has already caught up, it
 * does the finish step itself.
 */
package com.elrerel.cleaner.data.largefile;

import android.os.Environment;
import android.util.Log;

import com.elrerel.cleaner.StringDecryptor;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

final class ScanStorageTask implements Runnable {
    public static final ScanStorageTask INSTANCE = new ScanStorageTask();

    @Override
    public final void run() {
        Log.d(LargeFileScanner.getTag(LargeFileScanner.INSTANCE), StringDecryptor.decrypt(""));
        LargeFileScanner.setTotalFiles(LargeFileScanner.INSTANCE, 0);
        LargeFileScanner.setProcessedCount(LargeFileScanner.INSTANCE, new AtomicInteger(0));
        LargeFileScanner.setScanComplete(LargeFileScanner.INSTANCE, false);
        LargeFileScanner.INSTANCE.getScanState().set(1);
        File externalStorageDir = Environment.getExternalStorageDirectory();
        // If there is no storage directory, totalFiles stays 0, so the check below finishes the
        // scan at once.
        if (externalStorageDir != null) {
            LargeFileScanner.invokeScanDirectory(LargeFileScanner.INSTANCE, externalStorageDir, 0);
        }

        Log.d(LargeFileScanner.getTag(LargeFileScanner.INSTANCE), StringDecryptor.decrypt("") + LargeFileScanner.getTotalFiles(LargeFileScanner.INSTANCE));
        // This is set only after the walk, so tasks that finish during the walk cannot end the
        // scan early.
        LargeFileScanner.setScanComplete(LargeFileScanner.INSTANCE, true);
        if (LargeFileScanner.getProcessedCount(LargeFileScanner.INSTANCE).get() == LargeFileScanner.getTotalFiles(LargeFileScanner.INSTANCE)) {
            Log.d(LargeFileScanner.getTag(LargeFileScanner.INSTANCE), StringDecryptor.decrypt(""));
            LargeFileScanner.INSTANCE.getScanState().set(2);
            LargeFileScanner.invokeStartStorageScan(LargeFileScanner.INSTANCE);
        }

    }
}
