package com.elrerel.cleaner.lock.event;

/** Posted when the number of protected apps in the app lock list changes. */
public class LockCountEvent {
    public int count;
}
