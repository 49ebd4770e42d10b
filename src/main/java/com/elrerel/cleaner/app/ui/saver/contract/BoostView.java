/*
 * View callbacks for a boost that starts with an int value and then finishes.
 */
package com.elrerel.cleaner.app.ui.saver.contract;

import com.elrerel.cleaner.app.ui.base.BaseView;

public interface BoostView extends BaseView {
    public void onBoostStart(int progress);

    public void onBoostFinished();
}
