/*
 * Collects absolute file paths under one selectable scan result with a fixed name and drawable
 * icon. Callers add paths with addFile, which clears the cached total, so the next getSize call
 * sums the on-disk size of every path again. delete removes each path recursively, and loadIcon
 * shows the icon through Glide.
 */
package com.elrerel.cleaner.junk.scan;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.scan.model.ScanType;
import com.elrerel.cleaner.cache.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Group of scanned file paths shown under one name and icon.
 */
public class JunkFileGroup extends ScanItem {

    private static final String TAG = "";

    public String name;
    public List<String> filePaths = new ArrayList<>();

    private int iconRes;

    public JunkFileGroup(Context context, String name, int iconRes) {
        ScanType scanType = ScanType.LOG_FILES;
        this.context = context;
        this.name = name;
        this.iconRes = iconRes;
        // A new group starts checked exactly when ScanItem reports it as checkable.
        this.setChecked(isCheckable());
    }

    @Override
    public void delete() {
        // Paths stay in filePaths after deletion, and the cached size is not reset here.
        for (String filePath : filePaths) {
            Log.d(TAG, StringDecryptor.decrypt("") + filePath);
            File file = new File(filePath);
            FileUtils.deleteRecursive(file);
        }
    }

    @Override
    public long getSize() {
        // A negative size means the total is not yet known. If the sum comes out as 0, size keeps
        // its negative value, so later calls add up the paths again.
        if (size < 0) {
            long calculatedSize = 0;
            for (String filePath : filePaths) {
                long pathSize = FileUtils.getPathSize(filePath);
                calculatedSize += pathSize;
            }
            if (calculatedSize > 0) {
                size = calculatedSize;
            }
        }

        return size;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void loadIcon(ImageView imageView) {
        if (imageView != null) {
            Glide.with(imageView.getContext())
                    .load(iconRes)
                    .into(imageView);
        }
    }

    public void addFile(String filePath) {
        filePaths.add(filePath);
        // Sets size to -1 so that getSize adds up all the paths again, including the one just
        // added.
        size = -1;
    }
}
