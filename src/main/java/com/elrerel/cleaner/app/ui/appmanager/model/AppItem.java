/*
 * Holds one installed application's display data for the app manager: label, icon, version, sizes
 * and install date. The constructor resolves the label and install date at once, and the icon is
 * loaded later through loadIcon. In both loaders, whether the APK at sourceDir still exists
 * decides between asking PackageManager and using a fallback.
 */
package com.elrerel.cleaner.app.ui.appmanager.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.smart.tool.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 存一些APK信息
 *
 */
public class AppItem extends AppStats {
    static {
        Pattern.compile(StringDecryptor.decrypt(""));
    }

    final File apkFile;
    public ApplicationInfo appInfo;
    public String label;
    public Drawable icon;
    public boolean iconLoaded;
    public long sizeBytes;
    public int versionCode;
    public String versionName;
    public boolean selected;
    public String cachePath;
    public long dataSize;
    public long cacheSize;
    public String dataPath;
    public String installDate;
    public long installTime;
    public long lastUsed;

    public AppItem(Context context, ApplicationInfo applicationInfo, long lastUsed) {
        apkFile = new File(applicationInfo.sourceDir);
        this.appInfo = applicationInfo;
        // -1 stays until a size is assigned, and BY_SIZE sorts such items last.
        this.sizeBytes = -1;
        // Every new item starts selected.
        this.selected = true;
        loadLabel(context);
        loadInstallDate(context);
    }


    void loadInstallDate(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            android.content.pm.PackageInfo packageInfo = pm.getPackageInfo(
                    appInfo.packageName, 0);
            installTime = packageInfo.firstInstallTime;
            installDate = formatDate(context, installTime);
        } catch (PackageManager.NameNotFoundException e) {
            // For an unknown package, installTime becomes 0 and installDate is Date(0).toString(),
            // which has a different text format from formatDate.
            installDate = new Date(0).toString();
            installTime = 0;
        }
    }

    public boolean loadIcon(Context context, PackageManager pm) {
        // Returns true only when this call loaded the real icon. A missing APK gets the fallback
        // drawable with iconLoaded false, so a later call, once the APK exists, replaces the
        // fallback with the real icon.
        if (icon == null) {
            if (apkFile.exists()) {
                icon = appInfo.loadIcon(pm);
                return true;
            } else {
                iconLoaded = false;
                icon = context.getResources().getDrawable(
                        R.mipmap.bu);
            }
        } else {
            if (!iconLoaded) {
                if (apkFile.exists()) {
                    iconLoaded = true;
                    icon = appInfo.loadIcon(pm);
                    return true;
                }
            }
        }
        return false;
    }

    void loadLabel(Context context) {
        // Runs while label is null or iconLoaded is false. A missing APK falls back to the package
        // name, as does a null label from PackageManager.
        if (label == null || !iconLoaded) {
            if (!apkFile.exists()) {
                iconLoaded = false;
                label = appInfo.packageName;
            } else {
                iconLoaded = true;
                final PackageManager pm = context.getPackageManager();
                CharSequence label = appInfo.loadLabel(pm);
                this.label = label != null ? label.toString() : appInfo.packageName;
            }
        }
    }

    public String formatDate(Context context, long date) {
        DateFormat format = DateFormat.getDateInstance();
        Date d = new Date(date);
        return format.format(d);
    }
}
