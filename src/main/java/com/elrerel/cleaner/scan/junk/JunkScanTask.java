/*
 * Reads junk groups from the database in pages and reports each group that belongs to no installed
 * package and currently takes space. The installed set is built when scan is called, and the
 * paging loop runs on an IO thread. Items go into the items list before they are emitted, and
 * listeners get each item and then onScanComplete on the main thread.
 */
package com.elrerel.cleaner.scan.junk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.clean.db.CleanerDatabaseHelper;
import com.elrerel.cleaner.scan.model.ScanListener;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.scan.model.ScanTask;
import com.elrerel.cleaner.scan.model.ScanType;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.log.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class JunkScanTask extends ScanTask {
    private static final int COUNT_PER_PAGE = 5000;
    private static final String TAG = "";

    public JunkScanTask(Context context, List<ScanItem> items) {
        super(context, items);
    }

    /**
     * True when any entry of the list is in the set; an empty list gives false.
     */
    private static boolean containsAny(Set<String> set, List<String> list) {
        for (String l : list) {
            if (set.contains(l)) {
                return true;
            }
        }
        return false;
    }

    public Disposable scan(List<ScanListener> listeners) {
        // Built on the calling thread each time scan runs, so it reflects the packages installed
        // at that moment.
        List<PackageInfo> packList = PackageUtils.getInstalledPackageList(context);
        Set<String> installedPackages = new HashSet<String>();
        for (PackageInfo info : packList) {
            installedPackages.add(info.packageName);
        }

        return Observable.<ScanItem>create(e -> {
            CleanerDatabaseHelper h = new CleanerDatabaseHelper(context);
            long start = System.currentTimeMillis();

            // Load the groups page by page until a page comes back short.
            int offset = 0;
            int count = 0;
            // Paging stops at the first short page. With 12000 groups the reads return 5000, 5000
            // and 2000. With exactly 10000, a third read returns 0 and ends the loop.
            do {
                List<JunkScanItem> groups = h.loadGroups(offset, COUNT_PER_PAGE);
                count = (groups != null) ? groups.size() : 0;
                // The next page starts after the rows already read.
                offset += count;
                if (groups == null) {
                    // In a do-while, continue jumps to the condition; count is 0 here, so the loop
                    // ends.
                    continue;
                }

                for (JunkScanItem g : groups) {
                    boolean installed = containsAny(installedPackages, g.fileList);
                    // A group is dropped if any entry names an installed package, or if its
                    // resolved paths hold nothing. getSize resolves and measures the paths on this
                    // IO thread.
                    if (installed || g.getSize() <= 0) {
                        continue;
                    }

                    this.items.add(g);
                    Log.d(TAG, StringDecryptor.decrypt("") + g.name + StringDecryptor.decrypt("") + g.isCheckable());
                    e.onNext(g);
                }
                // Drops the page's references before the next query.
                groups.clear();
            } while (count == COUNT_PER_PAGE);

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
                t -> Logger.debug(JunkScanTask.TAG, t.getMessage()),
                () -> {
                    // Set just before onComplete; the error path only logs.
                    if (finished) {
                        if (listeners != null && listeners.size() > 0) {
                            for (ScanListener l : listeners) {
                                l.onScanComplete(ScanType.TEMP_FILES);
                            }
                        }
                    }
                }
        );
    }
}
