/*
 * Builds WorkManager requests for a worker class and enqueues them as unique work named by a tag.
 * The public schedule methods always create one-time work with exponential backoff, named after
 * the worker's simple class name. Scheduling the same class again therefore replaces any pending
 * or running instance. The periodic path and linear backoff can be reached only through the
 * private enqueue. Both builders use empty constraints and a 300 ms initial backoff.
 */
package com.elrerel.cleaner.utils.work;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.elrerel.cleaner.StringDecryptor;

import java.util.concurrent.TimeUnit;

public class WorkScheduler {
    // backoffCriteria: 0 = exponential, 1 = linear
    private static synchronized OneTimeWorkRequest buildOneTimeRequest(@NonNull Class<? extends ListenableWorker> workerClass,
                                        int backoffCriteria,
                                        @Nullable Data data) {
        // An empty Constraints object places no requirements on network, charging or battery.
        Constraints constraints = new Constraints.Builder().build();

        WorkRequest.Builder requestBuilder =
                new OneTimeWorkRequest.Builder(workerClass)
                        .setInitialDelay(0, TimeUnit.SECONDS)
                        .setConstraints(constraints);
        // Only criteria 0 and 1 are accepted; any other value throws before a request is built.
        switch (backoffCriteria) {
            case 0:
                // 300 ms is below WorkManager's 10-second minimum backoff, which the library
                // raises it to.
                requestBuilder.setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 300, TimeUnit.MILLISECONDS);
                break;
            case 1:
                requestBuilder.setBackoffCriteria(BackoffPolicy.LINEAR, 300, TimeUnit.MILLISECONDS);
                break;
            default:
                throw new IllegalStateException(StringDecryptor.decrypt(""));
        }

        if (data != null) {
            requestBuilder.setInputData(data);
        }

        // The cast holds because the builder was created as a OneTimeWorkRequest.Builder.
        return (OneTimeWorkRequest) requestBuilder.build();
    }

    private static synchronized PeriodicWorkRequest buildPeriodicRequest(@NonNull Class<? extends ListenableWorker> workerClass,
                                         int backoffCriteria, @Nullable Data data) {

        Constraints constraints = new Constraints.Builder().build();

        WorkRequest.Builder requestBuilder =
                new PeriodicWorkRequest.Builder(workerClass, 15, TimeUnit.MINUTES)
                        .setConstraints(constraints);

        switch (backoffCriteria) {
            case 0:
                requestBuilder.setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 300, TimeUnit.MILLISECONDS);
                break;
            case 1:
                requestBuilder.setBackoffCriteria(BackoffPolicy.LINEAR, 300, TimeUnit.MILLISECONDS);
                break;
            default:
                throw new IllegalStateException(StringDecryptor.decrypt(""));
        }

        if (data != null) {
            requestBuilder.setInputData(data);
        }

        return (PeriodicWorkRequest) requestBuilder.build();
    }

    private static void enqueue(@NonNull Class<? extends ListenableWorker> workerClass,
                          @NonNull String tag, boolean isUnique, boolean isPeriodic,
                          int criteria, @Nullable Data data) {

        if (isPeriodic) {
            // The request is built before the synchronized enqueue call, so a bad criteria value
            // throws before anything is queued.
            enqueuePeriodic(tag, isUnique, buildPeriodicRequest(workerClass, criteria, data));
        } else {
            enqueueOneTime(tag, isUnique, buildOneTimeRequest(workerClass, criteria, data));
        }
    }

    /**
     * Schedules Work with a default configuration (backoff-criteria: EXPONENTIAL).
     * @param clazz the {@link Class} that needs to be enqueued
     */
    public static void schedule(@NonNull Class<? extends ListenableWorker> clazz) {
        scheduleWithData(clazz, null);
    }

    /**
     * Schedules Work with a default configuration (backoff-criteria: EXPONENTIAL).
     * @param clazz the {@link Class} that needs to be enqueued
     * @param data input data
     */
    public static void scheduleWithData(@NonNull Class<? extends ListenableWorker> clazz, @Nullable Data data) {
        // The simple name is the unique-work name, so two worker classes with the same simple name
        // in different packages would replace each other.
        enqueue(clazz, clazz.getSimpleName(), true,
                false, 0, data);
    }

    private static synchronized void enqueueOneTime(@NonNull String tag, boolean isUniqueWork,
                                       @NonNull OneTimeWorkRequest workRequest) {
        // REPLACE cancels any existing work with this name before enqueueing the new request.
        WorkManager.getInstance().enqueueUniqueWork(tag, ExistingWorkPolicy.REPLACE /* in case of conflict, replace */, workRequest);
    }

    private static synchronized void enqueuePeriodic(@NonNull String tag, boolean isUnique,
                                       @NonNull PeriodicWorkRequest workRequest) {
        // REPLACE cancels and restarts existing periodic work with this name. KEEP leaves the
        // existing work running and drops the new request.
        WorkManager.getInstance().enqueueUniquePeriodicWork(tag,
                isUnique ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP,
                workRequest);
    }
}
