/*
 * Package-manager helpers that check whether an activity is still usable, list installed packages
 * and test whether a given package is installed. getInstalledPackageList first asks for all
 * installed packages. If that yields nothing, it builds the list from activities that match an
 * intent query instead, skipping this app and one further package. It wraps each match's
 * ApplicationInfo in a bare PackageInfo.
 */
package com.elrerel.cleaner.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.elrerel.cleaner.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    public static boolean isActivityGone(FragmentActivity fragmentActivity) {
        // isDestroyed exists only from API 17, so older devices rely on the null and isFinishing
        // checks alone.
        return fragmentActivity == null || fragmentActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragmentActivity.isDestroyed());
    }

    /**
     * Synchronized on the class, so concurrent callers build their lists one at a time.
     */
    public static synchronized List<PackageInfo> getInstalledPackageList(Context context) {
        List<PackageInfo> packageList = new ArrayList<>();
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            if (installedPackages != null && installedPackages.size() > 0) {
                packageList.addAll(installedPackages);
            } else {
                Intent intent = new Intent(StringDecryptor.decrypt(""), null);
                intent.addCategory(StringDecryptor.decrypt(""));
                for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
                    if (!resolveInfo.activityInfo.packageName.equals(context.getPackageName()) && !resolveInfo.activityInfo.packageName.equals(StringDecryptor.decrypt(""))) {
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(resolveInfo.activityInfo.packageName, 0);
                        // These PackageInfo objects carry only packageName and applicationInfo;
                        // all other fields keep their defaults.
                        PackageInfo packageInfo = new PackageInfo();
                        packageInfo.applicationInfo = applicationInfo;
                        packageInfo.packageName = resolveInfo.activityInfo.packageName;
                        packageList.add(packageInfo);
                    }
                }
            }
        } catch (Exception e) {
            // Ignored; whatever was collected so far is returned.
        }
        return packageList;
    }

    public static boolean isPackageInstalled(String packageName, PackageManager pm) {
        try {
            // Flags of 0 request no extra details, because only whether the lookup succeeds
            // matters.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
