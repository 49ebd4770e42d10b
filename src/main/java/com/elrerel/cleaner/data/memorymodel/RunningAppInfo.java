/*
 * Describes one running app for a memory list: process ids, process name, label, memory size,
 * selection flag, icon and ApplicationInfo. compareTo orders entries by memorySize from largest to
 * smallest, so sorting a list puts the heaviest app first. loadIcon hands the stored icon Drawable
 * to Glide, after checking that the view and its activity can still take a load.
 */
package com.elrerel.cleaner.data.memorymodel;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrerel.cleaner.StringDecryptor;

import java.util.Arrays;

public class RunningAppInfo extends BaseJunkInfo implements Comparable<RunningAppInfo> {

    public int[] pids;
    public int pid;
    public String processName;
    public String label;
    public int memorySize;
    public boolean selected;
    public ApplicationInfo appInfo;

    /** 应用包图标. */
    public Drawable icon;

    @Override
    public int compareTo(RunningAppInfo another) {
        // The order is reversed: for sizes 300 and 100, the 300 entry returns -1 and sorts first.
        // Equal sizes return 0.
        return (this.memorySize > another.memorySize) ? -1 : (this.memorySize == another.memorySize) ? 0 : 1;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void loadIcon(ImageView imageView) {
        if (imageView != null && appInfo != null
                && imageView.getContext() != null) {
            // Activity.isDestroyed exists only from API 17, so on older versions this check is
            // skipped and the load always goes ahead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (imageView.getContext() instanceof Activity) {
                    // Glide.with throws for a destroyed activity, so the method returns here
                    // instead of loading.
                    if (((Activity) imageView.getContext()).isDestroyed()) {
                        return;
                    }
                }
            }
            // Disk caching is turned off, so Glide takes the Drawable already in memory each time.
            Glide.with(imageView.getContext()).as(Drawable.class)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(icon)
                    .into(imageView);
        }
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt("") + Arrays.toString(pids)
                + StringDecryptor.decrypt("")
                + pid
                + StringDecryptor.decrypt("") + processName
                + '\''
                + StringDecryptor.decrypt("") + label
                + '\'' + StringDecryptor.decrypt("")
                + memorySize
                + StringDecryptor.decrypt("") + selected
                + StringDecryptor.decrypt("")
                + appInfo + '}';
    }

    public RunningAppInfo(int[] pids, int pid, String processName, String label,
                          int memorySize, Drawable icon,
                          ApplicationInfo appInfo) {
        // The caller's pids array is stored as given, not copied.
        this.pids = pids;
        this.pid = pid;
        this.processName = processName;
        this.label = label;
        this.memorySize = memorySize;
        this.icon = icon;
        this.selected = true;
        this.appInfo = appInfo;

        // New entries start selected through the field. This call reaches BaseJunkInfo's
        // setSelected, which is empty, because this class does not override it.
        setSelected(true);
    }

    private RunningAppInfo(Parcel in) {
    }

    public static final Creator<RunningAppInfo> CREATOR = new Creator<RunningAppInfo>() {
        @Override
        public RunningAppInfo createFromParcel(Parcel in) {
            return new RunningAppInfo(in);
        }

        @Override
        public RunningAppInfo[] newArray(int size) {
            return new RunningAppInfo[size];
        }
    };
}
