/*
 * Bridges RunningAppManager scan events to an AppScanView. attachView stores the view, creates a
 * main-thread Handler, registers itself as the manager's scan listener and starts the scan. Each
 * listener callback then posts the matching view call to the main thread and logs it. A posted
 * call is dropped if detachView has cleared the view before it runs. The handler is created only
 * in attachView, so callbacks can be posted only after attachView has run.
 */
package com.elrerel.cleaner.app.ui.saver.impl;

import android.os.Handler;
import android.os.Looper;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.saver.contract.AppScanPresenter;
import com.elrerel.cleaner.app.ui.saver.contract.AppScanView;
import com.elrerel.cleaner.data.memorymodel.AppScanListener;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;
import com.elrerel.cleaner.data.memorymodel.RunningAppManager;
import com.elrerel.cleaner.utils.log.Logger;

public class AppScanPresenterImpl implements AppScanPresenter, AppScanListener {
    private final static String TAG = StringDecryptor.decrypt("");
    private AppScanView view;
    private Handler handler;

    @Override
    public void attachView(final AppScanView view) {
        this.view = view;
        // The main-looper handler makes view calls run on the UI thread even when the manager
        // calls back from another thread.
        handler = new Handler(Looper.getMainLooper());
        RunningAppManager.INSTANCE.setScanListener(this);
        // The listener is registered before the scan starts, so the first start callback is not
        // missed.
        RunningAppManager.INSTANCE.startScan();
    }

    @Override
    public void detachView() {
        // Only the view is cleared and the scan listener stays registered. Later callbacks still
        // post, but the null check in each Runnable skips them.
        this.view = null;
    }

    @Override
    public void onAppScanFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != view) {
                    view.onAppScanFinished();
                }
            }
        });
        Logger.debug(TAG, StringDecryptor.decrypt(""));
    }

    @Override
    public void onAppScanStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != view) {
                    view.onAppScanStart();
                }
            }
        });
        Logger.debug(TAG, StringDecryptor.decrypt(""));
    }

    @Override
    public void onAppScanning(final RunningAppInfo appInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != view) {
                    view.onAppScanning(appInfo);
                }
            }
        });
        Logger.debug(TAG,StringDecryptor.decrypt(""));
    }
}
