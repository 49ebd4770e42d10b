/*
 * Presenter for the home screen that passes actions on to the attached MainView and measures this
 * app's own cache size and the memory in use. scanJunk hands a recursive walk of the internal and
 * external cache directories to HandlerScheduler, then posts the total to the main looper. The
 * volatile cancelled flag is cleared by each scanJunk and set by cancelScan and detachView; it
 * cuts the walk short and stops the post. The view is null between detachView and attachView, so
 * every call into it checks for null first.
 */
package com.elrerel.cleaner.app.ui.main.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elrerel.cleaner.app.ui.main.contract.MainPresenter;
import com.elrerel.cleaner.app.ui.main.contract.MainView;
import com.elrerel.cleaner.data.memorymodel.RunningAppManager;
import com.elrerel.cleaner.utils.concurrent.HandlerScheduler;

import java.io.File;

/** Home screen presenter: a light background check of the cache size and memory in use. */
public class HomePresenterImpl implements MainPresenter {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MainView view;
    private volatile boolean cancelled;

    public HomePresenterImpl(Context context) {
        // Keeps only the application context, so the presenter holds no activity; a null context
        // makes cacheSize return 0.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void attachView(MainView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        cancelScan();
        view = null;
    }

    @Override
    public void startClean() {
        if (view != null) {
            view.startClean();
        }
    }

    @Override
    public void updateStatusInfo() {
        if (view != null) {
            view.updateStatusInfo();
        }
    }

    @Override
    public void scanJunk() {
        // The flag is reset before the walk starts, so a scan requested after cancelScan runs
        // again.
        cancelled = false;
        HandlerScheduler.execute(() -> {
            final long junkSize = cacheSize();
            // A walk cut short by cancellation returns only a partial sum, and this check keeps
            // that sum from reaching the view.
            if (!cancelled) {
                // The view is only touched on the main looper; the null check inside covers a
                // detach that happens while the post is queued.
                mainHandler.post(() -> {
                    if (view != null) {
                        view.updateCheckJunkInfo(junkSize);
                    }
                });
            }
        });
    }

    @Override
    public void resumeScan() {
        scanJunk();
        // Memory is read on the calling thread. The value in use is total minus available:
        // 4,000,000,000 total and 1,500,000,000 available bytes gives 2,500,000,000.
        ActivityManager.MemoryInfo memoryInfo = RunningAppManager.INSTANCE.getMemoryInfo();
        if (memoryInfo != null && view != null) {
            view.updateCheckInfo(memoryInfo.totalMem - memoryInfo.availMem);
        }
    }

    @Override
    public void cancelScan() {
        cancelled = true;
    }

    @Override
    public void playEndAnim() {
        if (view != null) {
            view.playEndAnim();
        }
    }

    private long cacheSize() {
        if (context == null) {
            return 0;
        }
        long size = sizeOf(context.getCacheDir());
        // The external cache directory can be null, and then only the internal one counts.
        File external = context.getExternalCacheDir();
        if (external != null) {
            size += sizeOf(external);
        }
        return size;
    }

    /**
     * Sums file lengths depth first. A directory with files of 10 and 20 bytes plus a subdirectory
     * holding a 5-byte file gives 35. Null, missing and, once cancelled, all entries count as 0.
     */
    private long sizeOf(File file) {
        if (cancelled || file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for a directory it cannot read, and such a directory adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
