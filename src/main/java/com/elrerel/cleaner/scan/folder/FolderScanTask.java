package com.elrerel.cleaner.scan.folder;

import android.content.Context;
import android.os.Environment;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.scan.model.ScanListener;
import com.elrerel.cleaner.scan.model.ScanTask;
import com.elrerel.cleaner.scan.model.ScanType;
import com.elrerel.cleaner.utils.FileUtils;
import com.elrerel.cleaner.utils.log.Logger;

import java.io.File;
import java.util.List;

public class FolderScanTask extends ScanTask {
    private static final String TAG = "";

    public FolderScanTask(Context context, List<ScanItem> items) {
        super(context, items);
    }

    public e.a.j.b scan(List<ScanListener> listeners) {
        return e.a.c_2.<ScanItem>e(e -> {
            File dir = new File(Environment.getExternalStorageDirectory(), StringDecryptor.decrypt(""));
            if (!dir.exists()) {
                this.finished = true;
                e.onComplete();
                return;
            }
            long size = FileUtils.getFolderSize(dir);
            if (size > 0) {
                FolderScanItem item = new FolderScanItem(context, StringDecryptor.decrypt(""), dir.getAbsolutePath());
                this.items.add(item);

                e.onNext(item);
            }

            this.finished = true;
            e.onComplete();
        }).t(e.a.o.a.b()).l(e.a.i.b.a.a()).q(
                r -> {
                    if (listeners != null && listeners.size() > 0) {
                        for (ScanListener l : listeners) {
                            l.onItemFound(r);
                        }
                    }
                },
                t -> Logger.debug(TAG, t.getMessage()),
                () -> {
                    if (finished) {
                        if (listeners != null && listeners.size() > 0) {
                            for (ScanListener l : listeners) {
                                l.onScanComplete(ScanType.FOLDER);
                            }
                        }
                    }
                }
        );
    }
}
