/*
 * A Parcelable base for junk entries: its constructor reads RunningAppManager.INSTANCE, and its
 * setSelected and writeToParcel do nothing, so subclasses keep their own state.
 */
package com.elrerel.cleaner.data.memorymodel;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseJunkInfo implements Parcelable {
    public BaseJunkInfo() {
        // Reading the singleton makes sure it is initialised.
        RunningAppManager manager = RunningAppManager.INSTANCE;
    }

    public void setSelected(boolean selected) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
