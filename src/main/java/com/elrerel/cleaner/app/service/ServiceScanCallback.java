/*
 * Counts the apps reported during one app scan in the shared scannedAppCount field of StayService.
 * When the scan finishes with at least one app, it posts a type-1 notification through that
 * service and logs an analytics event.
 */
package com.elrerel.cleaner.app.service;

import android.util.Log;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.data.memorymodel.AppScanListener;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.utils.analytics.Analytics;

/**
 * The service resets scannedAppCount to 0 before each scan, so the count covers only the current
 * scan.
 */
class ServiceScanCallback implements AppScanListener {

    final StayService service;

    ServiceScanCallback(StayService service) {
        this.service = service;
    }

    @Override
    public void onAppScanStart() {
        Log.d(StayService.getLogTag(),
                StringDecryptor.decrypt(""));
    }

    @Override
    public void onAppScanning(RunningAppInfo info) {
        ++service.scannedAppCount;
    }

    @Override
    public void onAppScanFinished() {
        Log.d(StayService.getLogTag(), StringDecryptor.decrypt("") + service.scannedAppCount);
        // A scan that reports no apps logs the zero count but shows no notification.
        if (service.scannedAppCount > 0) {
            String msg = service.getString(R.string.cb, service.scannedAppCount);
            service.showNotification(msg, 1);
            Analytics.logEventNamed(this.service, StringDecryptor.decrypt(""));
        }
    }
}
