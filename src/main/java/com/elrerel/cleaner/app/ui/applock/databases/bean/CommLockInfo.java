/*
 * LitePal row model for the app lock, also passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor must read and write the same fields in the same order:
 * id, the two strings, two flag bytes, the ApplicationInfo, one flag byte, then topTitle. Any
 * field added to one side must be added to the other at the same position.
 */
package com.elrerel.cleaner.app.ui.applock.databases.bean;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * One launcher app in the app lock table: protected by the user (!isSetUnLock) and currently locked (isLocked).
 */
public class CommLockInfo extends DataSupport implements Parcelable {
    /**
     * The id is carried through the parcel; nothing in this class sets it.
     */
    private long id;
    private String packageName;
    private String appName;
    private boolean isLocked;
    private boolean isSetUnLock;
    /**
     * The ApplicationInfo is carried in the parcel as a nested Parcelable and may be null.
     */
    private ApplicationInfo appInfo;
    private boolean isSysApp;
    private String topTitle;

    /**
     * The creator rebuilds objects through the Parcel constructor below.
     */
    public final static Parcelable.Creator<CommLockInfo> CREATOR = new
            Parcelable.Creator<CommLockInfo>() {
                @Override
                public CommLockInfo[] newArray(int size) {
                    return new CommLockInfo[size];
                }

                @Override
                public CommLockInfo createFromParcel(Parcel parcel) {
                    return new CommLockInfo(parcel);
                }
            };

    /**
     * This constructor leaves every field at its default value.
     */
    public CommLockInfo() {

    }

    /**
     * isSysApp, appInfo, topTitle and id stay at their defaults.
     */
    public CommLockInfo(String packageName, String appName, boolean isLocked, boolean isSetUnLock) {
        this.packageName = packageName;
        this.appName = appName;
        this.isLocked = isLocked;
        this.isSetUnLock = isSetUnLock;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isSetUnLock() {
        return isSetUnLock;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setSetUnLock(boolean setUnLock) {
        isSetUnLock = setUnLock;
    }

    public void setSysApp(boolean sysApp) {
        isSysApp = sysApp;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(packageName);
        parcel.writeString(appName);
        // Parcel has no boolean writer here, so each flag is written as a byte, 1 or 0, and read
        // back with != 0.
        parcel.writeByte((byte) (isLocked ? 1 : 0));
        parcel.writeByte((byte) (isSetUnLock ? 1 : 0));
        // writeParcelable records the class name as well, so a null appInfo is written and read
        // back as null.
        parcel.writeParcelable(appInfo, flags);
        parcel.writeByte((byte) (isSysApp ? 1 : 0));
        parcel.writeString(topTitle);
    }

    public CommLockInfo(Parcel in) {
        id = in.readLong();
        packageName = in.readString();
        appName = in.readString();
        isLocked = in.readByte() != 0;
        isSetUnLock = in.readByte() != 0;
        // ApplicationInfo is a framework class, so its own class loader is the one that can
        // resolve it.
        appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        isSysApp = in.readByte() != 0;
        topTitle = in.readString();
    }
}
