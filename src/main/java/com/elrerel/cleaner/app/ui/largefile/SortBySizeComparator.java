package com.elrerel.cleaner.app.ui.largefile;

import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;

import java.util.Comparator;

import kotlin.m.a;

public final class SortBySizeComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return a.a(((BaseLargeFile) t2).getSize(), ((BaseLargeFile) t).getSize());
    }
}
