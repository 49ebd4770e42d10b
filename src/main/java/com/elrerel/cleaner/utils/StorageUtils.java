/*
 * Collects one package's storage statistics on each storage volume. From API 26, it lists the
 * volumes from StorageManager, maps each to a UUID, resolves the package's uid and asks
 * StorageStatsManager for that uid's stats. Before adding each result it logs the app, cache, data
 * and total sizes in megabytes. Below API 26 it returns null rather than a list, so callers must
 * handle both null and an empty list.
 */
package com.elrerel.cleaner.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.utils.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import androidx.core.content.ContextCompat;

public class StorageUtils {
    public static List<StorageStats> getStorageStatsList(Context context, String packageName) throws Exception {
        List<StorageStats> statsList = null;
        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + packageName);
        // StorageStatsManager and StorageVolume.getUuid exist only from API 26, which is why older
        // releases get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            statsList = new ArrayList<>();
            StorageStatsManager storageStatsManager = ContextCompat.getSystemService(context, StorageStatsManager.class);
            for (StorageVolume volume : ContextCompat.getSystemService(context, StorageManager.class).getStorageVolumes()) {
                String uuid = volume.getUuid();
                Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + uuid);
                Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + volume.isRemovable());
                // The uid is looked up again for each volume. An unknown package gives -1, which
                // is still passed to queryStatsForUid.
                int packageUid = getPackageUid(context, packageName);
                try {
                    // The primary shared volume reports a null UUID, so
                    // StorageManager.UUID_DEFAULT is used for it. An id not in standard UUID form
                    // makes fromString throw IllegalArgumentException, which is caught below.
                    UUID volumeUuid = uuid == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuid);
                    StorageStats stats = storageStatsManager.queryStatsForUid(volumeUuid, packageUid);
                    long appBytes = stats.getAppBytes();
                    // Sizes are logged in decimal megabytes, so 5,000,000 bytes logs as 5.0.
                    Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + (((double) appBytes) / 1000.0d / 1000.0d) + StringDecryptor.decrypt(""));
                    long cacheBytes = stats.getCacheBytes();
                    Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + (((double) cacheBytes) / 1000.0d / 1000.0d) + StringDecryptor.decrypt(""));
                    long dataBytes = stats.getDataBytes();
                    Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + (((double) dataBytes) / 1000.0d / 1000.0d) + StringDecryptor.decrypt(""));
                    Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + (((double) (appBytes + cacheBytes + dataBytes)) / 1000.0d / 1000.0d) + StringDecryptor.decrypt(""));
                    statsList.add(stats);
                } catch (IOException | IllegalArgumentException e) {
                    // A volume whose query fails is logged and skipped, so the list can hold fewer
                    // entries than there are volumes.
                    e.printStackTrace();
                }
            }
        }
        return statsList;
    }

    private static int getPackageUid(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // GET_META_DATA is requested, but only the uid is read.
            return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
