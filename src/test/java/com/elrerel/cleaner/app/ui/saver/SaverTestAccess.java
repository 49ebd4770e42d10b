package com.elrerel.cleaner.app.ui.saver;

import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;

/** Hands apps to the saver screen's scan presenter, as the engine reports them. */
public final class SaverTestAccess {
    private SaverTestAccess() {
    }

    public static void feed(SaverActivity activity, RunningAppInfo... apps) {
        activity.scanPresenter.onAppScanStart();
        for (RunningAppInfo app : apps) {
            activity.scanPresenter.onAppScanning(app);
        }
        activity.scanPresenter.onAppScanFinished();
    }
}
