/*
 * Callback that receives the AppItem behind a clicked list entry.
 */
package com.elrerel.cleaner.app.ui.appmanager.callback;

import com.elrerel.cleaner.app.ui.appmanager.model.AppItem;

public interface AppItemClickListener {
    void onItemClick(AppItem entry);
}
