/*
 * Keeps the notification-cleaner app table in step with a caller-supplied list of resolved
 * activities and with a whitelist bundled as a resource array. The constructor loads that
 * whitelist once. saveInstalledApps turns each ResolveInfo into a NotificationAppInfo, flags
 * whitelisted packages, drops excluded and duplicate packages, and saves the batch through
 * LitePal. loadAllAppInfos reads the table back with whitelisted apps first and the rest ordered
 * by label. isWhitePackage, updateWhiteState and deleteAppInfos each query, update or delete rows
 * by a condition that takes the package name as its argument.
 */
package com.elrerel.cleaner.data.db.model.notificationcleaner;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class NotificationAppRepository {

    /**
     * Package-private and filled only in the constructor. contains scans it linearly, so each
     * lookup costs time in proportion to its size.
     */
    List<String> whiteList = new ArrayList<>();
    private PackageManager packageManager;
    private Context context;

    public NotificationAppRepository(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        String[] whitePackageArray = context.getResources().getStringArray(R.array.notification_white_list);
        Collections.addAll(whiteList, whitePackageArray);
    }

    /**
     * Keeps the first entry seen for each package name and drops the later ones. Input order is
     * not kept, because results come out in HashMap iteration order. For example, [a, b, a2] with
     * a and a2 sharing a package yields a and b in either order.
     */
    private List<NotificationAppInfo> removeDuplicatePackages(List<NotificationAppInfo> source) {
        HashMap<String, NotificationAppInfo> map = new HashMap<>();

        Iterator<NotificationAppInfo> iterator = source.iterator();
        while (iterator.hasNext()) {
            NotificationAppInfo info = iterator.next();
            if (!map.containsKey(info.getPackageName())) {
                map.put(info.getPackageName(), info);
            }
        }
        Set<Map.Entry<String, NotificationAppInfo>> entrySet = map.entrySet();
        List<NotificationAppInfo> list = new ArrayList<>();
        for (Map.Entry<String, NotificationAppInfo> entry : entrySet) {
            list.add(entry.getValue());
        }
        return list;
    }

    private boolean isInWhiteList(String packageName) {
        return whiteList.contains(packageName);
    }

    /**
     * Runs one delete per item, so a package listed twice is deleted twice, and the second delete
     * removes nothing. The method is synchronized with saveInstalledApps, so on one instance a
     * delete and a bulk save never interleave.
     */
    public synchronized void deleteAppInfos(List<NotificationAppInfo> infos) {
        for (NotificationAppInfo info : infos) {
            DataSupport.deleteAll(NotificationAppInfo.class, StringDecryptor.decrypt(""), info.getPackageName());
        }
    }

    /**
     * Puts whitelisted apps before all others. Two whitelisted apps compare equal. Two others are
     * ordered by appName with String.compareTo, which is case-sensitive, so "Zoo" sorts before
     * "apple". A null item or a null name makes the pair compare equal.
     */
    private Comparator<NotificationAppInfo> appComparator = (first, second) -> {
        if (first == null || second == null) {
            return 0;
        }
        if ((first.isWhite() && !second.isWhite())) {
            return -1;
        } else if (!first.isWhite() && second.isWhite()) {
            return 1;
        }
        // The earlier checks have already handled a mixed pair, so reaching this line with either
        // app whitelisted means both are whitelisted.
        if (first.isWhite() || second.isWhite()) {
            return 0;
        }

        if (first.getAppName() == null || second.getAppName() == null) {
            return 0;
        }

        return first.getAppName().compareTo(second.getAppName());
    };

    /**
     * Sorts in memory on every call. Collections.sort is stable, so items that compare equal keep
     * the order the query returned them in.
     */
    public List<NotificationAppInfo> loadAllAppInfos() {
        List<NotificationAppInfo> packageInfos = DataSupport.findAll(NotificationAppInfo.class);
        if (packageInfos != null && appComparator != null) {
            Collections.sort(packageInfos, appComparator);
        }
        return packageInfos;
    }

    /**
     * If getApplicationInfo throws NameNotFoundException for any package, the whole call ends
     * before saveAll, so nothing from the batch is stored. Duplicates are removed only within this
     * batch, not against rows saved by earlier calls.
     */
    public synchronized void saveInstalledApps(List<ResolveInfo> installedPackages) throws PackageManager.NameNotFoundException {
        List<NotificationAppInfo> infos = new ArrayList<>();
        for (ResolveInfo resolveInfo : installedPackages) {
            boolean isWhitePackage = isInWhiteList(resolveInfo.activityInfo.packageName);
            NotificationAppInfo info = new NotificationAppInfo(resolveInfo.activityInfo.packageName, isWhitePackage);

            // The label is looked up per ResolveInfo, so a package with several resolved
            // activities is looked up once per activity before duplicates are removed.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(info.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);

            String appName = packageManager.getApplicationLabel(applicationInfo).toString();

            // Skips this app's own package and two more package names that StringDecryptor
            // supplies.
            if (!info.getPackageName().equals(context.getPackageName()) && !info.getPackageName().equals(StringDecryptor.decrypt("")) && !info.getPackageName().equals(StringDecryptor.decrypt(""))) {
                if (isWhitePackage) {
                    info.setIsWhite(true);
                } else {
                    info.setIsWhite(false);
                }
                info.setAppName(appName);
                infos.add(info);
            }
        }
        // Duplicates are removed before saving, so one row is written per package in this batch.
        DataSupport.saveAll(removeDuplicatePackages(infos));
    }

    /**
     * Returns true if any stored row matching the package is whitelisted. It returns false if no
     * row matches or if every matching row is false.
     */
    public boolean isWhitePackage(String packageName) {
        List<NotificationAppInfo> packageInfos = DataSupport.where(StringDecryptor.decrypt(""), packageName).find(NotificationAppInfo.class);
        for (NotificationAppInfo packageInfo : packageInfos) {
            if (packageInfo.isWhite()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the new flag into every matching row. If no row matches, nothing changes and no row
     * is created.
     */
    public void updateWhiteState(String packageName, boolean whiteState) {
        ContentValues values = new ContentValues();
        values.put(StringDecryptor.decrypt(""), whiteState);

        DataSupport.updateAll(NotificationAppInfo.class, values, StringDecryptor.decrypt(""), packageName);
    }


}
