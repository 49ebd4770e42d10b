package com.elrerel.cleaner.app.ui.appmanager.callback;

/**
 * Listener for selected apps.
 *
 */
public interface AppSelectionListener {
    void uninstallApp(String pkgName);

    void clearCache(String pkgName);

    void forceStop(String pkgName);
}
