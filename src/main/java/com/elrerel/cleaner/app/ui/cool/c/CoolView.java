/*
 * Callbacks the cooling screen receives as the running-app scan and the boost each start and
 * finish.
 */
package com.elrerel.cleaner.app.ui.cool.c;

import com.elrerel.cleaner.app.ui.base.BaseView;

public interface CoolView extends BaseView {

    void onAppScanStart();

    void onAppScanFinished();

    void onBoostStart();

    void onBoostFinished();
}
