package com.elrerel.cleaner.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示同一父目录下的一组文件项
 */
public class CacheGroup {
    public String dirPath;
    public List<CacheItem> items = new ArrayList<CacheItem>();
}
