/*
 * Polls the foreground app about every 100 ms on a HandlerScheduler task and shows an unlock
 * screen whenever that app is locked. doWork copies an input flag into threadIsTerminate, which is
 * true while polling should continue, and starts checkData. A main-looper handler receives intents
 * forwarded as message 2457. One action records the last unlocked package and time. Another stores
 * the current time, relocks the saved package if a setting allows, and stops polling. A third
 * restarts polling. Locked apps get either a floating window, through the handler, or a lock
 * activity.
 */
package com.elrerel.cleaner.app.ui.applock.worker;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.applock.gui.LockDeleteAppPasswordAct;
import com.elrerel.cleaner.app.ui.floating.FloatingWindowManager;
import com.elrerel.cleaner.lock.app.core.manager.LockInfoManager;
import com.elrerel.cleaner.lock.app.core.session.LockSessionTracker;
import com.elrerel.cleaner.utils.ManufacturerUtils;
import com.elrerel.cleaner.utils.PrefsManager;
import com.elrerel.cleaner.utils.concurrent.HandlerScheduler;
import com.elrerel.cleaner.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 锁核心上锁线程
 *  对桌面前台程序进行监测，已上锁的应用显示解锁界面
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LockLockMasterWorker extends Worker {

    /**
     * Message code that routes a package name to the main-thread handler so the floating unlock
     * window can be shown there.
     */
    public static final int SHOW_UNLOCK_WINDOW = 123;

    public static final String UNLOCK_ACTION =
            StringDecryptor.decrypt("");
    public static final String LOCK_SERVICE_LASTTIME =
            StringDecryptor.decrypt("");
    public static final String LOCK_SERVICE_LASTAPP =
            StringDecryptor.decrypt("");
    public static final String TAG =  LockLockMasterWorker.class.getSimpleName();

    /**
     * These are static, so each new worker overwrites them for every instance.
     */
    private static ActivityManager activityManager;
    private static Context applicationContext;
    private static LockInfoManager mLockInfoManager;
    /**
     * Read once in the constructor, so a later change to the stored setting only takes effect when
     * a new worker is created.
     */
    private boolean lockState;
    /**
     * The loop condition in checkData. It is cleared by onStopped, by an exception in the loop,
     * and by the handler's stop action.
     */
    public AtomicBoolean threadIsTerminate = new AtomicBoolean(false);
    // 最后解锁时间
    private static long lastUnlockTimeSeconds = 0;
    private static String lastUnlockPackageName = "";
    private static boolean isLockOffScreenTime = false;

    /**
     * Refreshed from LockSessionTracker on each pass that is not skipped.
     */
    public String savePkgName;
    /**
     * This handler is registered with HandlerScheduler in the constructor, so dispatched messages,
     * including intents forwarded by the receiver, are handled here on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 2457: 由广播转发的 Intent 消息
            if (msg.what == 2457) {
                // The relock setting defaults to true when unset, and the second setting defaults
                // to false.
                boolean lockSetting = PrefsManager.getInstance()
                        .getBooleanWithDefault(
                        StringDecryptor.decrypt(""),
                        true);
                boolean screenSetting = PrefsManager.getInstance()
                        .getBooleanWithDefault(StringDecryptor.decrypt(""), false);
                Intent intent = (Intent) msg.obj;
                String action = intent.getAction();
                if (action.equals(StringDecryptor.decrypt(""))) {
                    lastUnlockPackageName = intent.getStringExtra(
                            StringDecryptor.decrypt(""));
                    // Keeps the previous time when the intent carries no such extra.
                    lastUnlockTimeSeconds = intent.getLongExtra(
                            StringDecryptor.decrypt(""), lastUnlockTimeSeconds);
                } else if (action.equals(StringDecryptor.decrypt(""))) {
                    long currentTime = System.currentTimeMillis();
                    PrefsManager.getInstance().putLong(StringDecryptor.decrypt(""),
                            currentTime);
                    // Writes the same timestamp to prefs and to the session tracker, so the unlock
                    // timeout in checkData counts from this moment.
                    LockSessionTracker.setLastUnlockTime(currentTime);
                    if (lockSetting) {
                        if (!TextUtils.isEmpty(LockSessionTracker.getSavedPackageName())) {
                            mLockInfoManager.relock(LockSessionTracker.getSavedPackageName());
                        }
                    }
                    // Stops polling in two ways: the loop condition becomes false, and the task
                    // registered under TAG is stopped.
                    threadIsTerminate.set(false);
                    HandlerScheduler.stop(TAG);
                } else if (action.equals(StringDecryptor.decrypt(""))) {
                    // The flag must be true before restarting, because checkData exits at once
                    // when it is false.
                    threadIsTerminate.set(true);
                    doJob();
                }
            } else if(msg.what == SHOW_UNLOCK_WINDOW){
                String topPackage = (String) msg.obj;
                passwordLockWindow(topPackage);
            }
            return false;
        }
    });


    public LockLockMasterWorker(@NonNull Context context,
                                @NonNull WorkerParameters workerParams) {
       super(context, workerParams);
        try {
            applicationContext = context;
            lockState = PrefsManager.getInstance()
                    .getBoolean(StringDecryptor.decrypt(""));

            mLockInfoManager = LockInfoManager.getInstance();
            activityManager =  ContextCompat.getSystemService(context, ActivityManager.class);
            // Registration lets HandlerScheduler.dispatchMessage reach this worker's handler.
            HandlerScheduler.addHandler(handler);
            threadIsTerminate.set(true);
        } catch (Exception e) {
            // 不处理
        }
    }

    /**
     * 上锁检测
     */
    private void checkData() {
        // Runs until the flag is cleared or the thread is found interrupted. Each pass ends with a
        // 100 ms sleep.
        while (threadIsTerminate.get() && !Thread.interrupted()) {
            // 获得顶部运行程序包名
            String topPackage = getLauncherTopApp(applicationContext, activityManager);
            // 锁未开启、在白名单内或包名为空时跳过本次检测
            if (!lockState || inWhiteList(topPackage) || TextUtils.isEmpty(topPackage)) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Logger.error(TAG, StringDecryptor.decrypt("")
                            + e.toString());
                }
                continue;
            }

            boolean lockInfoInSession = LockSessionTracker.isLockEnabledSession();
            savePkgName = LockSessionTracker.getSavedPackageName();
            // 回到桌面后，对之前解锁的应用重新上锁
            if (isHome(topPackage) && !TextUtils.isEmpty(savePkgName)
                    && !savePkgName.equals(topPackage)) {
                // Relocks the saved app only when the user has moved to a home screen, the app was
                // not recently unlocked, and either session lock is off or the timeout has passed.
                // For example, an app unlocked at 10000 ms with a 5000 ms timeout, checked at
                // 16000 ms, gives 6000 > 5000, so it is relocked.
                if (!mLockInfoManager.isRecentlyUnlocked(savePkgName)) {
                    long unlockTimeInSession = LockSessionTracker.getLastUnlockTime();
                    long unlockTimeout = LockSessionTracker.getTimeoutMillis();
                    if (!lockInfoInSession || System.currentTimeMillis() - unlockTimeInSession > unlockTimeout) {
                        mLockInfoManager.relock(savePkgName);
                    }
                }
            }

            // 已上锁的应用显示解锁界面
            if (mLockInfoManager.isLocked(topPackage)) {
                // On target vendors the floating window is shown through the main-thread handler.
                // Elsewhere the lock activity is started directly from this thread. Either path
                // repeats on each pass while the locked app stays on top.
                if (ManufacturerUtils.isTargetVendor()) {
                    Message message = new Message();
                    message.what = SHOW_UNLOCK_WINDOW;
                    message.obj = topPackage;
                    handler.sendMessage(message);
                } else {
                    passwordLock(topPackage);
                }
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Logger.error(TAG, StringDecryptor.decrypt("")
                        + e.toString());
            }
        }
    }

    private void doJob() {
        // Runs checkData under the name TAG, the same name the handler later passes to
        // HandlerScheduler.stop.
        HandlerScheduler.start(TAG, () -> {
            try {
                checkData();
            } catch (Exception e) {
                // A runtime failure ends polling by clearing the flag, and the exception is not
                // rethrown.
                threadIsTerminate.set(false);
            }
            return null;
        });
    }

    /**
     * 返回桌面列表
     */
    private List<String> getHomes(){
        // Collects the package of every activity that answers the launcher intent. Since isHome
        // calls this, the query runs again on every loop pass that reaches it. A lookup failure
        // returns whatever was collected so far.
        List<String> names = new ArrayList<>();
        PackageManager packageManager = applicationContext
                .getPackageManager();
        Intent intent = new Intent(StringDecryptor.decrypt(""));
        intent.addCategory(StringDecryptor.decrypt(""));
        if(null != packageManager){
            try {
                List<ResolveInfo> resolveInfo = packageManager
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo == null || resolveInfo.isEmpty()) {
                    return names;
                }
                for (ResolveInfo ri : resolveInfo) {
                    names.add(ri.activityInfo.packageName);
                }
            } catch (Exception ex) {
            }
        }
        return names;
    }

    /**
     * 获得最上层的activity
     */
    private String getLauncherTopApp(Context context, ActivityManager am) {
        // Below API 21 it reads the top task. From API 21 it scans usage events from one minute
        // ago to 2.5 s ahead and keeps the last MOVE_TO_FOREGROUND package, so the most recent
        // move to the foreground wins. If nothing is found it returns an empty string, which
        // checkData treats as a skip.
        if (Build.VERSION.SDK_INT < 21) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
                return runningTaskInfos.get(0).topActivity.getPackageName();
            }
        } else {
            String topApp = "";
            UsageStatsManager usageStatsManager = ContextCompat.getSystemService(context, UsageStatsManager.class);
            final long end = System.currentTimeMillis();
            final long begin = end - 60 * 1000;
            final UsageEvents.Event event = new UsageEvents.Event();
            final UsageEvents usageEvents = usageStatsManager.queryEvents(begin, end + 2500);
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    topApp = event.getPackageName();
                }
            }
            if (!TextUtils.isEmpty(topApp)) {
                return topApp;
            }
        }
        return "";
    }

    /**
     * 白名单列表
     */
    private boolean inWhiteList(String packageName){
        // Two fixed packages, plus those on the floating manager's whitelist, are skipped by
        // checkData.
        return packageName.equals(StringDecryptor.decrypt(""))
                || packageName.equals(StringDecryptor.decrypt(""))
                || FloatingWindowManager.getInstance().isWhitelisted(packageName);
    }

    /**
     * 是否为Home
     */
    private boolean isHome(String packageName){
        // A package counts as home if it is a launcher, or if its name contains either of two
        // fixed substrings.
        return getHomes().contains(packageName)
                || packageName.contains(StringDecryptor.decrypt(""))
                || packageName.contains(StringDecryptor.decrypt(""));
    }

    /**
     * 通过activity实现上锁
     */
    private void passwordLock(String packageName){
        Intent intent = new Intent(applicationContext,
                LockDeleteAppPasswordAct.class);
        intent.putExtra(StringDecryptor.decrypt(""),
                packageName);
        intent.putExtra(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""));
        // NEW_TASK is needed to start an activity from the application context. SINGLE_TOP reuses
        // the lock screen when it is already on top, because the loop asks for it again about
        // every 100 ms.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        applicationContext.startActivity(intent);
    }

    /**
     * 通过WindowsManager实现上锁
     */
    private void passwordLockWindow(String packageName){
        // If the window cannot be shown, nothing happens, and the next loop pass tries again.
        if (FloatingWindowManager.getInstance().canShowWindow(applicationContext)) {
            FloatingWindowManager.getInstance().showUnlockWindow(applicationContext, packageName);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        Data data = getInputData();
        // The input flag defaults to true, so a worker scheduled without input data starts
        // polling.
        threadIsTerminate.set(data.getBoolean(StringDecryptor.decrypt(""), true));
        doJob();
        // Returns success right after starting the loop; polling continues on the HandlerScheduler
        // task rather than inside doWork.
        return Result.success();
    }

    @Override
    public void onStopped() {
        // Clearing the flag ends checkData at its next condition check.
        threadIsTerminate.set(false);
    }
}
