/*
 * Presenter contract binding an AppScanView; adds nothing to BasePresenter.
 */
package com.elrerel.cleaner.app.ui.saver.contract;

import com.elrerel.cleaner.app.ui.base.BasePresenter;

public interface AppScanPresenter extends BasePresenter<AppScanView> {

}
