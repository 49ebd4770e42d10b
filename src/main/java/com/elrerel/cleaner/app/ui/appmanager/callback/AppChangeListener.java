package com.elrerel.cleaner.app.ui.appmanager.callback;

import java.util.ArrayList;

import com.elrerel.cleaner.app.ui.appmanager.model.AppItem;

public interface AppChangeListener {
    void showLoading();

    void hideLoading();

    void setAllSelected(boolean result);

    void showEmpty();

    void refresh();

    void showError(String string);

    void showApps(ArrayList<AppItem> applicationList);
}
