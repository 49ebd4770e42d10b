/*
 * Base for one-shot background jobs: execute records the context and runs the subclass's runTask
 * on HandlerScheduler's shared pool, and any exception thrown there is reported through
 * RemoteTracker.NoOpLogger under the class's canonical name instead of escaping to the pool
 * thread.
 */
package com.elrerel.cleaner.utils.concurrent;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.utils.log.Logger;
import com.elrerel.cleaner.utils.remoteconfig.RemoteTracker;

public abstract class Task {

    protected Context context;

    public final void execute(@NonNull final Context context) {
        this.context = context;
        final String taskName = this.getClass().getCanonicalName();
        HandlerScheduler.execute(() -> {
            try {
                Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + taskName + StringDecryptor.decrypt(""));
                runTask();
            } catch (Exception e) {
                RemoteTracker.NoOpLogger.log(taskName, e.toString());
                RemoteTracker.NoOpLogger.logError(e);
            }
        });
    }

    /**
     * The boolean result is ignored by execute.
     */
    protected abstract boolean runTask() throws Exception;
}
