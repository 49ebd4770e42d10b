/*
 * Carries a package name and a long time value between Android components as a Parcelable, with
 * CREATOR rebuilding it from a Parcel.
 */
package com.elrerel.cleaner.app.ui.applock.databases.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LockAutoTime implements Parcelable {
    private String packageName;
    private long autoTime;

    public LockAutoTime() {
    }

    public long getAutoTime() {
        return autoTime;
    }

    public void setAutoTime(long autoTime) {
        this.autoTime = autoTime;
    }

    /**
     * Lets the Parcel framework create single instances and typed arrays of this class.
     */
    public static final Creator<LockAutoTime> CREATOR = new Creator<LockAutoTime>() {
        @Override
        public LockAutoTime createFromParcel(Parcel in) {
            return new LockAutoTime(in);
        }

        @Override
        public LockAutoTime[] newArray(int size) {
            return new LockAutoTime[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order and the Parcel constructor must read them back in
        // exactly the same order.
        dest.writeString(packageName);
        dest.writeLong(autoTime);
    }

    protected LockAutoTime(Parcel in) {
        packageName = in.readString();
        autoTime = in.readLong();
    }
}
