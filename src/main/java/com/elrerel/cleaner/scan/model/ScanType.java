package com.elrerel.cleaner.scan.model;

/**
 * Kind of junk a scan task looks for; one per row of the junk scan screen.
 */
public enum ScanType {
    DEFAULT,
    APP_CACHE,
    TEMP_FILES,
    EXTERNAL_CACHE,
    CACHE_FOLDERS,
    APK_FILES,
    LOG_FILES
}
