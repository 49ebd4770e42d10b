/*
 * Process-wide holder that owns six scanners, the result list each one fills, the shared listeners
 * and a running total of bytes selected for cleaning. Callers add listeners, start each scan
 * through its scan method and keep the returned Disposable. Results flow into the lists, and
 * checkAllScanned or isPending reports when every scanner has finished. computeTotalSize sums the
 * checked items and cleanAll deletes them. reset returns scanners, lists, listeners and counters
 * to their start state between runs.
 */
package com.elrerel.cleaner.cache2;

import android.content.Context;

import com.elrerel.cleaner.scan.apk.ApkScanTask;
import com.elrerel.cleaner.cache.app.AppCacheScanner;
import com.elrerel.cleaner.cache.junk.ExternalCacheScanner;
import com.elrerel.cleaner.scan.folder.FolderScanTask;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.scan.model.ScanListener;
import com.elrerel.cleaner.junk.scan.StorageScanner;
import com.elrerel.cleaner.scan.junk.JunkScanTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import io.reactivex.disposables.Disposable;

/**
 *
 * 单例
 *
 */
public class CacheManager {

    private final List<ScanListener> listeners = new ArrayList<>();
    /**
     * Set by markPending and cleared once every scanner reports finished, or by clearPending or
     * reset.
     */
    private volatile boolean pending = false;
    private Context context;
    private long totalSize = 0;

    /**
     * Each list is handed to the scanner built over it in the constructor, which appends results
     * to it.
     */
    private List<ScanItem> appItems = new LinkedList();
    private List<ScanItem> tempFileItems = new LinkedList();
    private List<ScanItem> cacheFolderItems = new LinkedList();
    private List<ScanItem> externalItems = new LinkedList();
    private List<ScanItem> apkItems = new LinkedList();
    private List<ScanItem> logItems = new LinkedList<>();
    
    private AppCacheScanner appScanner ;
    private JunkScanTask tempScanner;
    /**
     * Field names and task types are crossed. cacheFolderScanner is an ApkScanTask that fills
     * apkItems, and apkScanner is a FolderScanTask that fills cacheFolderItems.
     */
    private ApkScanTask cacheFolderScanner;
    private ExternalCacheScanner externalScanner;
    private FolderScanTask apkScanner;
    private StorageScanner logScanner;

    private CacheManager() {
    	// sContext must be set before the holder class loads. getInstance sets it, so the first
    	// call fixes the context every scanner keeps.
    	context = sContext;
    	appScanner = new AppCacheScanner(context, appItems);
    	tempScanner = new JunkScanTask(context, tempFileItems);
    	externalScanner = new ExternalCacheScanner(context, externalItems);
    	cacheFolderScanner = new ApkScanTask(context, apkItems);
    	apkScanner = new FolderScanTask(context, cacheFolderItems);
    	logScanner= new StorageScanner(context, logItems);
    }

    private static Context sContext;
    
    private static class InstanceHolder {
        /**
         * The holder class is initialized on first access, so the instance is created lazily and
         * only once.
         */
        public static CacheManager instance = new CacheManager();
    }

    public static CacheManager getInstance(Context context) {
        // Later calls overwrite sContext, but the scanners keep the context from the first call.
        sContext = context.getApplicationContext();
        return InstanceHolder.instance;
    }


    /**
     * 扫描监听
     */
    public void addListener(ScanListener listener) {
        // Listeners stay registered across scans until reset clears them.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void markPending() {
        pending = true;
    }

    /**
     * Deletes checked items from every list in a fixed order, and unchecked items stay.
     */
    public void cleanAll() {
        for (ScanItem item : appItems) {
            cleanItem(item);
        }

        for (ScanItem item : tempFileItems) {
           cleanItem(item);
        }

        for (ScanItem item : cacheFolderItems) {
            cleanItem(item);
        }
        for (ScanItem item : externalItems) {
            cleanItem(item);
        }

        for (ScanItem item : apkItems) {
            cleanItem(item);
        }

        for (ScanItem item : logItems) {
            cleanItem(item);
        }
    }

    public void cleanItem(ScanItem item) {
        if (item.isChecked()) {
            item.delete();
        }
    }

    //待清理文件的大小
    public void computeTotalSize() {
        // Sums the sizes of checked items only, and getSize may hit the file system for items
        // without a cached size. If an exception occurs partway, summing stops and the partial
        // total is stored.
        long total = 0;

        try {
            for (ScanItem item : appItems) {

                if (item.isChecked()) {
                    total += item.getSize();
                }
            }
            for (ScanItem item : tempFileItems) {
                if (item.isChecked()) {
                    total += item.getSize();
                }
            }
            for (ScanItem item : cacheFolderItems) {
                if (item.isChecked()) {
                    total += item.getSize();
                }
            }

            for (ScanItem item : externalItems) {
                if (item.isChecked()) {
                    total += item.getSize();
                }
            }

            for (ScanItem item : apkItems) {
                if (item.isChecked()) {
                    total += item.getSize();
                }
            }

            for (ScanItem item : logItems) {
                if (item.isChecked()) {
                    total += item.getSize();
                }
            }

        } catch (Exception e) {

        }
        totalSize = total;
    }

    public List<ScanItem> getExternalItems() {
        return externalItems;
    }

    public List<ScanItem> getAppItems() {
        return appItems;
    }

    public List<ScanItem> getCacheFolderItems() {
        return cacheFolderItems;
    }

    public List<ScanItem> getTempFileItems() {
        return tempFileItems;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public List<ScanItem> getApkItems() {
        return apkItems;
    }

    public List<ScanItem> getLogItems() {
        return logItems;
    }

    /**
     * 所有步骤都已完成
     */
    public boolean checkAllScanned() {
        // True only when all six scanners report finished, and in that case pending is cleared
        // too.
        boolean allScanned = (externalScanner.isFinished()
                && appScanner.isFinished()
                && tempScanner.isFinished()
                &&apkScanner.isFinished()
                &&cacheFolderScanner.isFinished()
                && logScanner.isFinished());

        if(allScanned){
            pending = false;
        }

        return allScanned;
    }

    public boolean isPending() {
        // After markPending this stays true until every scanner is finished. For example, with
        // five scanners finished and one still running, it returns true.
        boolean allScaned = (externalScanner.isFinished()
                && appScanner.isFinished()
                && tempScanner.isFinished()
                &&apkScanner.isFinished()
                &&cacheFolderScanner.isFinished()
                && logScanner.isFinished());
        
        if(allScaned){
            pending = false;
        }

        return pending;
    }

    /**
     * Scanners, lists, listeners, the total and pending are all reset. Disposables returned by the
     * scan methods are not touched here.
     */
    public void reset() {
    	appScanner.reset();
    	tempScanner.reset();
    	cacheFolderScanner.reset();
    	externalScanner.reset();
    	logScanner.reset();
    	apkScanner.reset();

        appItems.clear();
        tempFileItems.clear();
        cacheFolderItems.clear();
        externalItems.clear();
        apkItems.clear();
        logItems.clear();
        listeners.clear();

        totalSize = 0;
        pending = false;
    }
    
    
    public Disposable scanExternal() {
		// Each scan method starts its scanner with the current listener list and returns the
		// Disposable that can cancel it.
		return externalScanner.scan(listeners);
	}
    
    public Disposable scanApps() {
		return appScanner.scan(listeners);
	}
    
    public Disposable scanCacheFolders() {
    	return cacheFolderScanner.scan(listeners);
	}
    
    public Disposable scanTempFiles() {
    	return tempScanner.scan(listeners);
	}
    
    public Disposable scanApks() {
    	return apkScanner.scan(listeners);
	}
    
    public Disposable scanLogs() {
    	return logScanner.scan(listeners);
	}
    

    public void clearPending() {
        pending = false;
    }

    public void updateTotalSize(ScanItem item, boolean append) {
        // Adds or subtracts one item's size. For example, unchecking a 4096-byte item lowers the
        // total by 4096.
        synchronized (CacheManager.class) {
            if (append) {
                totalSize += item.getSize();
            } else {
                totalSize -= item.getSize();
            }
        }
    }
    
    
    

}
