/*
 * View callbacks for the main screen: clean start, status, junk sizes found and end animation.
 */
package com.elrerel.cleaner.app.ui.main.contract;

import com.elrerel.cleaner.app.ui.base.BaseView;

public interface MainView extends BaseView {

    void startClean();

    void updateStatusInfo();

    void updateCheckJunkInfo(long size);

    void updateCheckInfo(long size);

    void playEndAnim();
}
