/*
 * Runs the junk scan through the shared CacheManager singleton and relays its progress to the
 * attached view. If no scan is pending, onStart resets the totals, registers as a listener, marks
 * a scan pending and launches six scans, collecting their disposables. If a scan is already
 * pending, onStart only registers to receive its results. As a ScanListener it adds each found
 * item to the total, pushes the new total to the view, and reports the final size once every
 * category is done. stopScan disposes the scans and clears the pending mark.
 */
package com.elrerel.cleaner.app.ui.junkclean.junkscan;

import android.content.Context;

import com.elrerel.cleaner.cache2.CacheManager;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.scan.model.ScanListener;
import com.elrerel.cleaner.scan.model.ScanType;
import io.reactivex.disposables.CompositeDisposable;

public class JunkScanPresenterImpl implements JunkScanPresenter, ScanListener {
    private Context context;
    private JunkScanView view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True only in a presenter that launched the scan; only that presenter adds found items to the
     * total, so a listener that joins a running scan does not count items twice.
     */
    private boolean started = false;

    public JunkScanPresenterImpl(Context context) {
        this.context = context;
    }

    private void loadTempJunk() {
        disposables.add(CacheManager.getInstance(context)
                .scanTempFiles());
    }

    private void loadAdJunk() {
        disposables.add(CacheManager.getInstance(context)
                .scanApks());
    }

    private void loadResidualJunk() {
        disposables.add(CacheManager.getInstance(context)
                .scanLogs());
    }

    private void loadCacheJunk() {
        disposables.add(CacheManager.getInstance(context)
                .scanExternal());
    }

    private void loadApkJunk() {
        disposables.add(CacheManager.getInstance(context)
                .scanApps());
    }

    private void loadLogJunk() {
        disposables.add(CacheManager.getInstance(context)
                .scanCacheFolders());
    }

    @Override
    public void stopScan() {
        if (disposables != null) {
            disposables.dispose();
        }
        // Clearing the pending mark lets the next onStart launch a new scan instead of only
        // listening.
        CacheManager.getInstance(context.getApplicationContext()).clearPending();
    }

    @Override
    public void onItemFound(ScanItem item) {
        if (started) {
            CacheManager.getInstance(context)
                    .updateTotalSize(item, true);
        }

        if (view != null) {
            view.updateJunkSize(CacheManager.getInstance(context)
                    .getTotalSize());
        }
    }

    @Override
    public void detachView() {
        // Once a CompositeDisposable is disposed, anything added later is disposed at once, so
        // this presenter cannot start working scans after detaching.
        disposables.dispose();
        this.view = null;
    }

    @Override
    public void onScanComplete(ScanType type) {
        if (view != null) {
            view.onScanComplete(type);

            // checkAllScanned is asked after every finished category, and nothing reaches the view
            // while none is attached.
            if (CacheManager.getInstance(context)
                    .checkAllScanned()) {
                long totalSize = CacheManager.getInstance(context)
                        .getTotalSize();

                view.onAllScanComplete(totalSize);
            }
        }
    }

    @Override
    public void onStart() {
        // A new scan starts only when none is running; otherwise just listen for its results.
        if (!CacheManager.getInstance(context.getApplicationContext()).isPending()) {
            // Set before the scans launch, so items found from the first moment are counted.
            started = true;
            CacheManager.getInstance(context.getApplicationContext()).reset();
            CacheManager.getInstance(context.getApplicationContext()).addListener(this);
            CacheManager.getInstance(context.getApplicationContext()).markPending();

            // Each loader adds its scan's disposable to the shared set, so stopScan and detachView
            // can cancel all of them together.
            loadApkJunk();
            loadTempJunk();
            loadCacheJunk();
            loadLogJunk();
            loadAdJunk();
            loadResidualJunk();
        } else if (!started) {
            CacheManager.getInstance(context.getApplicationContext()).addListener(this);
        }

    }

    @Override
    public void attachView(JunkScanView view) {
        this.view = view;
    }
}
