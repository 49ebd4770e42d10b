/*
 * Carries four int values of a permission guide entry through a Parcel. writeToParcel writes type,
 * step, iconRes and priority in that order, and the Parcel constructor reads them back in the same
 * order. Changing the order on one side without the other shifts every value into the wrong field.
 */
package com.elrerel.cleaner.data.permissionguide;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrerel.cleaner.StringDecryptor;

public class PermissionGuideInfo implements Parcelable {
    public int type;
    public int step;
    public int iconRes;
    public int priority;

    /**
     * The reads must stay in the same order as the writes in writeToParcel.
     */
    protected PermissionGuideInfo(Parcel in) {
        type = in.readInt();
        step = in.readInt();
        iconRes = in.readInt();
        priority = in.readInt();
    }

    public static final Creator<PermissionGuideInfo> CREATOR = new Creator<PermissionGuideInfo>() {
        @Override
        public PermissionGuideInfo createFromParcel(Parcel in) {
            return new PermissionGuideInfo(in);
        }

        @Override
        public PermissionGuideInfo[] newArray(int size) {
            return new PermissionGuideInfo[size];
        }
    };

    @Override
    public String toString() {
        return StringDecryptor.decrypt("") + type
                + StringDecryptor.decrypt("") + step
                + StringDecryptor.decrypt("") + iconRes
                + StringDecryptor.decrypt("") + priority;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(step);
        dest.writeInt(iconRes);
        dest.writeInt(priority);
    }
}
