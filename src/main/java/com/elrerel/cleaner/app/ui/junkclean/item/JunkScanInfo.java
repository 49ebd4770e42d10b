/*
 * Describes one row of the scan progress list: which category it stands for, its title and icon
 * resources, and whether that category has finished.
 */
package com.elrerel.cleaner.app.ui.junkclean.item;

import com.elrerel.cleaner.scan.model.ScanType;

public class JunkScanInfo {
    public final ScanType category;
    public final int titleRes;
    public final int iconRes;

    /**
     * Starts false; the adapter sets it to true when the matching category completes.
     */
    public boolean scanned;

    public JunkScanInfo(ScanType category, int titleRes, int iconRes) {
        this.category = category;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.scanned = false;
    }
}
