/*
 * Predicate over ApplicationInfo entries, with a separate init step for setup.
 */
package com.elrerel.cleaner.app.ui.appmanager.callback;

import android.content.pm.ApplicationInfo;

/**
 * Filters installed applications.
 */
public interface AppFilter {
    void init();

    boolean filterApp(ApplicationInfo applicationInfo);
}
