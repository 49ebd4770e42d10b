package com.elrerel.cleaner.data.memorymodel;

/**
 * 监听器.
 */
public interface AppScanListener {

    /**
     * 应用扫描开始.
     */
    void onAppScanStart();

    /**
     * 应用扫描中.
     * @param item 应用
     */
    void onAppScanning(RunningAppInfo item);

    /**
     * 应用扫描结束.
     */
    void onAppScanFinished();
}
