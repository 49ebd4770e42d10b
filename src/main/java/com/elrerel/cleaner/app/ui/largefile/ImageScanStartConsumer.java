/*
 * Exposes one shared Consumer that starts a scan on the shared LargeFileScanner each time it
 * receives an integer, ignoring the value.
 */
package com.elrerel.cleaner.app.ui.largefile;

import com.elrerel.cleaner.data.largefile.LargeFileScanner;

import io.reactivex.functions.Consumer;

final class ImageScanStartConsumer<T> implements Consumer<Integer> {
    public static final ImageScanStartConsumer INSTANCE = new ImageScanStartConsumer<>();

    ImageScanStartConsumer() {
    }

    @Override
    public final void accept(Integer integer) {
        LargeFileScanner.INSTANCE.startScan();
    }
}
