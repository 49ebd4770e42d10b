package com.elrerel.cleaner.app.ui.boost.scan;

import com.elrerel.cleaner.app.ui.base.BasePresenter;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;

import java.util.List;

public interface ScanPresenter extends BasePresenter<ScanView> {
    /**
     * cache the scanned running apps
     */
    void cacheScanResult(List<RunningAppInfo> apps);

    /**
     * request a new scan
     */
    void startScan();
}
