/*
 * Single callback signalled when some app-manager work has finished.
 */
package com.elrerel.cleaner.app.ui.appmanager.callback;

public interface AppCompletionListener {
    void onCompleted();
}
