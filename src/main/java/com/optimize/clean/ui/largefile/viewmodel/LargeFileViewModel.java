package com.optimize.clean.ui.largefile.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.elrerel.cleaner.data.largefile.LargeFileScanner;

/**
 * Holds the latest large-file scan snapshot; the scan screens set it, the type tabs observe it.
 */
public final class LargeFileViewModel {
    public static final LargeFileViewModel INSTANCE = new LargeFileViewModel();

    private final MutableLiveData<LargeFileScanner.Snapshot> largeFileData = new MutableLiveData<>();

    private LargeFileViewModel() {
    }

    public final MutableLiveData<LargeFileScanner.Snapshot> getLargeFileData() {
        return this.largeFileData;
    }
}
