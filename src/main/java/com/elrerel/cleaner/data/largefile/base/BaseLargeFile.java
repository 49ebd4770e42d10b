package com.elrerel.cleaner.data.largefile.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A file of at least the scanner's size threshold. Types: 0 video, 1 image, 2 audio, 3 document, 4 other.
 */
public class BaseLargeFile implements Parcelable {
    public static final Factory Companion = new Factory();
    /** Authority of the FileProvider declared in the manifest, after the package name. */
    private static final String PROVIDER_SUFFIX = ".largefile.provider";
    private static final String TAG = BaseLargeFile.class.getSimpleName();

    private int type = 4;
    private String displayName;
    private String extension;
    private long size;
    private long modifiedTime;
    private String path;

    public BaseLargeFile() {
    }

    protected BaseLargeFile(Parcel in) {
        this.type = in.readInt();
        this.displayName = in.readString();
        this.extension = in.readString();
        this.size = in.readLong();
        this.modifiedTime = in.readLong();
        this.path = in.readString();
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final String getExtension() {
        return this.extension;
    }

    public final void setExtension(String extension) {
        this.extension = extension;
    }

    public final long getSize() {
        return this.size;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final long getModifiedTime() {
        return this.modifiedTime;
    }

    public final void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final boolean deleteFile() {
        return this.path != null && new File(this.path).delete();
    }

    /** Opens the file in a viewer app chosen by its MIME type. */
    public final void openFile(Context context) {
        if (context == null || this.path == null) {
            return;
        }
        File file = new File(this.path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + PROVIDER_SUFFIX, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, getMimeType());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getLocalizedMessage() == null ? e.toString() : e.getLocalizedMessage());
        }
    }

    private String getMimeType() {
        String mime = this.extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.extension.toLowerCase(Locale.ROOT));
        if (mime != null) {
            return mime;
        }
        switch (this.type) {
            case 0:
                return "video/*";
            case 1:
                return "image/*";
            case 2:
                return "audio/*";
            default:
                return "*/*";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.displayName);
        dest.writeString(this.extension);
        dest.writeLong(this.size);
        dest.writeLong(this.modifiedTime);
        dest.writeString(this.path);
    }

    public static final Creator<BaseLargeFile> CREATOR = new Creator<BaseLargeFile>() {
        @Override
        public BaseLargeFile createFromParcel(Parcel in) {
            return new BaseLargeFile(in);
        }

        @Override
        public BaseLargeFile[] newArray(int size) {
            return new BaseLargeFile[size];
        }
    };

    public static final class Factory {
        private static final List<Integer> LEVEL_INDICES = Collections.unmodifiableList(Arrays.asList(0, 1, 2, 3, 4));

        private Factory() {
        }

        /** The file types, in tab order. */
        public final List<Integer> getLevelIndices() {
            return LEVEL_INDICES;
        }
    }
}
