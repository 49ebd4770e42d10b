/*
 * Callbacks a view gets when a running-app scan starts, reports each app, and finishes.
 */
package com.elrerel.cleaner.app.ui.saver.contract;

import com.elrerel.cleaner.app.ui.base.BaseView;
import com.elrerel.cleaner.data.memorymodel.RunningAppInfo;

public interface AppScanView extends BaseView {
    public void onAppScanning(RunningAppInfo appInfo);
    public void onAppScanStart();
    public void onAppScanFinished();
}
