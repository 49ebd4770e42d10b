/*
 * Represents one APK archive found on storage as a selectable scan result. It can be selected only
 * when its package is already installed, and then it starts checked. Its size is measured on the
 * first request and cached, deletion removes the file by its path, and the icon comes from the
 * archive's ApplicationInfo through Glide.
 */
package com.elrerel.cleaner.scan.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.scan.model.ScanType;
import com.elrerel.cleaner.cache.util.FileUtils;

import java.io.File;

public class ApkScanItem extends ScanItem {
    public String label;
    public String path;
    public ApplicationInfo appInfo;

    public ApkScanItem(Context context, String label, String packageName, String path, boolean isInstalled, ApplicationInfo appInfo) {
        ScanType type = ScanType.APK_FILES;
        this.context = context;
        this.label = label;
        this.path = path;
        // Checkable only when the archive's package is installed on the device.
        this.setCheckable(isInstalled);
        this.appInfo = appInfo;
        // Starts checked exactly when it is checkable.
        this.setChecked(this.isCheckable());
    }

    @Override
    public void delete() {
        FileUtils.deleteRecursive(new File(path));
    }

    @Override
    public long getSize() {
        // Measured only once; an empty path leaves size at -1.
        if (size < 0 && !TextUtils.isEmpty(path)) {
            size = FileUtils.getPathSize(path);
        }
        return size;
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public void loadIcon(ImageView view) {
        if (view != null && appInfo != null) {
            RequestBuilder<Drawable> r = Glide.with(context)
                    .as(Drawable.class)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            // The source paths in appInfo were pointed at the archive by ApkScanTask, so the icon
            // is read from the file itself.
            r.load(appInfo.loadIcon(context.getPackageManager()));
            r.into(view);
        }
    }
}
