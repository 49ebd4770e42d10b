/*
 * Walks external storage up to four directory levels deep and sorts files into two lazily created
 * JunkFileGroup instances by how their names end. One group takes a single suffix and the other
 * takes either of two further suffixes. scan clears both groups and runs the walk on an io thread.
 * It then adds each group with a positive size to the shared items list and emits it. On the main
 * thread every listener gets onItemFound for each emitted group, then onScanComplete once the task
 * is marked finished. The groups are fields, so scanDirectory and the scan lambda share them.
 */
package com.elrerel.cleaner.junk.scan;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.scan.model.ScanListener;
import com.elrerel.cleaner.scan.model.ScanTask;
import com.elrerel.cleaner.scan.model.ScanType;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.log.Logger;

import java.io.File;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class StorageScanner extends ScanTask {

    private static final String TAG = "";

    /**
     * Stays null until the first matching file is found, so a scan with no matches emits nothing
     * for this group.
     */
    private JunkFileGroup dualSuffixGroup;
    private JunkFileGroup singleSuffixGroup;

    public StorageScanner(Context context, List<ScanItem> items) {
        super(context, items);
    }

    // Walks the tree at most 4 levels below the given directory
    private void scanDirectory(File directory, int level) {
        // The root is level 0, and recursion only goes deeper while level is below 4. The level >
        // 4 test therefore only stops callers that pass a deeper level directly.
        if (directory == null || !directory.exists() || level > 4) {
            return;
        }

        // listFiles returns null for an unreadable path or one that is not a directory. Either
        // case ends this branch quietly, as an empty directory does.
        File fileList[] = directory.listFiles();
        if (fileList == null || fileList.length == 0) {
            return;
        }

        for (File file : fileList) {
            if (file.isFile()) {
                String fileName = file.getName();
                // This suffix is tested first, so a name that also matches one of the other two
                // suffixes lands only in singleSuffixGroup.
                if (fileName.endsWith(StringDecryptor.decrypt(""))) {
                    // found
                    if (singleSuffixGroup == null) {
                        singleSuffixGroup = new JunkFileGroup(context,
                                context.getString(R.string.mo),
                                R.mipmap.y);
                    }
                    singleSuffixGroup.addFile(file.getAbsolutePath());
                } else if (fileName.endsWith(StringDecryptor.decrypt(""))
                        || fileName.endsWith(StringDecryptor.decrypt(""))) {
                    // found
                    if (dualSuffixGroup == null) {
                        dualSuffixGroup = new JunkFileGroup(context,
                                context.getString(R.string.us),
                                R.mipmap.a1
                        );
                    }
                    dualSuffixGroup.addFile(file.getAbsolutePath());
                }
            } else {
                // next level
                if (level < 4) {
                    // Anything that is not a plain file is treated as a directory. For example,
                    // sdcard/a/b/c/d is listed at level 4, but its subdirectories are not entered.
                    scanDirectory(file, level + 1);
                }
            }
        }
    }

    public Disposable scan(List<ScanListener> listeners) {
        // Clearing both groups makes each scan start fresh instead of adding to the paths of an
        // earlier run. Matches are still appended to items each time.
        this.dualSuffixGroup = null;
        this.singleSuffixGroup = null;

        return Observable.<ScanItem>create(emitter -> {
            // do scan
            File sdcard = Environment.getExternalStorageDirectory();
            if (sdcard != null) {
                scanDirectory(sdcard, 0);
            }

            // getSize is called here, on the io thread, so the size sum over all paths runs off
            // the main thread. A group whose files add up to zero bytes is not reported.
            if (dualSuffixGroup != null && dualSuffixGroup.getSize() > 0) {
                items.add(dualSuffixGroup);
                Log.d(TAG, StringDecryptor.decrypt(""));
                emitter.onNext(dualSuffixGroup);
            }
            if (singleSuffixGroup != null && singleSuffixGroup.getSize() > 0) {
                items.add(singleSuffixGroup);
                Log.d(TAG, StringDecryptor.decrypt("") + singleSuffixGroup.getSize());
                emitter.onNext(singleSuffixGroup);
            }

            // finished is set just before onComplete, and the completion callback checks it before
            // telling listeners.
            finished = true;
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            // With a null or empty listener list, results are still added to items
                            // but nobody is told about them.
                            if (listeners != null && listeners.size() > 0) {
                                for (ScanListener listener : listeners) {
                                    listener.onItemFound(result);
                                }
                            }
                        },
                        throwable -> {
                            // An error is only logged, so listeners never receive onScanComplete
                            // for a failed scan.
                            Logger.debug(TAG, throwable.getMessage());
                        },
                        () -> {
                            if (finished) {
                                if (listeners != null && listeners.size() > 0) {
                                    for (ScanListener listener : listeners) {
                                        listener.onScanComplete(ScanType.LOG_FILES);
                                    }
                                }
                            }
                        });
    }
}
