/*
 * Checks a single folder under external storage, whose name comes from StringDecryptor, and
 * reports it as a FolderScanItem when it holds data. The check runs on an IO thread. Listeners
 * receive the item and then onScanComplete on the main thread, after finished has been set.
 */
package com.elrerel.cleaner.scan.folder;

import android.content.Context;
import android.os.Environment;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.scan.model.ScanListener;
import com.elrerel.cleaner.scan.model.ScanTask;
import com.elrerel.cleaner.scan.model.ScanType;
import com.elrerel.cleaner.cache.util.FileUtils;
import com.elrerel.cleaner.utils.log.Logger;

import java.io.File;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class FolderScanTask extends ScanTask {
    private static final String TAG = "";

    public FolderScanTask(Context context, List<ScanItem> items) {
        super(context, items);
    }

    public Disposable scan(List<ScanListener> listeners) {
        return Observable.<ScanItem>create(e -> {
            File dir = new File(Environment.getExternalStorageDirectory(), StringDecryptor.decrypt(""));
            // A missing folder ends the scan with no item but still marks it finished.
            if (!dir.exists()) {
                this.finished = true;
                e.onComplete();
                return;
            }
            long size = FileUtils.getFolderSize(dir);
            // An empty folder yields no item.
            if (size > 0) {
                FolderScanItem item = new FolderScanItem(context, StringDecryptor.decrypt(""), dir.getAbsolutePath());
                // Stored in the items list before it is emitted, so it is already there when
                // listeners run.
                this.items.add(item);

                e.onNext(item);
            }

            this.finished = true;
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                r -> {
                    if (listeners != null && listeners.size() > 0) {
                        for (ScanListener l : listeners) {
                            l.onItemFound(r);
                        }
                    }
                },
                t -> Logger.debug(TAG, t.getMessage()),
                () -> {
                    // True only after one of the two completion paths has run; the error path only
                    // logs.
                    if (finished) {
                        if (listeners != null && listeners.size() > 0) {
                            for (ScanListener l : listeners) {
                                l.onScanComplete(ScanType.CACHE_FOLDERS);
                            }
                        }
                    }
                }
        );
    }
}
