/*
 * Builds a list of user apps that look active, each with a size figure, and then stops the ones
 * the user selected while reporting progress. init must run first: it stores the application
 * context, ActivityManager and PackageManager and builds a Handler, and startScan and startBoost
 * throw IllegalStateException without it. startScan runs AppScanThread, which picks one of three
 * strategies by API level (usage stats from the last day, running services, or a process listing).
 * Each strategy hands every RunningAppInfo it builds to the AppScanListener and appends it to
 * scannedApps. startBoost copies the given list into a BoostThread, which calls killPackage for
 * each selected entry and reports memory and step progress to the BoostListener. It then sets
 * boostCompleted and posts a delayed message that BoostResetCallback uses to clear the flag.
 */
package com.elrerel.cleaner.data.memorymodel;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;

import com.elrerel.cleaner.StringDecryptor;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.elrerel.cleaner.processlist.ProcessLister;
import com.elrerel.cleaner.utils.MiscUtils;
import com.elrerel.cleaner.utils.PermissionUtils;
import com.elrerel.cleaner.utils.StorageUtils;
import com.elrerel.cleaner.utils.concurrent.HandlerScheduler;
import com.elrerel.cleaner.utils.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.core.content.ContextCompat;

/**
 * Scan and boost state lives in the fields of one instance, so INSTANCE, ALT_INSTANCE and each
 * newInstance result keep their own lists, listeners and threads, although BoostThread always
 * stops apps through INSTANCE.
 */
public class RunningAppManager {
    public static final String LOG_TAG = StringDecryptor.decrypt("");

    /**
     * The what value of the Handler message that clears boostCompleted; BoostThread is the only
     * sender and BoostResetCallback is the only place that checks it.
     */
    private static final int BOOST_STATUS_RESET = 0x10001;

    /**
     * Both shared instances come from the private constructor, so neither is usable until init has
     * been called on it.
     */
    public static final RunningAppManager INSTANCE = new RunningAppManager();
    public static final RunningAppManager ALT_INSTANCE = new RunningAppManager();

    private Context context;//在init时赋值
    private ActivityManager activityManager;//在init时赋值
    private PackageManager packageManager;//在init时赋值
    /**
     * Filled only by scanLaunchableApps, which clears it first; getRunningApps hands out this same
     * list object, so callers see later scans change it.
     */
    private ArrayList<RunningAppInfo> runningApps = new ArrayList<>();
    /**
     * Receives every app passed to onAppScanning on any scan path; AppScanThread clears it at the
     * start of each run, and clearScannedApps empties it on demand.
     */
    private ArrayList<RunningAppInfo> scannedApps = new ArrayList<>();
    private Handler handler;
    /**
     * Created lazily by getMemoryInfo and then refilled in place on each call, so a caller holding
     * the returned object sees later refreshes.
     */
    private ActivityManager.MemoryInfo memoryInfo;
    private AppScanThread scanThread;
    private AppScanListener scanListener;
    private BoostListener boostListener;
    private BoostThread boostThread;
    /**
     * Set to true at the end of each boost and back to false by BoostResetCallback about 30
     * seconds later.
     */
    private boolean boostCompleted;
    // Reschedules itself every 5 seconds
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            HandlerScheduler.postDelayed(RunningAppManager.this.pollRunnable, 5000L);
        }
    };

    private RunningAppManager() {
    }

    /**
     * Reads the app's info with meta-data and returns null instead of throwing when the package is
     * missing or the lookup fails, so callers need only a null check.
     */
    private ApplicationInfo getApplicationInfo(String packageName) {
        try {
            return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Throwable cause) {
            return null;
        }
    }

    /**
     * Looks up a method declared on ActivityManager that takes one String, by the name
     * StringDecryptor yields; any lookup failure returns null, which makes killPackage fall back
     * to restartPackage.
     */
    private Method findKillMethod() {
        try {
            return ActivityManager.class.getDeclaredMethod(StringDecryptor.decrypt(""), String.class);
        } catch (Exception e) {
        }

        return null;
    }


    /**
     * Unlike INSTANCE and ALT_INSTANCE, each call gives a fresh manager with empty lists, and it
     * needs its own init call before scanning or boosting.
     */
    public static RunningAppManager newInstance() {
        return new RunningAppManager();
    }

    public void clearScannedApps() {
        scannedApps.clear();
    }

    /**
     * Returns the same MemoryInfo object on every call. Before init, activityManager is null and
     * the object comes back unfilled; a failed refresh is logged and the values from the previous
     * refresh remain.
     */
    public ActivityManager.MemoryInfo getMemoryInfo() {
        if (memoryInfo == null) {
            memoryInfo = new ActivityManager.MemoryInfo();
        }

        if (activityManager != null) {
            try {
                activityManager.getMemoryInfo(memoryInfo);
            } catch (Exception e) {
                Logger.debug(LOG_TAG, StringDecryptor.decrypt("") + e.toString());
            }
        }

        return memoryInfo;
    }

    public ArrayList<RunningAppInfo> getScannedApps() {
        return scannedApps;
    }

    /**
     * Joins any thread from an earlier call before starting a new one, so a new scan does not
     * begin while the previous scan thread is still running. The calling thread blocks for that
     * wait.
     */
    public void startScan() {
        if (context == null) {
            throw new IllegalStateException(StringDecryptor.decrypt(""));
        }

        if (scanThread != null) {
            scanThread.syncWithThread();
            scanThread = null;
        }

        scanThread = new AppScanThread();
        scanThread.start();
    }

    /**
     * Logs and returns the live list built by scanLaunchableApps; it stays empty until that method
     * has run.
     */
    public ArrayList<RunningAppInfo> getRunningApps() {
        Logger.debug(LOG_TAG, StringDecryptor.decrypt("") + runningApps);
        return runningApps;
    }

    /**
     * Must run before startScan or startBoost, which check the stored context; a null argument
     * throws IllegalArgumentException, and calling it again replaces the context, both services
     * and the Handler.
     */
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }

        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held by these long-lived instances.
        this.context = context.getApplicationContext();
        // ContextCompat can return null here; getMemoryInfo checks for that before using the
        // manager.
        activityManager = ContextCompat.getSystemService(context, ActivityManager.class);
        packageManager = context.getPackageManager();
        // The Handler is bound to the calling thread's Looper, so the reset message sent from
        // BoostThread is handled on the thread that called init.
        handler = new Handler(Looper.myLooper(), new BoostResetCallback());
    }

    /**
     * Fallback scan used by AppScanThread on Android O and later when no usage stats are
     * available. It queries the activities that match an intent built from two StringDecryptor
     * strings and skips excluded packages. For each remaining app it reads the byte size from
     * StorageStats. Each app that passes is added to runningApps, and also to scannedApps with an
     * onAppScanning callback when a listener is set.
     */
    public void scanLaunchableApps() {
        if (packageManager == null) {
            return;
        }

        if (runningApps != null) {
            runningApps.clear();
        }

        Intent intent = new Intent(StringDecryptor.decrypt(""), null);
        intent.addCategory(StringDecryptor.decrypt(""));

        // A query that throws leaves activities null, so the method returns with runningApps
        // already cleared and empty.
        List<ResolveInfo> activities = null;
        try {
            activities = packageManager.queryIntentActivities(intent, 0);
        } catch (Exception e) {
            Logger.error(LOG_TAG, StringDecryptor.decrypt("") + e.toString());
        }

        if (activities != null && activities.size() > 0) {
            for (ResolveInfo resolveInfo : activities) {
                boolean skip = false;
                // A package is skipped when it equals one of five fixed names or this app's own
                // package, starts with a fixed prefix, splits into fewer than two parts on a fixed
                // regex, or contains either of two fixed substrings.
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                //防止空指针
                if (activityInfo != null && activityInfo.packageName != null
                        && (StringDecryptor.decrypt("").equals(resolveInfo.activityInfo.packageName)
                        || StringDecryptor.decrypt("").equals(resolveInfo.activityInfo.packageName)
                        || StringDecryptor.decrypt("").equals(resolveInfo.activityInfo.packageName)
                        || StringDecryptor.decrypt("").equals(resolveInfo.activityInfo.packageName)
                        || StringDecryptor.decrypt("").equals(resolveInfo.activityInfo.packageName)
                        || context.getPackageName().equals(resolveInfo.activityInfo.packageName)
                        || resolveInfo.activityInfo.packageName.startsWith(StringDecryptor.decrypt(""))
                        || resolveInfo.activityInfo.packageName.split(StringDecryptor.decrypt("")).length < 2
                        || resolveInfo.activityInfo.packageName.contains(StringDecryptor.decrypt(""))
                        || resolveInfo.activityInfo.packageName.contains(StringDecryptor.decrypt("")))) {
                    skip = true;
                }

                if (!skip) {
                    // Stays 0 when the size lookup throws, on versions below Android O where no
                    // StorageStats are read, or when the app is under 1000 bytes.
                    int memSize = 0;

                    try {
                        long size = 0L;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Only the first StorageStats entry from StorageUtils is used; an
                            // empty list throws and is swallowed below, leaving memSize at 0.
                            size = ((StorageStats) StorageUtils.getStorageStatsList(context, resolveInfo.activityInfo.packageName).get(0)).getAppBytes();
                        }

                        // Integer division by 1000 gives whole thousands of bytes, truncated:
                        // 2,500,000 bytes gives 2500, and 999 bytes gives 0.
                        memSize = (int) (size / (long) (1000));

                        try {
                            Logger.debug(LOG_TAG,
                                    StringDecryptor.decrypt("")
                                            + memSize);
                        } catch (Exception ioe) {
                        }

                    } catch (Exception e) {/*ignore*/}

                    int[] proccessIds;
                    proccessIds = new int[1];
                    // The single slot holds the application's uid; this path gathers no process
                    // ids.
                    proccessIds[0] = resolveInfo.activityInfo.applicationInfo.uid;
                    // An app that passed the filters is recorded only when
                    // MiscUtils.randomChance(80) returns true on that iteration.
                    if (MiscUtils.randomChance(80) && runningApps != null) {
                        RunningAppInfo appInfo = new RunningAppInfo(proccessIds,
                                resolveInfo.activityInfo.applicationInfo.uid,
                                resolveInfo.activityInfo.packageName,
                                resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString(),
                                memSize,
                                resolveInfo.activityInfo.loadIcon(packageManager),
                                resolveInfo.activityInfo.applicationInfo);
                        runningApps.add(appInfo);

                        // Apps reach scannedApps only while a scan listener is set; with none,
                        // they are kept in runningApps alone.
                        synchronized (this) {
                            if (scanListener != null) {
                                scanListener.onAppScanning(appInfo);
                                scannedApps.add(appInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls the ActivityManager method found by findKillMethod through reflection and falls back
     * to the deprecated restartPackage when that lookup fails. The lookup is repeated on every
     * call. Any exception, including an invocation or security failure or a null activityManager
     * before init, is logged and swallowed, so the caller gets no signal that the package was not
     * stopped.
     */
    public void killPackage(String packageName) {
        Method killMethod = findKillMethod();
        try {
            if (killMethod != null) {
                Log.d(LOG_TAG, StringDecryptor.decrypt("") + packageName);
                killMethod.invoke(activityManager, packageName);
            } else {
                Log.d(LOG_TAG, StringDecryptor.decrypt("") + packageName);
                activityManager.restartPackage(packageName);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.toString());
        }
    }

    /**
     * Copies the caller's list into a new ArrayList, so later adds or removals do not affect the
     * running boost. The RunningAppInfo objects inside are shared, so each selected flag is read
     * only when the loop reaches that entry. A null list throws NullPointerException. As with
     * startScan, a previous boost thread is joined first and the caller blocks until it ends.
     */
    public void startBoost(List<RunningAppInfo> runningApps) {
        if (context == null) {
            throw new IllegalStateException(StringDecryptor.decrypt(""));
        }

        if (boostThread != null) {
            boostThread.syncWithThread();
            boostThread = null;
        }

        boostThread = new BoostThread(new ArrayList<>(runningApps));
        boostThread.start();
    }

    /**
     * Setting null stops scan callbacks and also stops results from reaching scannedApps, because
     * each add sits inside the listener check.
     */
    public void setScanListener(AppScanListener listener) {
        scanListener = listener;
    }

    /**
     * May be null: BoostThread checks it before every callback and still stops the selected apps
     * without one.
     */
    public void setBoostListener(BoostListener listener) {
        boostListener = listener;
    }

    /**
     * Runs one scan on a background-priority thread and reports through scanListener. On every
     * path that returns normally, onAppScanFinished is called if a listener is still set.
     */
    private final class AppScanThread extends Thread {

        public AppScanThread() {
            new HashMap<>();
        }

        /**
         * Blocks until this thread ends; if the waiting thread is interrupted, it restores the
         * interrupt flag and returns without waiting further.
         */
        public void syncWithThread() {
            try {
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        @SuppressLint("NewApi")
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Cleared before the listener check, so a run with no listener still empties the
            // previous results before it stops.
            scannedApps.clear();
            synchronized (this) {
                if (scanListener == null) {
                    return;
                }

                // onAppScanStart and every later scan callback run on this background thread, not
                // on the thread that called startScan.
                scanListener.onAppScanStart();
            }

            // Android O and later use usage stats, Android N and N_MR1 use running services, and
            // Android M and below use a process listing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                long end = System.currentTimeMillis();
                // The query window is the 24 hours before now.
                long start = end - DateUtils.DAY_IN_MILLIS;
                Map<String, UsageStats> lUsageStatsMap = null;

                // Without usage access the map stays null, so the launchable-app scan below runs
                // instead.
                if (PermissionUtils.isUsageAccessGranted(context)) {
                    UsageStatsManager usm = ContextCompat.getSystemService(context, UsageStatsManager.class);
                    lUsageStatsMap = usm.queryAndAggregateUsageStats(start, end);
                }

                // An empty result, which can also occur when access is granted, takes the same
                // fallback path as a missing map.
                if (lUsageStatsMap == null || lUsageStatsMap.isEmpty()) {
                    //兼容之前的扫描方式
                    scanLaunchableApps();
                    synchronized (this) {
                        if (scanListener != null) {
                            scanListener.onAppScanFinished();
                            Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        }
                    }
                    return;
                }

                ApplicationInfo appInfo;
                int launchCount;
                int totalLaunchCount;
                long firstTimeStamp;
                long lastTimeStamp;
                long totalTimeInForeground;
                // An entry is reported only if the package is installed, is not excluded, has a
                // launch count that passes the check below, and has a storage size of at least
                // 1000 bytes.
                for (Map.Entry<String, UsageStats> usageStatsEntry : lUsageStatsMap.entrySet()) {
                    UsageStats usageStats = usageStatsEntry.getValue();
                    String pkgName = usageStats.getPackageName();
                    appInfo = null;
                    try {
                        appInfo = packageManager.getApplicationInfo(pkgName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    if (appInfo == null) {
                        Logger.warn(StringDecryptor.decrypt(""),
                                StringDecryptor.decrypt("") + pkgName + StringDecryptor.decrypt(""));
                        continue;
                    }
                    // Both launch counts are read through public fields named by StringDecryptor
                    // strings; when a field is missing or unreadable, that count stays 0.
                    launchCount = 0;
                    try {
                        Field mLaunchCount = UsageStats.class.getField(StringDecryptor.decrypt(""));
                        launchCount = mLaunchCount.getInt(usageStats);
                    } catch (Exception e) {
                    }
                    totalLaunchCount = 0;
                    try {
                        Field totalLaunchCountField = UsageStats.class.getField(StringDecryptor.decrypt(""));
                        totalLaunchCount = totalLaunchCountField.getInt(usageStats);
                    } catch (Exception e) {
                    }
                    firstTimeStamp = usageStats.getFirstTimeStamp();
                    lastTimeStamp = usageStats.getLastTimeStamp();
                    totalTimeInForeground = usageStats.getTotalTimeInForeground();
                    Logger.debug(StringDecryptor.decrypt(""),
                            StringDecryptor.decrypt("") + pkgName + StringDecryptor.decrypt("") + totalLaunchCount + StringDecryptor.decrypt("") + launchCount
                                    + StringDecryptor.decrypt("") + firstTimeStamp + StringDecryptor.decrypt("") + lastTimeStamp + StringDecryptor.decrypt("") + totalTimeInForeground);
                    WhiteList whiteList = WhiteListManager.INSTANCE;
                    // The package that resolves the intent built here is added to the shared white
                    // list on each iteration, so the exclusion check below skips it.
                    Intent category = new Intent(StringDecryptor.decrypt(""));
                    category.addCategory(StringDecryptor.decrypt(""));
                    ResolveInfo resolveActivity =
                            packageManager.resolveActivity(category, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveActivity != null && resolveActivity.activityInfo != null) {
                        whiteList.add(resolveActivity.activityInfo.packageName);
                    }
                    //过白名单
                    if (StringDecryptor.decrypt("").equals(pkgName)
                            || StringDecryptor.decrypt("").equals(pkgName)
                            || StringDecryptor.decrypt("").equals(pkgName)
                            || StringDecryptor.decrypt("").equals(pkgName)
                            || StringDecryptor.decrypt("").equals(pkgName)
                            || context.getPackageName().equals(pkgName)
                            || pkgName.startsWith(StringDecryptor.decrypt(""))
                            || pkgName.split(StringDecryptor.decrypt("")).length < 2
                            || pkgName.contains(StringDecryptor.decrypt(""))
                            || pkgName.contains(StringDecryptor.decrypt(""))
                            || whiteList.contains(pkgName)) {
                        // These are the same exclusions as in scanLaunchableApps, plus any package
                        // on the white list.
                        continue;
                    }
                    // totalLaunchCount must be positive, while launchCount passes whenever it is
                    // nonzero, either positive or negative.
                    if (totalLaunchCount > 0 || launchCount != 0) {
                        //启动后台或者启动过
                        //真的有启动应用的动作
                        CharSequence appLabel = appInfo.loadLabel(packageManager);
                        String appName = appLabel != null ? appLabel.toString() : pkgName;
                        long size;
                        int memSize = 0;
                        try {
                            // StorageStats is used without a version check because this branch
                            // runs only on Android O and later.
                            size = ((StorageStats) StorageUtils.getStorageStatsList(context, pkgName).get(0)).getAppBytes();
                            Logger.debug(StringDecryptor.decrypt(""),
                                    StringDecryptor.decrypt("") + size);
                            memSize = (int) (size / (long) (1000));
                        } catch (Exception ignore) { }
                        // The single process id stays 0, since usage stats give no process ids.
                        int[] processIds = new int[1];
                        // Apps whose size lookup failed, or came to under 1000 bytes, are left
                        // out.
                        if (memSize != 0) {
                            try {
                                RunningAppInfo info = new RunningAppInfo(processIds, appInfo.uid, pkgName, appName, memSize, packageManager.getApplicationIcon(appInfo), appInfo);
                                Logger.debug(StringDecryptor.decrypt(""),
                                        StringDecryptor.decrypt("") + info);
                                synchronized (scannedApps) {
                                    if (scanListener != null) {
                                        scanListener.onAppScanning(info);
                                        scannedApps.add(info);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.error(StringDecryptor.decrypt(""), e.toString());
                            }
                        }
                    }
                }
                //结束扫描
                synchronized (this) {
                    if (scanListener != null) {
                        scanListener.onAppScanFinished();
                        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    }
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // One ServiceProcessInfo is kept per distinct process name, taken from the first
                // service seen in that process.
                List<ServiceProcessInfo> processInfos = new ArrayList<>();
                ActivityManager am = ContextCompat.getSystemService(context, ActivityManager.class);
                //系统服务进程
                List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
                List<String> skipProcess = new ArrayList<>();
                if (runningServices != null && runningServices.size() > 0) {
                    for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
                        if (!skipProcess.contains(runningServiceInfo.process)) {
                            skipProcess.add(runningServiceInfo.process);
                            ServiceProcessInfo serviceProcessInfo = new ServiceProcessInfo(runningServiceInfo.pid, runningServiceInfo.uid, runningServiceInfo.service.getPackageName());
                            processInfos.add(serviceProcessInfo);
                        }
                    }
                }
                WhiteList whiteList = WhiteListManager.INSTANCE;
                Intent category = new Intent(StringDecryptor.decrypt(""));
                category.addCategory(StringDecryptor.decrypt(""));
                ResolveInfo resolveActivity =
                        packageManager.resolveActivity(category, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveActivity != null && resolveActivity.activityInfo != null) {
                    whiteList.add(resolveActivity.activityInfo.packageName);
                }

                // Groups the service processes by uid, so each app gets one list. For example, two
                // processes of uid 10123 end up as two entries in one list; putting the same list
                // back only refreshes its slot.
                SparseArray<List<ServiceProcessInfo>> sparseArray = new SparseArray<>();
                if (processInfos.size() > 0) {
                    for (int i = 0; i < processInfos.size(); i++) {
                        ServiceProcessInfo serviceProcessInfo = processInfos.get(i);
                        List<ServiceProcessInfo> list = sparseArray.get(serviceProcessInfo.uid);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(serviceProcessInfo);
                        sparseArray.put(serviceProcessInfo.uid, list);
                    }
                }

                if (sparseArray.size() > 0) {
                    for (int i = 0; i < sparseArray.size(); i++) {
                        // The first process in a group supplies the package name and uid for the
                        // whole app.
                        List<ServiceProcessInfo> infos = sparseArray.get(sparseArray.keyAt(i));
                        if (infos != null && !infos.isEmpty()) {
                            ServiceProcessInfo serviceProcessInfo = infos.get(0);
                            String pkgName = serviceProcessInfo.getPackageName();
                            // Uids below 10000 are skipped; on Android these belong to system
                            // components rather than installed apps.
                            if (serviceProcessInfo.uid < 10000
                                    || StringDecryptor.decrypt("").equals(pkgName)
                                    || StringDecryptor.decrypt("").equals(pkgName)
                                    || StringDecryptor.decrypt("").equals(pkgName)
                                    || StringDecryptor.decrypt("").equals(pkgName)
                                    || StringDecryptor.decrypt("").equals(pkgName)
                                    || context.getPackageName().equals(pkgName)
                                    || pkgName.startsWith(StringDecryptor.decrypt(""))
                                    || whiteList.contains(pkgName)) {
                                continue;
                            }

                            ApplicationInfo appInfo = getApplicationInfo(pkgName);
                            if (appInfo == null) {
                                Logger.error(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + pkgName + StringDecryptor.decrypt(""));
                                continue;
                            }
                            CharSequence appLabel = appInfo.loadLabel(packageManager);
                            String appName = appLabel != null ? appLabel.toString() : pkgName;
                            // All pids in the group are queried together, so the app's size is the
                            // sum of their PSS.
                            int[] processIds = new int[infos.size()];
                            for (int j = 0; j < infos.size(); j++) {
                                processIds[j] = infos.get(j).pid;
                            }
                            Debug.MemoryInfo[] processMemoryInfos = null;
                            if (am != null) {
                                processMemoryInfos = am.getProcessMemoryInfo(processIds);
                            }
                            // Total PSS is in kilobytes and is summed across the group: processes
                            // with 12000 and 3500 give 15500. Null entries are skipped, and an app
                            // whose total is 0 is not reported.
                            int totalPss = 0;
                            if (processMemoryInfos != null && processMemoryInfos.length > 0) {
                                for (Debug.MemoryInfo memoryInfo : processMemoryInfos) {
                                    if (memoryInfo != null) {
                                        totalPss += memoryInfo.getTotalPss();
                                    }
                                }
                            }
                            if (totalPss != 0) {
                                try {
                                    RunningAppInfo info = new RunningAppInfo(processIds, serviceProcessInfo.uid, pkgName, appName, totalPss, packageManager.getApplicationIcon(appInfo), appInfo);
                                    synchronized (this) {
                                        if (scanListener != null) {
                                            scanListener.onAppScanning(info);
                                            scannedApps.add(info);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.error(StringDecryptor.decrypt(""), e.toString());
                                }
                            }
                        }
                    }
                }
                synchronized (this) {
                    if (scanListener != null) {
                        scanListener.onAppScanFinished();
                        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    }
                }
            } else {
                // Below Android N, the process list comes from ProcessLister; the elapsed time is
                // only logged.
                long st = System.currentTimeMillis();
                List<AndroidAppProcess> processes = ProcessLister.listAndroidAppProcesses();
                Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + (System.currentTimeMillis() - st) + StringDecryptor.decrypt(""));
                //处理结果，显示在界面上
                if (processes == null) {
                    // A null listing ends the scan at once, with onAppScanFinished and no results.
                    synchronized (this) {
                        if (scanListener != null) {
                            scanListener.onAppScanFinished();
                            Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        }
                    }
                    return;
                }
                WhiteList whiteList = WhiteListManager.INSTANCE;
                Intent category = new Intent(StringDecryptor.decrypt(""));
                category.addCategory(StringDecryptor.decrypt(""));
                ResolveInfo resolveActivity =
                        packageManager.resolveActivity(category, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveActivity != null && resolveActivity.activityInfo != null) {
                    whiteList.add(resolveActivity.activityInfo.packageName);
                }

                // Groups processes by uid in the same way as the service path, so each app appears
                // once with all its pids.
                SparseArray<List<AndroidAppProcess>> sparseArray = new SparseArray<>();
                for (int i = 0; i < processes.size(); i++) {
                    AndroidAppProcess serviceProcessInfo = processes.get(i);
                    List<AndroidAppProcess> list = sparseArray.get(serviceProcessInfo.uid);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(serviceProcessInfo);
                    sparseArray.put(serviceProcessInfo.uid, list);
                }

                for (int i = 0; i < sparseArray.size(); i++) {
                    List<AndroidAppProcess> infos = sparseArray.get(sparseArray.keyAt(i));
                    if (infos != null && !infos.isEmpty()) {
                        AndroidAppProcess serviceProcessInfo = infos.get(0);
                        String pkgName = serviceProcessInfo.getPackageName();
                        // Uses the same filters as the service path: system uids, the fixed names,
                        // this app itself, the fixed prefix and the white list.
                        if (serviceProcessInfo.uid < 10000
                                || StringDecryptor.decrypt("").equals(pkgName)
                                || StringDecryptor.decrypt("").equals(pkgName)
                                || StringDecryptor.decrypt("").equals(pkgName)
                                || StringDecryptor.decrypt("").equals(pkgName)
                                || StringDecryptor.decrypt("").equals(pkgName)
                                || context.getPackageName().equals(pkgName)
                                || pkgName.startsWith(StringDecryptor.decrypt(""))
                                || whiteList.contains(pkgName)) {
                            continue;
                        }

                        ApplicationInfo appInfo = getApplicationInfo(pkgName);
                        if (appInfo == null) {
                            Logger.error(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + pkgName + StringDecryptor.decrypt(""));
                            continue;
                        }
                        CharSequence appLabel = appInfo.loadLabel(packageManager);
                        String appName = appLabel != null ? appLabel.toString() : pkgName;
                        int[] processIds = new int[infos.size()];
                        for (int j = 0; j < infos.size(); j++) {
                            processIds[j] = infos.get(j).pid;
                        }

                        // Unlike the service path, this path reports an app even when its PSS
                        // total is 0. It also uses the activityManager from init instead of a
                        // fresh lookup.
                        int totalPss = 0;
                        if (activityManager != null) {
                            Debug.MemoryInfo[] processMemoryInfos = activityManager.getProcessMemoryInfo(processIds);
                            if (processMemoryInfos != null && processMemoryInfos.length > 0) {
                                for (Debug.MemoryInfo memoryInfo : processMemoryInfos) {
                                    totalPss += memoryInfo.getTotalPss();
                                }
                            }
                        }
                        try {
                            RunningAppInfo info = new RunningAppInfo(processIds, serviceProcessInfo.uid, pkgName, appName, totalPss, packageManager.getApplicationIcon(appInfo), appInfo);
                            //低于安卓7.0，直接扫描
                            synchronized (this) {
                                if (scanListener != null) {
                                    scanListener.onAppScanning(info);
                                    scannedApps.add(info);
                                }
                            }
                        } catch (Exception e) {
                            Logger.error(StringDecryptor.decrypt(""), e.toString());
                        }
                    }
                }

                synchronized (this) {
                    if (scanListener != null) {
                        scanListener.onAppScanFinished();
                        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    }
                }
            }
        }
    }

    /**
     * Stops each selected app in the list it was given, one after another with a pause between
     * steps, and tells boostListener how far it has got.
     */
    private final class BoostThread extends Thread {
        /**
         * Unselected entries stay in the list and count toward both the step total and the
         * starting memory total.
         */
        private List<RunningAppInfo> pendingApps;

        public BoostThread(List<RunningAppInfo> runningAppList) {
            pendingApps = runningAppList;
        }

        public void syncWithThread() {
            try {
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            synchronized (this) {
                if (boostListener != null) {
                    boostListener.onBoostStart();
                }

                if (pendingApps != null && pendingApps.size() > 0) {
                    // totalCleanMem sums memorySize over all entries, selected or not. remainMem
                    // starts at that total and drops only for apps that were stopped. With sizes
                    // 300, 200 and 100 and the middle one unselected, the listener sees (600, 300)
                    // and then (600, 200), so remainMem does not reach 0.
                    int totalCleanMem = 0;
                    int remainMem = 0;
                    for (RunningAppInfo info : pendingApps) {
                        totalCleanMem += info.memorySize;
                    }
                    int size = pendingApps.size();
                    remainMem = totalCleanMem;
                    for (int i = 0; i < size; i++) {
                        RunningAppInfo info = pendingApps.get(i);
                        if (!info.selected) {
                            continue;
                        }

                        // Always goes through INSTANCE, whichever manager started this thread, and
                        // passes processName as the package to stop.
                        RunningAppManager.INSTANCE.killPackage(info.processName);
                        remainMem -= info.memorySize;
                        if (boostListener != null) {
                            boostListener.onBoostInProgress(totalCleanMem, remainMem);
                            // Step numbers follow the list index, so skipped entries leave gaps:
                            // with the first and third of three entries selected, the listener
                            // sees 1 of 3 and then 3 of 3.
                            boostListener.onBoostProgress(i + 1, size);
                        }

                        // The pause after each stopped app depends on the list size: 1000 ms for
                        // up to 3 entries, 500 ms for 4 to 9, and 300 ms for 10 or more. Five
                        // selected entries out of five add about 2.5 seconds of sleep.
                        long duration = 300;
                        if (size <= 3) {
                            duration = 1000;
                        } else if (size > 3 && size < 10) {
                            duration = 500;
                        }

                        try {
                            Thread.sleep(duration);
                        } catch (InterruptedException e) {
                            // An interrupt is printed, and the loop continues with the next app.
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        // With a null or empty list, the thread still waits 2 seconds before
                        // reporting completion.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Marks the boost as done and queues one reset 30 seconds later. The hasMessages
                // check stops a second boost inside that window from queueing another reset, so
                // the earlier deadline stands.
                boostCompleted = true;
                if(!handler.hasMessages(BOOST_STATUS_RESET)){
                    handler.sendEmptyMessageDelayed(BOOST_STATUS_RESET, 30000);
                }

                if (boostListener != null) {
                    // onBoostFinished, like the other boost callbacks, is called from this
                    // background thread.
                    boostListener.onBoostFinished();
                }
            }
        }
    }


    /**
     * Runs on the Looper of the thread that called init. It clears boostCompleted only for the
     * reset message and returns false, so the Handler's own handleMessage still runs for every
     * message.
     */
    class BoostResetCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + msg.what);
            if (msg != null) {
                if (msg.what == BOOST_STATUS_RESET) {
                    boostCompleted = false;
                }
            }

            return false;
        }
    }
}
