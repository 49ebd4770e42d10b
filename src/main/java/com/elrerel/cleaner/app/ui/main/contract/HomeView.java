/*
 * Receives whether the home screen should show its status dot.
 */
package com.elrerel.cleaner.app.ui.main.contract;

import com.elrerel.cleaner.app.ui.base.BaseView;

public interface HomeView extends BaseView {

    void refreshHomeStatus(boolean shouldShowDot);
}
