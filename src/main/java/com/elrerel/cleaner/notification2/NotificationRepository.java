/*
 * Keeps an in-memory list of notification records, ordered newest post time first and mirrored to
 * a LitePal database. It sends add, update, remove and load events to three separate listener
 * lists. The single instance lives in a holder class. getInstance stores the application context
 * in a static field before touching the holder, so the constructor can read it on first use. load
 * merges stored rows with the list in memory and keeps each in-memory pendingIntent.
 * syncInstalledApps separately brings a table of apps in line with the activities the package
 * manager resolves. Each listener list and the notifications list is guarded by its own monitor.
 */
package com.elrerel.cleaner.notification2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationAppInfo;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationAppRepository;
import com.elrerel.cleaner.data.db.model.notificationcleaner.NotificationInfo;
import com.elrerel.cleaner.settings.SettingsStore;
import com.elrerel.cleaner.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class NotificationRepository {

    public static final String TAG = "";
    /**
     * Overwritten on every getInstance call, but it is read only once, when the holder class
     * builds the instance.
     */
    private static Context appContext;
    private Context context;
    /**
     * A LinkedList, locked on itself for changes. getNotifications hands out this same object.
     */
    private List<NotificationInfo> notifications;
    private ArrayList<NotificationUpdateListener> updateListeners;
    private ArrayList<NotificationRemoveListener> removeListeners;
    private ArrayList<NotificationLoadListener> loadListeners;
    private Comparator<NotificationInfo> timeComparator;
    private PackageManager packageManager;

    private NotificationRepository() {
        this.context = appContext;
        initialize();
    }

    /**
     * The instance is created when RepositoryHolder is first initialized, which happens after
     * appContext has been assigned here.
     */
    public static NotificationRepository getInstance(Context context) {
        appContext = context.getApplicationContext();
        return RepositoryHolder.INSTANCE;
    }

    private void initialize() {
        notifications = new LinkedList<>();
        updateListeners = new ArrayList<>();
        loadListeners = new ArrayList<>();
        removeListeners = new ArrayList<>();

        // Orders by descending post time: for times 200 and 100 it returns -1, so 200 comes first.
        // Collections.sort is stable, so equal times keep their current order.
        timeComparator = (item0, item1) -> {
            if (item0.getPostTime() > item1.getPostTime()) {
                return -1;
            } else if (item0.getPostTime() < item1.getPostTime()) {
                return 1;
            } else {
                return 0;
            }
        };
    }

    /**
     * For each item in memory, finds the first loaded item with the same id and target package and
     * copies its pendingIntent across. The list is then replaced wholesale, so items found only in
     * memory are dropped. It is called from load while the notifications lock is held.
     */
    private void mergePendingIntents(List<NotificationInfo> loadedNotifications) {
        for (NotificationInfo current : notifications) {
            for (NotificationInfo newNotif : loadedNotifications) {
                if (current.getId() == newNotif.getId()
                        && current.getTargetPackage().equals(newNotif.getTargetPackage())) {
                    newNotif.pendingIntent = current.pendingIntent;
                    break;
                }
            }
        }

        notifications.clear();
        notifications.addAll(loadedNotifications);
    }

    private void notifyUpdated(NotificationInfo updated) {
        // Listeners run on the caller's thread while this list's lock is held. Null entries are
        // skipped.
        synchronized (updateListeners) {
            for (NotificationUpdateListener listener : updateListeners) {
                if (listener != null) {
                    listener.onUpdated(updated);
                }
            }
        }
    }

    /**
     * Called from load only after the list has been sorted and its lock released.
     */
    private void notifyLoaded() {
        synchronized (loadListeners) {
            for (NotificationLoadListener listener : loadListeners) {
                listener.onLoaded();
            }
        }
    }

    private void notifyRemoved(NotificationInfo removed) {
        synchronized (removeListeners) {
            for (NotificationRemoveListener listener : removeListeners) {
                if (listener != null) {
                    listener.onRemoved(removed);
                }
            }
        }
    }

    public void addLoadListener(NotificationLoadListener listener) {
        synchronized (loadListeners) {
            this.loadListeners.add(listener);
        }
    }

    /**
     * Appends without sorting or checking for duplicates, then saves the row with saveOrUpdate and
     * notifies update listeners outside the list lock.
     */
    public void add(NotificationInfo notificationInfo) {
        Logger.error(TAG, StringDecryptor.decrypt(""));
        synchronized (notifications) {
            notifications.add(notificationInfo);
        }
        notificationInfo.saveOrUpdate();
        notifyUpdated(notificationInfo);
    }

    public void addUpdateListener(NotificationUpdateListener listener) {
        synchronized (updateListeners) {
            this.updateListeners.add(listener);
        }
    }

    public void addRemoveListener(NotificationRemoveListener listener) {
        synchronized (removeListeners) {
            this.removeListeners.add(listener);
        }
    }

    /**
     * Returns the live list, not a copy, and the repository keeps changing it under its own lock.
     */
    public List<NotificationInfo> getNotifications() {
        return notifications;
    }

    /**
     * Queries activities that match a decoded action and category. A SettingsStore flag, read by
     * isRateDialogShown, chooses between an initial full save and a diff against the stored apps.
     * Any exception not handled inside is caught at the end and logged at debug level.
     */
    public void syncInstalledApps() {
        try {
            packageManager = context.getPackageManager();

            NotificationAppRepository notificationAppRepository = new NotificationAppRepository(context);
            boolean isSyncApp = SettingsStore.getInstance().isRateDialogShown();
            if (packageManager != null) {
                String action = StringDecryptor.decrypt("");
                Intent intent = new Intent(action, null);
                String category = StringDecryptor.decrypt("");
                intent.addCategory(category);

                List<ResolveInfo> resolvedAppInfoList = null;
                try {
                    resolvedAppInfoList =
                            packageManager.queryIntentActivities(intent, 0);
                } catch (Exception e) {
                    Logger.error(TAG, StringDecryptor.decrypt("") + e.toString());
                    // If the query fails, nothing is saved or deleted and the flag stays
                    // unchanged.
                    return;
                }

                if (isSyncApp) {
                    List<ResolveInfo> tempResolvedAppInfoList = new ArrayList<>();
                    List<NotificationAppInfo> notificationDBList = notificationAppRepository.loadAllAppInfos();

                    if (resolvedAppInfoList != null && resolvedAppInfoList.size() > 0) {
                        for (ResolveInfo resolveInfo : resolvedAppInfoList) {
                            tempResolvedAppInfoList.add(resolveInfo);
                        }
                    }

                    // If loadAllAppInfos returns null, this call saves and deletes nothing.
                    if (notificationDBList != null) {
                        // cases which installed by user
                        List<ResolveInfo> installedAppInfoList = new ArrayList<>();

                        // convert list to map for looking up
                        HashMap<String, NotificationAppInfo> tempNotiDBListMap = new HashMap<>();
                        if (notificationDBList.size() > 0) {
                            for (NotificationAppInfo notificationAppInfo : notificationDBList) {
                                // Keyed by package name, so stored duplicates collapse to the last
                                // entry.
                                tempNotiDBListMap.put(notificationAppInfo.getPackageName(), notificationAppInfo);
                            }
                        }

                        if (tempResolvedAppInfoList.size() > 0) {
                            for (ResolveInfo resolvedAppInfo : tempResolvedAppInfoList) {
                                // Packages that resolve but are absent from the database are new.
                                // For example, with stored {a, b} and resolved {b, c}, c is saved
                                // here and a is deleted below.
                                if (!tempNotiDBListMap.containsKey(resolvedAppInfo.activityInfo.packageName)) {
                                    installedAppInfoList.add(resolvedAppInfo);
                                }
                            }
                        }

                        try {
                            // A NameNotFoundException from saving is only logged, and the cleanup
                            // of removed apps below still runs.
                            if (installedAppInfoList.size() > 0)
                                notificationAppRepository.saveInstalledApps(installedAppInfoList);
                        } catch (PackageManager.NameNotFoundException e) {
                            Logger.error(TAG, StringDecryptor.decrypt("") + e.toString());
                        }

                        // cases which uninstalled by user
                        List<NotificationAppInfo> garbageNotificationAppList = new ArrayList<>();
                        HashMap<String, ResolveInfo> currentResolvedAppInfoListMap = new HashMap<>();

                        for (ResolveInfo resolveInfo : tempResolvedAppInfoList) {
                            // Several resolved activities from one package collapse into one key,
                            // and only package presence matters here.
                            currentResolvedAppInfoListMap.put(resolveInfo.activityInfo.packageName, resolveInfo);
                        }

                        if (notificationDBList != null && notificationDBList.size() > 0) {
                            for (NotificationAppInfo notificationAppInfo : notificationDBList) {
                                if (!currentResolvedAppInfoListMap.containsKey(notificationAppInfo.getPackageName())) {
                                    garbageNotificationAppList.add(notificationAppInfo);
                                }
                            }
                        }

                        // delete all uninstalled apps at once.
                        if (garbageNotificationAppList.size() != 0) {
                            // Deletes all stored apps whose package no longer resolves, in a
                            // single call.
                            notificationAppRepository.deleteAppInfos(garbageNotificationAppList);
                        }
                    }
                } else {
                    // initial sync
                    SettingsStore.getInstance().setRateDialogShown(true);
                    if (resolvedAppInfoList != null && resolvedAppInfoList.size() > 0) {
                        try {
                            notificationAppRepository.saveInstalledApps(resolvedAppInfoList);
                        } catch (PackageManager.NameNotFoundException e) {
                            Logger.error(TAG, StringDecryptor.decrypt("") + e.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
        }
    }

    public void load() {
        // Reads every stored row before taking the lock, so the database read does not block other
        // list operations.
        List<NotificationInfo> loadedNotifications = DataSupport.findAll(NotificationInfo.class);
        synchronized (notifications) {
            // An empty list is simply filled. Otherwise the merge keeps pendingIntent values that
            // exist only in memory.
            if (notifications.isEmpty()) {
                notifications.addAll(loadedNotifications);
            } else {
                mergePendingIntents(loadedNotifications);
            }
            Collections.sort(notifications, timeComparator);
        }
        notifyLoaded();
    }

    public void removeLoadListener(NotificationLoadListener listener) {
        synchronized (loadListeners) {
            if (loadListeners.contains(listener)) {
                loadListeners.remove(listener);
            }
        }
    }

    /**
     * Matches on id and target package. Only the first match is deleted from the database and the
     * list. Remove listeners are called while the notifications lock is held. With no match,
     * nothing happens.
     */
    public void remove(NotificationInfo notificationInfo) {
        synchronized (notifications) {
            NotificationInfo removedNotification = null;

            for (NotificationInfo currentNotification : notifications) {
                if (currentNotification.getId() == notificationInfo.getId()
                        && currentNotification.getTargetPackage().equals(notificationInfo.getTargetPackage())) {
                    removedNotification = currentNotification;
                    break;
                }
            }

            if (removedNotification != null) {
                removedNotification.delete();
                notifications.remove(removedNotification);
                notifyRemoved(removedNotification);
            }
        }
    }

    public void removeUpdateListener(NotificationUpdateListener listener) {
        synchronized (updateListeners) {
            if (updateListeners.contains(listener)) {
                updateListeners.remove(listener);
            }
        }
    }

    public void removeRemoveListener(NotificationRemoveListener listener) {
        synchronized (removeListeners) {
            if (removeListeners.contains(listener)) {
                removeListeners.remove(listener);
            }
        }
    }

    /**
     * Swaps the matching item for the given object and re-sorts. With no match the list is left
     * unchanged, but the row is still written by id and update listeners are still notified.
     */
    public void update(NotificationInfo notificationInfo) {
        Logger.error(TAG, StringDecryptor.decrypt(""));
        synchronized (notifications) {
            NotificationInfo removedNotification = null;
            for (NotificationInfo currentNotification : notifications) {
                if (currentNotification.getId() == notificationInfo.getId()
                        && currentNotification.getTargetPackage().equals(notificationInfo.getTargetPackage())) {
                    removedNotification = currentNotification;
                    break;
                }
            }
            if (removedNotification != null) {
                notifications.remove(removedNotification);
                notifications.add(notificationInfo);
            }
            Collections.sort(notifications, timeComparator);
        }
        // Runs after the lock is released and writes the record's fields to the row with this id.
        notificationInfo.update(notificationInfo.getId());
        notifyUpdated(notificationInfo);
    }

    public interface NotificationUpdateListener {
        void onUpdated(NotificationInfo updated);
    }

    public interface NotificationRemoveListener {
        void onRemoved(NotificationInfo removed);
    }

    public interface NotificationLoadListener {
        void onLoaded();
    }

    /**
     * Class initialization runs only once, so INSTANCE is built on first access, which is the
     * first getInstance call.
     */
    private static class RepositoryHolder {
        public static NotificationRepository INSTANCE = new NotificationRepository();
    }
}
