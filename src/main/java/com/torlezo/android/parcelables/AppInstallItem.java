package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The package whose installation is asked about.
 */
public class AppInstallItem implements Parcelable {

    public static final Creator<AppInstallItem> CREATOR = new Creator<AppInstallItem>() {
        public AppInstallItem createFromParcel(Parcel in) {
            // The package name is the only field, so the parcel holds just this one string, which
            // may be null.
            return new AppInstallItem(in.readString());
        }

        public AppInstallItem[] newArray(int size) {
            return new AppInstallItem[size];
        }
    };

    private final String mPackageName;

    public AppInstallItem(final String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPackageName);
    }
}
