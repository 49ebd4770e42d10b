/*
 * Keeps a snapshot list of installed apps for one listener and refreshes it on a worker looper.
 * setRunning(true) registers a package-change receiver on the worker handler and posts a first
 * load. Each load swaps in a new items list under the object lock, then sends numbered messages to
 * the main-thread AppListHandler before and after filling in per-app sizes. rebuild is the read
 * side: it takes the current snapshot under the same lock and returns a filtered, sorted copy. The
 * running flag is checked between apps, so stopping cuts a size pass short.
 */
package com.elrerel.cleaner.app.ui.appmanager.model;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.format.Formatter;

import com.elrerel.cleaner.app.ui.appmanager.callback.AppChangeListener;
import com.elrerel.cleaner.app.ui.appmanager.callback.AppFilter;
import com.elrerel.cleaner.app.ui.appmanager.handler.AppListHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import androidx.core.content.ContextCompat;

/**
 * One list session: loads the installed apps and their sizes on the worker looper and
 * reports to its listener through the main-thread {@link AppListHandler}.
 */
public class AppListModel {
    public final String name;
    /**
     * A weak reference, so this model does not keep the listener from being collected.
     */
    public final WeakReference<AppChangeListener> listenerRef;
    /**
     * loadApps replaces this with a new list instead of editing it, so a reader that already took
     * the old list keeps an unchanged snapshot.
     */
    public ArrayList<AppItem> items = new ArrayList<AppItem>();

    private final AppListHandler mainHandler;
    private final Context context;
    private final Handler workHandler;
    private final int retrieveFlags;
    /**
     * Guarded by this object's lock together with items; false until the first load has listed the
     * apps.
     */
    private boolean loaded;
    /**
     * Volatile because loadApps reads it on the worker looper while setRunning may change it from
     * another thread.
     */
    private volatile boolean running;

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the worker looper: reload so added and removed apps show up.
            loadApps();
        }
    };

    public AppListModel(AppChangeListener listener, Context context, Looper looper, int retrieveFlags) {
        this.name = listener.getClass().getSimpleName();
        this.listenerRef = new WeakReference<AppChangeListener>(listener);
        this.context = context;
        this.workHandler = new Handler(looper);
        this.retrieveFlags = retrieveFlags;
        // Created on the main thread, so the listener hears from the main looper.
        this.mainHandler = new AppListHandler();
    }

    public void setRegistered(boolean registered) {
        // Unregistering also stops the session through setRunning(false), which does nothing if it
        // was not running.
        mainHandler.setActive(this, registered);
        if (!registered) {
            setRunning(false);
        }
    }

    public void setRunning(boolean running) {
        // The early return keeps the receiver from being registered twice, or unregistered when it
        // never was.
        if (this.running == running) {
            return;
        }
        this.running = running;
        if (running) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // Package broadcasts carry a package: data URI, so without this scheme the filter
            // matches none of them.
            filter.addDataScheme("package");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the flag form marks the receiver exported; passing workHandler makes
                // onReceive run on the worker looper.
                context.registerReceiver(packageReceiver, filter, null, workHandler, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(packageReceiver, filter, null, workHandler);
            }
            // The first load is posted, not run here, so listing and sizing happen on the worker
            // looper rather than the caller's thread.
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadApps();
                }
            });
        } else {
            context.unregisterReceiver(packageReceiver);
        }
    }

    public ArrayList<AppItem> getApps() {
        return items;
    }

    /** Returns the apps the filter accepts, sorted; null while nothing has been loaded yet. */
    public ArrayList<AppItem> rebuild(AppFilter filter, Comparator<AppItem> comparator) {
        ArrayList<AppItem> source;
        synchronized (this) {
            // Null means nothing is loaded yet, unlike an empty list, which means no app passed
            // the filter.
            if (!loaded) {
                return null;
            }
            source = items;
        }
        // init runs once per rebuild, before any filterApp call.
        if (filter != null) {
            filter.init();
        }
        ArrayList<AppItem> result = new ArrayList<AppItem>();
        // Iterates the captured snapshot outside the lock; a concurrent loadApps swaps in a new
        // list and leaves this one alone.
        for (AppItem item : source) {
            if (filter == null || filter.filterApp(item.appInfo)) {
                result.add(item);
            }
        }
        if (comparator != null) {
            Collections.sort(result, comparator);
        }
        return result;
    }

    void loadApps() {
        // A load posted or received after stopping does nothing.
        if (!running) {
            return;
        }
        List<ApplicationInfo> infos = context.getPackageManager().getInstalledApplications(retrieveFlags);
        ArrayList<AppItem> list = new ArrayList<AppItem>();
        for (ApplicationInfo info : infos) {
            list.add(new AppItem(context, info, 0));
        }
        synchronized (this) {
            items = list;
            loaded = true;
        }
        // Sends 1 with this model once the list is set, then 3, then one 4 per package whose size
        // was computed, then 5 and 2; a stop mid-way returns before 5 and 2.
        mainHandler.sendMessage(mainHandler.obtainMessage(1, this));
        mainHandler.sendEmptyMessage(3);
        for (AppItem item : list) {
            // Checked before each package, so a stop takes effect before the next size query.
            if (!running) {
                return;
            }
            if (computeSize(item)) {
                mainHandler.sendMessage(mainHandler.obtainMessage(4, item.appInfo.packageName));
            }
        }
        mainHandler.sendEmptyMessage(5);
        mainHandler.sendEmptyMessage(2);
    }

    /** Fills the item's sizes; the size text goes in versionName, which the list shows. */
    boolean computeSize(AppItem item) {
        long code;
        long data = 0;
        long cache = 0;
        // From API 26 sizes come from StorageStatsManager for the current user on the default
        // volume; older versions get only the APK file length as code size, with data and cache
        // left at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageStatsManager manager = ContextCompat.getSystemService(context, StorageStatsManager.class);
                StorageStats stats = manager.queryStatsForPackage(StorageManager.UUID_DEFAULT,
                        item.appInfo.packageName, Process.myUserHandle());
                code = stats.getAppBytes();
                data = stats.getDataBytes();
                cache = stats.getCacheBytes();
            } catch (Exception e) {
                // No usage access or unknown package: the list shows no size for it.
                return false;
            }
        } else {
            code = new File(item.appInfo.sourceDir).length();
        }
        // All size fields are set under the item's lock; for example, code 10 MB and data 5 MB
        // give sizeBytes 15 MB, formatted into versionName, and cache is not added.
        synchronized (item) {
            item.appBytes = code;
            item.dataBytes = data;
            item.cacheBytes = cache;
            item.dataSize = data;
            item.cacheSize = cache;
            item.sizeBytes = code + data;
            item.versionName = Formatter.formatFileSize(context, item.sizeBytes);
        }
        return true;
    }
}
