/*
 * Finds APK archives in a list of storage directories and reports each one as an ApkScanItem. The
 * constructor takes a snapshot of installed package names. scan then walks each directory on an IO
 * thread, parses matching files with PackageManager, appends the results to the items list and
 * emits them. Listeners receive each item, and then completion, on the main thread; finished is
 * set before completion so the completion callback can check it.
 */
package com.elrerel.cleaner.scan.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.clean.db.CleanerDatabaseHelper;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.scan.model.ScanListener;
import com.elrerel.cleaner.scan.model.ScanTask;
import com.elrerel.cleaner.scan.model.ScanType;
import com.elrerel.cleaner.utils.PackageUtils;
import com.elrerel.cleaner.utils.log.Logger;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class ApkScanTask extends ScanTask {
    private static final String TAG = "";
    /**
     * Root of external storage, read once when the class loads and put in front of every stored
     * directory.
     */
    private static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    private List<String> installedPackages;

    public ApkScanTask(Context context, List<ScanItem> items) {
        super(context, items);
        // Taken once at construction, so packages installed later do not count as installed for
        // this task.
        List<PackageInfo> packages = PackageUtils.getInstalledPackageList(context);
        installedPackages = new LinkedList<>();
        for (PackageInfo info : packages) {
            installedPackages.add(info.packageName);
        }
    }

    public Disposable scan(List<ScanListener> listeners) {
        return Observable.<ScanItem>create(e -> {
            try {

                CleanerDatabaseHelper h = new CleanerDatabaseHelper(context);
                // Directories come from the database as paths relative to the external root and
                // are joined with no separator, so each one must start with one.
                List<String> dirs = h.loadList();
                Logger.debug(TAG, StringDecryptor.decrypt("") + dirs.size());

                for (String d : dirs) {
                    // A failure in one directory skips only that directory.
                    try {
                        File dir = new File(externalDir + d);
                        if (!dir.exists() || !dir.isDirectory()) {
                            continue;
                        }
                        for (File f : dir.listFiles()) {
                            if (!f.exists() || f.isDirectory()) {
                                continue;
                            }

                            // Only regular files whose names end with the suffix from
                            // StringDecryptor are parsed; subdirectories are not entered.
                            if (f.getName().endsWith(StringDecryptor.decrypt(""))) {
                                ApkScanItem apk = buildApkItem(f);
                                if (apk != null) {
                                    // Added to the items list on the IO thread before listeners
                                    // hear of it on the main thread.
                                    items.add(apk);
                                    e.onNext(apk);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
            }
            // Reached even when the outer try caught an exception, so listeners still get
            // onScanComplete.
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
                    // The error callback only logs, so onScanComplete is sent only on normal
                    // completion.
                    if (finished) {
                        if (listeners != null && listeners.size() > 0) {
                            for (ScanListener l : listeners) {
                                l.onScanComplete(ScanType.APK_FILES);
                            }
                        }
                    }
                }
        );
    }

    private ApkScanItem buildApkItem(File f) {
        Logger.debug(TAG, StringDecryptor.decrypt("") + f.getAbsolutePath());
        try {
            PackageManager pm = context.getPackageManager();
            // Null for files PackageManager cannot parse, which makes this method return null.
            PackageInfo info = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_META_DATA);
            if (info != null) {
                // Info from getPackageArchiveInfo has no source paths; pointing them at the file
                // lets loadLabel here, and loadIcon later, read the archive's resources.
                info.applicationInfo.sourceDir = f.getAbsolutePath();
                info.applicationInfo.publicSourceDir = f.getAbsolutePath();
                // Checkable state depends on whether the package name is in the installed
                // snapshot.
                return new ApkScanItem(this.context, info.applicationInfo.loadLabel(pm).toString(), info.packageName, f.getAbsolutePath(), installedPackages.contains(info.packageName), info.applicationInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
