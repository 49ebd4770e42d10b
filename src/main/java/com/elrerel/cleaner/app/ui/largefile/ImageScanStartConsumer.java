package com.elrerel.cleaner.app.ui.largefile;

import com.elrerel.cleaner.data.largefile.LargeFileScanner;

import e.a.k.c_2;

final class ImageScanStartConsumer<T> implements c_2<Integer> {
    public static final ImageScanStartConsumer INSTANCE = new ImageScanStartConsumer<>();

    ImageScanStartConsumer() {
    }

    @Override
    public final void accept(Integer integer) {
        LargeFileScanner.INSTANCE.startScan();
    }
}
