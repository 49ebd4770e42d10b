/*
 * Presenter for the scan screen that relays RunningAppManager scan callbacks to a ScanView on the
 * main thread. attachView stores the view, creates the main-looper Handler and registers this
 * object before starting a scan. Each callback posts through that Handler and checks the view
 * again when the runnable runs, which keeps a detached view from being called.
 */
package com.elrerel.cleaner.app.ui.boost.impl;

import android.os.Handler;
import android.os.Looper;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.base.BaseModel;
import com.elrerel.cleaner.app.ui.boost.RunningAppCache;
import com.elrerel.cleaner.app.ui.boost.scan.ScanPresenter;
import com.elrerel.cleaner.app.ui.boost.scan.ScanView;
import com.elrerel.cleaner.data.memorymodel.AppScanListener;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;
import com.elrerel.cleaner.data.memorymodel.RunningAppManager;
import com.elrerel.cleaner.utils.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ScanPresenterImpl implements ScanPresenter, AppScanListener {

    private static final String tag = StringDecryptor.decrypt("");
    private ScanView view;
    private Handler handler;

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void cacheScanResult(List<RunningAppInfo> apps) {
        // Stores the scanned apps in the shared RunningAppCache, which
        // BoostResultLauncher.loadRunningApps later reads and boosts.
        RunningAppCache.getInstance().setAppInfos(apps);
    }

    @Override
    public void onAppScanFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onAppScanFinished();
                }
            }
        });
        // Logging happens right away, before the posted runnable runs.
        Logger.debug(tag, StringDecryptor.decrypt(""));
    }

    @Override
    public void onAppScanStart() {
        handler.post(() -> {
            ScanView view = this.view;
            if (view != null) {
                view.onAppScanStart();
            }
        });

        Logger.debug(tag, StringDecryptor.decrypt(""));
    }

    @Override
    public void onAppScanning(final RunningAppInfo runningAppInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onAppScanning(runningAppInfo);
                }
            }
        });
        Logger.debug(tag, StringDecryptor.decrypt(""));
    }

    @Override
    public void startScan() {
        // Only posts a new BaseModel on the default EventBus; it does not call RunningAppManager
        // itself.
        EventBus.getDefault().post(new BaseModel());
    }

    @Override
    public void attachView(ScanView scanView) {
        view = scanView;
        handler = new Handler(Looper.getMainLooper());
        //start scan and register the callback listener
        RunningAppManager.INSTANCE.setScanListener(this);
        RunningAppManager.INSTANCE.startScan();
    }
}
