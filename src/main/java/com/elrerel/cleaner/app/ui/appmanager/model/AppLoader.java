/*
 * Process-wide singleton that creates app-list models sharing one background HandlerThread looper
 * and one set of PackageManager match flags. Created models are kept in tasks and registered.
 * activate and deactivate switch a model's running state, and remove stops, unregisters and drops
 * it. loadAppIcon loads icons for items on demand.
 */
package com.elrerel.cleaner.app.ui.appmanager.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.HandlerThread;
import android.os.Process;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.appmanager.callback.AppChangeListener;
import com.elrerel.cleaner.utils.log.Logger;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 列表加载
 */
public class AppLoader {
    final static String TAG = StringDecryptor.decrypt("");

    static {
        Pattern.compile(StringDecryptor.decrypt(""));
    }

    final static Object LOCK = new Object();
    static AppLoader instance;
    final Context appContext;
    final PackageManager packageManager;

    ///////////////////////////////////////////////////////////////////////////
    // 任务列表
    ///////////////////////////////////////////////////////////////////////////
    final ArrayList<AppListModel> tasks = new ArrayList<AppListModel>();
    final HandlerThread workerThread;
    final int retrieveFlags;

    private AppLoader(Context context) {
        this.appContext = context;
        this.packageManager = context.getPackageManager();
        this.workerThread = new HandlerThread(StringDecryptor.decrypt(""),
                Process.THREAD_PRIORITY_BACKGROUND
        );
        // The thread is started here so that getLooper() in createModel has a looper to return.
        this.workerThread.start();
        // These flags make package queries include disabled components and components disabled
        // until used.
        this.retrieveFlags = PackageManager.MATCH_DISABLED_COMPONENTS | PackageManager.MATCH_DISABLED_UNTIL_USED_COMPONENTS;
    }

    public static AppLoader getInstance(Context context) {
        // Locking on LOCK makes concurrent first calls create only one instance; the context from
        // that first call is kept, and later contexts are ignored.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AppLoader(context);
            }
            return instance;
        }
    }

    public void loadAppIcon(AppItem item) {
        //已经加载过了直接跳出
        if (item.icon != null)
            return;
        // The unlocked icon check above can let two threads through; locking on the item makes
        // their loadIcon calls run one at a time, and loadIcon checks icon again itself.
        synchronized (item) {
            item.loadIcon(appContext, packageManager);
        }
    }

    public AppListModel createModel(AppChangeListener listener) {
        Logger.debug(TAG, StringDecryptor.decrypt("")
                + Thread.currentThread().getName());
        final AppListModel task = new AppListModel(listener, appContext, workerThread.getLooper(), retrieveFlags);
        tasks.add(task);
        task.setRegistered(true);
        return task;
    }


    public void deactivate(AppListModel task) {
        Logger.verbose(TAG, StringDecryptor.decrypt(""));
        if (task != null) {
            task.setRunning(false);
        }
        Logger.verbose(TAG, StringDecryptor.decrypt(""));
    }

    public void remove(AppListModel task) {
        // Stops the model before unregistering it. A null task skips both steps, and
        // tasks.remove(null) then changes nothing, because createModel only adds new non-null
        // models.
        deactivate(task);
        if (task != null)
            task.setRegistered(false);
        tasks.remove(task);
    }


    public void activate(AppListModel task) {
        Logger.verbose(TAG, StringDecryptor.decrypt(""));
        if (task != null) {
            task.setRunning(true);
        }
        Logger.verbose(TAG, StringDecryptor.decrypt(""));
    }
}
