/*
 * Callback contract for app-list code: readiness, load completion, selection changes, refreshes,
 * per-package changes, and delivery of the AppItem list.
 */
package com.elrerel.cleaner.app.ui.appmanager.callback;

import java.util.ArrayList;

import com.elrerel.cleaner.app.ui.appmanager.model.AppItem;

public interface AppChangeListener {
    void onReady();

    void onLoadCompleted();

    void onSelectionChanged(boolean selected);

    void onClearSelection();

    void onDataRefreshed();

    void onAppChanged(String packageName);

    void setAppList(ArrayList<AppItem> apps);
}
