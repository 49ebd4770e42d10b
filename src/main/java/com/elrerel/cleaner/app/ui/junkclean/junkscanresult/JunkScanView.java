/*
 * Screen operations the presenter calls; each String[] is a formatted size whose first element is
 * the number and second the unit.
 */
package com.elrerel.cleaner.app.ui.junkclean.junkscanresult;

import com.elrerel.cleaner.app.ui.base.BaseView;

public interface JunkScanView extends BaseView {
    void updateSizeInfo(String[] totalSize);

    void setCleanBtnEnabled(boolean enabled, String[] splitSize);

    void disableCleanBtn();

    void showCleanAnim(long cleanSize);

    void gotoCleanResult(String[] splitSize);
}
