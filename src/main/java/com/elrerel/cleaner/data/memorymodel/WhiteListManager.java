/*
 * Keeps a set of strings that contains checks against, filled when the class loads. The static
 * block runs after INSTANCE is created: it builds a set from twenty-two built-in strings, where
 * equal ones collapse into one entry, and passes it to replaceAll. add grows the set at run time,
 * and a later replaceAll drops both the built-in and the added entries.
 */
package com.elrerel.cleaner.data.memorymodel;

import com.elrerel.cleaner.StringDecryptor;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 内存白名单.
 */
public class WhiteListManager implements WhiteList {
    /**
     * Declared above the static block, so the instance already exists when the block calls
     * replaceAll on it. If it were moved below the block, INSTANCE would still be null at that
     * point.
     */
    public static final WhiteListManager INSTANCE = new WhiteListManager();

    private Set<String> whiteList = new HashSet<>();

    static {
        HashSet<String> internalList = new HashSet<>();
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        internalList.add(StringDecryptor.decrypt(""));
        INSTANCE.replaceAll(internalList);
    }

    @Override
    public void add(String what) {
        whiteList.add(what);
    }

    @Override
    public boolean contains(String what) {
        return whiteList.contains(what);
    }

    public void replaceAll(Collection<String> whitePackages) {
        // Clears the set first, so afterwards it holds exactly the given collection.
        whiteList.clear();
        whiteList.addAll(whitePackages);
    }
}
