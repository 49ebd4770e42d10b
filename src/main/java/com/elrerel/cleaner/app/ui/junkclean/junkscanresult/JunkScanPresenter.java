/*
 * Contract the fragment drives: it reads the grouped junk items for its list, reports checkbox
 * changes, starts the clean and signals when the clean animation has ended.
 */
package com.elrerel.cleaner.app.ui.junkclean.junkscanresult;

import com.elrerel.cleaner.app.ui.base.BasePresenter;
import com.elrerel.cleaner.app.ui.junkclean.item.MultiCheckJunkScanResultItem;

import java.util.List;

public interface JunkScanPresenter extends BasePresenter<JunkScanView> {
    void startClean();

    void onCleanAnimationEnd();

    void onSelectItemChanged();

    void onStart();

    List<MultiCheckJunkScanResultItem> getJunkItems();
}
