package com.elrerel.cleaner.data.memorymodel;

public interface WhiteList {
    /**
     * 加入白名单.
     * @param what 白名单项
     */
    void add(String what);

    /**
     * 是否包含项在白名单中.
     * @param what 是否包含
     * @return 是否包含
     */
    boolean contains(String what);
}
