/*
 * Presenter contract for the junk scan screen, adding scan start and stop to the base attach and
 * detach calls.
 */
package com.elrerel.cleaner.app.ui.junkclean.junkscan;

import com.elrerel.cleaner.app.ui.base.BasePresenter;

public interface JunkScanPresenter extends BasePresenter<JunkScanView> {

    void stopScan();

    void onStart();
}
