/*
 * Callbacks keyed by package name for selecting, unselecting and clearing all selections.
 */
package com.elrerel.cleaner.app.ui.appmanager.callback;

/**
 * Listener for selected apps.
 *
 */
public interface AppSelectionListener {
    void onSelected(String pkgName);

    void onUnselected(String pkgName);

    void onUnselectAll(String pkgName);
}
