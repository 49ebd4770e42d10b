package com.elrerel.cleaner.lock.app.core.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elrerel.cleaner.app.ui.applock.databases.bean.CommLockInfo;
import com.elrerel.cleaner.utils.concurrent.HandlerScheduler;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app lock table: one {@link CommLockInfo} row per launcher app.
 * A protected app has isSetUnLock == false; it is locked (isLocked) until its pattern is drawn and
 * locked again by {@link #relock(String)}.
 */
public class LockInfoManager {

    private static final String WHERE_PACKAGE = "packageName = ?";

    private static volatile LockInfoManager sInstance;
    private static Context appContext;

    private final Comparator<CommLockInfo> appComparator = (info1, info2) -> {
        String name1 = info1.getAppName() == null ? "" : info1.getAppName();
        String name2 = info2.getAppName() == null ? "" : info2.getAppName();
        return name1.compareToIgnoreCase(name2);
    };

    private LockInfoManager() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        final LockInfoManager manager = getInstance();
        HandlerScheduler.execute(manager::syncInstalledApps);
    }

    public static LockInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (LockInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new LockInfoManager();
                }
            }
        }
        return sInstance;
    }

    /** Adds a row (unprotected) for every new launcher app and drops the rows of apps that are gone. */
    public synchronized void syncInstalledApps() {
        if (appContext == null) {
            return;
        }
        PackageManager packageManager = appContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launcherApps = packageManager.queryIntentActivities(intent, 0);

        Set<String> installed = new HashSet<>();
        for (ResolveInfo resolveInfo : launcherApps) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (!packageName.equals(appContext.getPackageName())) {
                installed.add(packageName);
            }
        }
        Set<String> known = new HashSet<>();
        for (CommLockInfo info : DataSupport.findAll(CommLockInfo.class)) {
            if (!installed.contains(info.getPackageName())) {
                DataSupport.deleteAll(CommLockInfo.class, WHERE_PACKAGE, info.getPackageName());
            } else {
                known.add(info.getPackageName());
            }
        }
        List<CommLockInfo> newInfos = new ArrayList<>();
        for (ResolveInfo resolveInfo : launcherApps) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (installed.contains(packageName) && known.add(packageName)) {
                String appName = resolveInfo.loadLabel(packageManager).toString();
                newInfos.add(new CommLockInfo(packageName, appName, false, true));
            }
        }
        DataSupport.saveAll(newInfos);
    }

    public List<CommLockInfo> getAllLockInfos() {
        List<CommLockInfo> infos = DataSupport.findAll(CommLockInfo.class);
        Collections.sort(infos, appComparator);
        return infos;
    }

    public List<CommLockInfo> getLockInfos() {
        return getAllLockInfos();
    }

    public List<CommLockInfo> queryLockInfos(String appName) {
        List<CommLockInfo> infos = DataSupport.where("appName like ?", "%" + appName + "%").find(CommLockInfo.class);
        Collections.sort(infos, appComparator);
        return infos;
    }

    /** The user protects the app: it is locked from now on. */
    public void addLockedApp(String packageName) {
        updateLockState(packageName, true);
    }

    /** The user stops protecting the app. */
    public void removeLockedApp(String packageName) {
        updateLockState(packageName, false);
    }

    public void setAppUnlocked(String packageName, boolean isSetUnLock) {
        ContentValues values = new ContentValues();
        values.put("isSetUnLock", isSetUnLock);
        DataSupport.updateAll(CommLockInfo.class, values, WHERE_PACKAGE, packageName);
    }

    public boolean isLocked(String packageName) {
        for (CommLockInfo info : DataSupport.where(WHERE_PACKAGE, packageName).find(CommLockInfo.class)) {
            if (info.isLocked()) {
                return true;
            }
        }
        return false;
    }

    /** True when the app is not protected, so there is nothing to lock again. */
    public boolean isRecentlyUnlocked(String packageName) {
        for (CommLockInfo info : DataSupport.where(WHERE_PACKAGE, packageName).find(CommLockInfo.class)) {
            if (info.isSetUnLock()) {
                return true;
            }
        }
        return false;
    }

    /** Locks a protected app again after its unlock session. */
    public void relock(String packageName) {
        ContentValues values = new ContentValues();
        values.put("isLocked", true);
        DataSupport.updateAll(CommLockInfo.class, values, WHERE_PACKAGE + " AND isSetUnLock = ?", packageName, "0");
    }

    /** The pattern was drawn for the app: it stays open until {@link #relock(String)}. */
    public void unlockPackage(String packageName) {
        updateLockState(packageName, false);
    }

    public void recordUnlock(String packageName) {
        unlockPackage(packageName);
    }

    private void updateLockState(String packageName, boolean isLocked) {
        ContentValues values = new ContentValues();
        values.put("isLocked", isLocked);
        DataSupport.updateAll(CommLockInfo.class, values, WHERE_PACKAGE, packageName);
    }
}
