package com.elrerel.cleaner.app.ui.largefile;

import com.elrerel.cleaner.data.largefile.LargeFileScanner;

import e.a.k.c_2;

final class VideoScanStartConsumer<T> implements c_2<Integer> {
    public static final VideoScanStartConsumer INSTANCE = new VideoScanStartConsumer<>();

    VideoScanStartConsumer() {
    }

    @Override
    public final void accept(Integer integer) {
        LargeFileScanner.INSTANCE.startScan();
    }
}
