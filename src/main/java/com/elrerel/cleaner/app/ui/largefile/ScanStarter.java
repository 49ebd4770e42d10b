/*
 * A Consumer that ignores its item and starts the shared scanner on whatever thread delivers the
 * item.
 */
package com.elrerel.cleaner.app.ui.largefile;

import com.elrerel.cleaner.data.largefile.LargeFileScanner;

import io.reactivex.functions.Consumer;

final class ScanStarter<T> implements Consumer<Integer> {
    public static final ScanStarter INSTANCE = new ScanStarter();

    ScanStarter() {
    }

    @Override
    public final void accept(Integer it) {
        LargeFileScanner.INSTANCE.startScan();
    }
}
