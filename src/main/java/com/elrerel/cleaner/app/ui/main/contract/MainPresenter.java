/*
 * Presenter contract for the main screen covering junk scanning, cleaning, status updates and the
 * end animation.
 */
package com.elrerel.cleaner.app.ui.main.contract;

import com.elrerel.cleaner.app.ui.base.BasePresenter;

public interface MainPresenter extends BasePresenter<MainView> {

    void startClean();

    void updateStatusInfo();

    void scanJunk();

    void resumeScan();

    void cancelScan();

    void playEndAnim();

}
