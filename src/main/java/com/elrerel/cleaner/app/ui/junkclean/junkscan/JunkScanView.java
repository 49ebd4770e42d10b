/*
 * Callbacks the junk scan presenter uses to report the running size, each finished category and
 * the final total.
 */
package com.elrerel.cleaner.app.ui.junkclean.junkscan;

import com.elrerel.cleaner.app.ui.base.BaseView;
import com.elrerel.cleaner.scan.model.ScanType;

public interface JunkScanView extends BaseView {
    void updateJunkSize(long size);

    void onScanComplete(ScanType type);

    void onAllScanComplete(long totalSize);
}
