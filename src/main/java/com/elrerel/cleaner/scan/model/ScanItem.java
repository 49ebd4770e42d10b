/*
 * Base for one scan result. It holds a lazily computed size, the Context, and the checked and
 * checkable flags, while subclasses supply deletion, name and icon.
 */
package com.elrerel.cleaner.scan.model;

import android.content.Context;
import android.widget.ImageView;

public abstract class ScanItem {
    /**
     * -1 means not yet measured; subclasses replace it in getSize.
     */
    protected long size = -1;
    protected Context context;
    private boolean checked = false;
    private boolean checkable = true;

    public ScanItem() {
        ScanType type = ScanType.DEFAULT;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCheckable(boolean checkable){
        this.checkable = checkable;
    }

    public abstract void delete();

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public abstract String getName();

    public abstract void loadIcon(ImageView view);
}
