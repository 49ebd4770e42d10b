package com.elrerel.cleaner.app.ui.boost.scan;

import com.elrerel.cleaner.app.ui.base.BaseView;

public interface BoostView extends BaseView {

    /**
     * show boosting is over
     */
    void onBoostFinished();

    /**
     * show boosting is under progress
     */
    void onBoostInProgress(int killedApps, int totalApps);

    /**
     * when boost progress
     */
    void onBoostProgress(int killedApps, int totalApps);

    /**
     * show the app killing is starting
     */
    void onKillStart();
}
