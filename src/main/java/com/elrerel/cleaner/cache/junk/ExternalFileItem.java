/*
 * Scan result for one labelled file or folder path under external storage. Its size is the summed
 * size of its paths, computed on first use and cached once positive, and delete removes the paths
 * recursively.
 */
package com.elrerel.cleaner.cache.junk;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.scan.model.ScanType;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.cache.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到的文件或文件列表内容
 *
 */
public class ExternalFileItem extends ScanItem {
    private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public String label;
    protected List<String> paths = new ArrayList<>();

    public ExternalFileItem(Context context, String label, String rawPath) {
        ScanType type = ScanType.EXTERNAL_CACHE;

        this.context = context;
        this.label = label;

        // A null path leaves paths empty, so nothing is measured or deleted.
        if (rawPath != null) {
            String path;
            // A path that does not contain the external root is treated as relative to it, so
            // /Download/x becomes <root>/Download/x.
            if (!rawPath.contains(externalRoot)) {
                path = externalRoot + rawPath;
            } else {
                path = rawPath;
            }
            paths.add(path);
        }

        // Starts checked exactly when checkable; this constructor never changes the checkable
        // flag.
        setChecked(isCheckable());
    }

    @Override
    public void delete() {
        for (String path : paths) {
            FileUtils.deleteRecursive(new File(path));
        }
    }

    @Override
    public long getSize() {
        // Only a positive sum is cached, so a missing or empty path is measured again on each
        // call.
        if (size < 0) {
            long value = 0;
            for (String path : paths) {
                value += FileUtils.getPathSize(path);
            }
            if (value > 0) {
                size = value;
            }
        }

        return size;
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public void loadIcon(ImageView imageView) {
        // Every item shows the same fixed drawable.
        imageView.setImageResource(R.mipmap.w);
    }


}
