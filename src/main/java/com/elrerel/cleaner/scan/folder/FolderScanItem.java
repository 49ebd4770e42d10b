/*
 * Offers one cache folder as a selectable result; it is measured lazily, deleted recursively and
 * shown with a fixed drawable resource.
 */
package com.elrerel.cleaner.scan.folder;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrerel.cleaner.scan.model.ScanItem;
import com.elrerel.cleaner.scan.model.ScanType;
import com.elrerel.cleaner.smart.tool.R;
import com.elrerel.cleaner.cache.util.FileUtils;

import java.io.File;

public class FolderScanItem extends ScanItem {
    public String path;
    public String name;

    public FolderScanItem(Context context, String name, String path) {
        ScanType type = ScanType.CACHE_FOLDERS;
        this.context = context;
        this.name = name;
        this.path = path;

        // checkable is never changed here, so it keeps its default of true and the item starts
        // checked.
        this.setChecked(this.isCheckable());
    }

    @Override
    public void delete() {
        // Errors while deleting are printed and swallowed, so the caller gets no signal.
        try {
            File dir = new File(path);
            FileUtils.deleteRecursive(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getSize() {
        if (size < 0) {
            long tmpSize = FileUtils.getPathSize(path);
            // Only a positive size is cached; an empty or missing folder leaves -1 and is measured
            // again on the next call.
            if (tmpSize > 0) {
                this.size = tmpSize;
            }
        }
        return size;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void loadIcon(ImageView view) {
        if (view != null) {
            Glide.with(view.getContext()).load(R.mipmap.u).into(view);
        }
    }
}
