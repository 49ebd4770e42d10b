/*
 * Orders large files from largest to smallest by comparing the second item's size against the
 * first, reversing the natural order.
 */
package com.elrerel.cleaner.app.ui.largefile;

import com.elrerel.cleaner.data.largefile.base.BaseLargeFile;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SortBySizeComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        // Example: for sizes 5 and 9 this evaluates compareValues(9, 5), a positive result, so the
        // 9-sized file sorts first.
        return ComparisonsKt.compareValues(((BaseLargeFile) second).getSize(), ((BaseLargeFile) first).getSize());
    }
}
