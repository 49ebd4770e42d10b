package com.elrerel.cleaner.cache;

import android.text.TextUtils;

import java.io.File;

/**
 * 表示一个文件项及其类型
 */
public class CacheItem {
    public String path;
    public String parentPath;
    public String type;

    public CacheItem(String path, String type, long lastModify) {
        this.path = path;
        this.parentPath = TextUtils.isEmpty(path) ? null : new File(path).getParent();
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj) {
            return false;
        }
        if (obj.getClass() != CacheItem.class) {
            return false;
        }

        CacheItem item = (CacheItem) obj;
        if (!this.path.equals(item.path) || !this.type.equals(item.type)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return null == this.path ? 0 : this.path.hashCode();
    }
}
