/*
 * Holds one record with a picture path, a package name, a time value and a read flag, stored by
 * LitePal, which maps these fields to table columns through DataSupport.
 */
package com.elrerel.cleaner.app.ui.applock.databases.bean;

import org.litepal.crud.DataSupport;

public class LockPrivate extends DataSupport{
    private String picPath;
    private String packageName;
    private long lookDate;
    private boolean isRead;

    public long getLookDate() {
        return lookDate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPicPath() {
        return picPath;
    }

    /**
     * Getter and setter for the read flag, which LitePal stores with the other fields.
     */
    public boolean isRead() { return isRead; }

    public void setLookDate(long lookDate) {
        this.lookDate = lookDate;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
