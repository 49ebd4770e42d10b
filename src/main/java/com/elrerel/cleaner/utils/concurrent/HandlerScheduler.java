/*
 * Static helper that runs work off the main thread in four ways: a shared cached thread pool for
 * fire-and-forget runnables, one dedicated Thread per string key kept in a map so it can be looked
 * up or interrupted, a single background HandlerThread that runs posted runnables in order, and
 * the main looper for delayed UI work. dispatchMessage sends a copy of a message to every Handler
 * registered through addHandler. All state is static and set up when the class loads, so the
 * worker thread already exists before any post call.
 */
package com.elrerel.cleaner.utils.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HandlerScheduler {

    private static final String logTag = "";
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Maps a caller-chosen key to the last thread started for it; an entry for a finished thread
     * stays until the next startDelayed with that key removes it, because stop only unmaps live
     * threads.
     */
    private static final Map<String, Thread> threads = new HashMap<>();
    private static List<Handler> handlers = new ArrayList<>();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static HandlerThread workerThread;
    private static Handler workerHandler;
    static Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            // Returning false lets the Handler fall through to its own handleMessage, which
            // WorkerHandler leaves as the empty base method.
            return false;
        }
    };

    static {
        // start must come before getLooper, which returns null for a HandlerThread that was never
        // started; the 10 is passed as the thread's process priority.
        workerThread = new HandlerThread(StringDecryptor.decrypt(""), 10);
        workerThread.start();
        HandlerScheduler.workerHandler = new WorkerHandler(workerThread.getLooper(), callback);
    }

    public static void execute(@NonNull Runnable command) {
        executor.execute(command);
    }

    public static void start(@NonNull final String threadKey, @NonNull final Work task) {
        startDelayed(threadKey, task, 0);
    }

    /**
     * A new thread is started only when no thread is mapped for the key or the mapped one has
     * terminated; a terminated one is unmapped after a 500 ms pause and replaced. Example: calling
     * start("scan", w) twice while the first run is still sleeping or working starts one thread;
     * once it ends, a third call starts a fresh one. The task's return value is dropped and its
     * exceptions are printed, not rethrown.
     */
    public static void startDelayed(@NonNull final String threadKey, @NonNull final Work task, final long delayMillis) {
        Thread t = getThread(threadKey);
        if (t != null) {
            try {
                if (Thread.State.TERMINATED == t.getState()) {
                    try {
                        Thread.sleep(500);
                        t.interrupt();
                        threads.remove(threadKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    t = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (t == null) {
            t = new Thread(new Runnable() {

                @Override
                public void run() {
                    // The delay runs on the new thread, so the caller returns at once; an
                    // interrupt during the sleep lands in the catch and the task is skipped.
                    try {
                        if (delayMillis > 0) {
                            Thread.sleep(delayMillis);
                        }
                        task.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
            threads.put(threadKey, t);
        }
    }

    public static Thread getThread(String threadKey) {
        synchronized (threads) {
            Thread t = threads.get(threadKey);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    public static boolean isTerminated(Thread t) {
        return t == null || Thread.State.TERMINATED == t.getState();
    }

    public static void stop(@NonNull final String threadKey) {
        Thread t = getThread(threadKey);
        if (t != null && t.isAlive()) {
            t.interrupt();
            threads.remove(threadKey);
        }
    }

    public static HandlerScheduler create() {
        return new HandlerScheduler();
    }

    /**
     * Each registered handler gets its own Message built from what, arg1, arg2 and obj, since one
     * Message can be queued to only one target; the passed message itself is never sent.
     */
    public static void dispatchMessage(@NonNull Message message) {
        Logger.verbose(logTag, StringDecryptor.decrypt("") + message);
        synchronized (handlers) {
            for (Handler handler : handlers) {
                Message.obtain(handler, message.what, message.arg1, message.arg2, message.obj).sendToTarget();
            }
        }
    }

    public static void postToMainDelayed(@NonNull Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void post(@NonNull Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public static void postDelayed(@NonNull Runnable runnable, long delayMillis) {
        workerHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Duplicates are rejected by equality, so a handler added twice still receives one copy per
     * dispatch.
     */
    public static void addHandler(@NonNull Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void removeCallbacks(@NonNull Runnable runnable) {
        workerHandler.removeCallbacks(runnable);
    }

    public interface Work<V> {

        V run() throws Exception;
    }

    static class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper, Callback callback) {
            super(looper, callback);
        }
    }
}
