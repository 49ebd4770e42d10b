/*
 * Its constructor accepts a LargeFileScanner snapshot and keeps no field from it.
 */
package com.elrerel.cleaner.app.ui.largefile.model;

import com.elrerel.cleaner.data.largefile.LargeFileScanner;

public final class LargeFileViewModel2 {
    public LargeFileViewModel2(LargeFileScanner.Snapshot snapshot) {
    }
}
