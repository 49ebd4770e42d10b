/*
 * Callbacks for each scan item found and for the end of a scan.
 */
package com.elrerel.cleaner.scan.model;

public interface ScanListener {
    void onItemFound(ScanItem item);

    void onScanComplete(ScanType type);
}
