/*
 * Carries a list of lock entries as an event payload.
 */
package com.elrerel.cleaner.lock.model;

import com.elrerel.cleaner.app.ui.applock.databases.bean.CommLockInfo;

import java.util.List;

public class LockListEvent {
    public List<CommLockInfo> locks;
}
