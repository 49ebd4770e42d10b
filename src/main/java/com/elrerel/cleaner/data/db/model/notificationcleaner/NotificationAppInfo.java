/*
 * Holds one app's entry for notification cleaning: its package, label, whitelist flag, system flag
 * and a title. It is stored as a LitePal row through DataSupport and passed between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must always change together.
 */
package com.elrerel.cleaner.data.db.model.notificationcleaner;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class NotificationAppInfo extends DataSupport implements Parcelable {
    private long id;
    private String packageName;
    private String appName;
    private boolean isWhite;
    /**
     * Written into the parcel with writeParcelable. Neither value constructor sets it, so it stays
     * null unless setAppInfo is called.
     */
    private ApplicationInfo appInfo;
    private boolean isSysApp;
    private String topTitle;

    /**
     * Required by the Parcelable contract to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an empty array of the requested size.
     */
    public final static Parcelable.Creator<NotificationAppInfo> CREATOR = new
            Parcelable.Creator<NotificationAppInfo>() {
                @Override
                public NotificationAppInfo[] newArray(int size) {
                    return new NotificationAppInfo[size];
                }

                @Override
                public NotificationAppInfo createFromParcel(Parcel parcel) {
                    return new NotificationAppInfo(parcel);
                }
            };

    /**
     * Leaves every field at its default: id 0, strings null and both flags false.
     */
    public NotificationAppInfo(){

    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public String getAppName() {
        return appName;
    }

    public long getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public boolean isSysApp() {
        return isSysApp;
    }

    public boolean isWhite() {
        return isWhite;
    }

    public void setAppInfo(ApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsWhite(boolean isWhite) {
        this.isWhite = isWhite;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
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
        // Each boolean is stored as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        parcel.writeByte((byte) (isWhite ? 1 : 0));
        // The write flags are passed on so that the nested ApplicationInfo is written under the
        // same conditions as this object.
        parcel.writeParcelable(appInfo, flags);
        parcel.writeByte((byte) (isSysApp ? 1 : 0));
        parcel.writeString(topTitle);
    }

    /**
     * Sets only the package and the whitelist flag. id, appName, appInfo, isSysApp and topTitle
     * keep their defaults until their setters are called.
     */
    public NotificationAppInfo(String packageName, boolean isWhite) {
        this.packageName = packageName;
        this.isWhite = isWhite;
    }

    public NotificationAppInfo(Parcel in) {
        id = in.readLong();
        packageName = in.readString();
        appName = in.readString();
        isWhite = in.readByte() != 0;
        // Uses the class loader of ApplicationInfo to rebuild the nested object. A null written by
        // writeParcelable comes back as null.
        appInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        isSysApp = in.readByte() != 0;
        topTitle = in.readString();
    }
}
