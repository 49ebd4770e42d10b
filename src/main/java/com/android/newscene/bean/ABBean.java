/*
 * Immutable value holder for one configuration entry: an enable flag, delay, interval, maximum
 * count, click-enter flag and a list of type names. Equality, hashing and the text form all cover
 * all six fields.
 */
package com.android.newscene.bean;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ABBean {
    private final long delay;
    private final long interval;
    private final int maxCount;
    private final boolean clickEnter;
    private final List<String> typeList;
    private final boolean enable;

    public ABBean(boolean enable, long delay, long interval, int maxCount, boolean clickEnter, List<String> typeList) {
        // typeList must be non-null, or this Kotlin check throws, so instances built through this
        // constructor never take the null branch in hashCode.
        Intrinsics.checkNotNullParameter(typeList, "typeList");
        this.enable = enable;
        this.delay = delay;
        this.interval = interval;
        this.maxCount = maxCount;
        this.clickEnter = clickEnter;
        this.typeList = typeList;
    }

    public final long getDelay() {
        return this.delay;
    }

    public final boolean getEnable() {
        return this.enable;
    }

    public final long getInterval() {
        return this.interval;
    }

    public final int getMaxCount() {
        return this.maxCount;
    }

    public final List<String> getTypeList() {
        return this.typeList;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ABBean) {
            ABBean bean = (ABBean) other;
            // typeList is compared with Intrinsics.areEqual, which falls back to List.equals, so
            // two lists with the same elements in the same order match.
            if (this.enable == bean.enable && this.delay == bean.delay && this.interval == bean.interval
                    && this.maxCount == bean.maxCount && this.clickEnter == bean.clickEnter
                    && Intrinsics.areEqual(this.typeList, bean.typeList)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int i = this.enable ? 1 : 0;
        // Each long is folded to an int by xoring its high and low 32 bits, as Long.hashCode does.
        // For example, delay 1 gives 1, while delay 4294967297 (2^32+1) gives 1 xor 1 = 0. The
        // fields are combined in the same order as the equals check, multiplying the running total
        // by 31 at each step.
        int hashCode = ((((((((i * 31) + (int) (this.delay ^ (this.delay >>> 32))) * 31) + (int) (this.interval ^ (this.interval >>> 32))) * 31) + this.maxCount) * 31) + (this.clickEnter ? 1 : 0)) * 31;
        List<String> list = this.typeList;
        return hashCode + (list != null ? list.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The clickEnter value is labelled isClickEnter in this text.
        return "ABBean(enable=" + this.enable + ", delay=" + this.delay + ", interval=" + this.interval + ", maxCount=" + this.maxCount + ", isClickEnter=" + this.clickEnter + ", typeList=" + this.typeList + ")";
    }
}
