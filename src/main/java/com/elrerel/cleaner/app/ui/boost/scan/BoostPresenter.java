package com.elrerel.cleaner.app.ui.boost.scan;

import android.content.Context;

import com.elrerel.cleaner.app.ui.base.BasePresenter;

public interface BoostPresenter extends BasePresenter<BoostView> {

    /**
     * load the cached running apps and start boosting them
     */
    void loadRunningApps(Context context);

    /**
     * open clean result page
     */
    void openCleanResult(Context context, boolean doScan);

}
