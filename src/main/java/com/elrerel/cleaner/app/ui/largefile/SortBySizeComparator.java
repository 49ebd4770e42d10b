package com.elrerel.cleaner.app.ui.largefile;

import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SortBySizeComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return ComparisonsKt.compareValues(((BaseLargeFile) t2).getSize(), ((BaseLargeFile) t).getSize());
    }
}
