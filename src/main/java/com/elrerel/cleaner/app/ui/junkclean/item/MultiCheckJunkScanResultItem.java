/*
 * Groups scan result items under a title as a multi-check expandable group, with a group-level
 * checked flag and queries that run over the child items.
 */
package com.elrerel.cleaner.app.ui.junkclean.item;

import com.elrerel.cleaner.app.ui.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;
import com.elrerel.cleaner.scan.model.ScanItem;

import java.util.List;

public class MultiCheckJunkScanResultItem extends MultiCheckExpandableGroup {
    public final List<ScanItem> scanItems;
    /**
     * Group-level flag kept apart from the children's own flags; isAllChildrenChecked neither
     * reads nor changes it.
     */
    public boolean checked;

    public MultiCheckJunkScanResultItem(String title, List<ScanItem> items) {
        super(title, items);
        checked = false;
        scanItems = items;
    }

    /**
     * Null children are skipped, so an empty or all-null list counts as fully checked.
     */
    public boolean isAllChildrenChecked() {
        for (ScanItem scanItem : scanItems) {
            if (scanItem == null) {
                continue;
            }
            if (!scanItem.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sums child sizes into a long, skipping null entries; an empty list gives 0.
     */
    public long getTotalSize() {
        long totalSize = 0;
        for (ScanItem scanItem : scanItems) {
            if (scanItem != null) {
                totalSize += scanItem.getSize();
            }
        }
        return totalSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
