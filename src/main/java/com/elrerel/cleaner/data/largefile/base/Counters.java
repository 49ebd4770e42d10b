package com.elrerel.cleaner.data.largefile.base;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Running totals of one large-file type: bytes in {@link #getLongCounter()}, file count in {@link #getIntCounter()}.
 */
public final class Counters {
    private final int type;
    private final AtomicLong longCounter = new AtomicLong(0L);
    private final AtomicInteger intCounter = new AtomicInteger(0);

    public Counters(int type) {
        this.type = type;
    }

    public final AtomicLong getLongCounter() {
        return this.longCounter;
    }

    public final AtomicInteger getIntCounter() {
        return this.intCounter;
    }
}
