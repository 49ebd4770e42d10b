package com.elrerel.cleaner.app.ui.boost.scan;

import com.elrerel.cleaner.app.ui.base.BaseView;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;

public interface ScanView extends BaseView {

    /**
     * show the scan finished
     */
    void onAppScanFinished();

    /**
     * show scan has began
     */
    void onAppScanStart();

    /**
     * show scanning the app here
     */
    void onAppScanning(RunningAppInfo runningAppInfo);
}
