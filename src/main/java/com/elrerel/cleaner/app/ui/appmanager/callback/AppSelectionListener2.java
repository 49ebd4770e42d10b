package com.elrerel.cleaner.app.ui.appmanager.callback;

/**
 * Listener for changes in selected apps.
 *
 */
public interface AppSelectionListener2 {
    void onSelectedAppChanged();
}
