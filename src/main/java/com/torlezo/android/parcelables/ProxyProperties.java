package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A global HTTP proxy: host, port and the comma-separated hosts that bypass it.
 */
public class ProxyProperties implements Parcelable {

    public static final Creator<ProxyProperties> CREATOR = new Creator<ProxyProperties>() {
        public ProxyProperties createFromParcel(Parcel in) {
            // Reads host, port, then the exclusion list, matching writeToParcel. The port is not
            // range-checked, so any int passes through.
            return new ProxyProperties(in.readString(), in.readInt(), in.readString());
        }

        public ProxyProperties[] newArray(int size) {
            return new ProxyProperties[size];
        }
    };

    private String mHost;
    private int mPort;
    /**
     * Kept as one comma-separated string. It is not split here.
     */
    private String mExclusionList;

    public ProxyProperties(final String host, final int port, final String exclusionList) {
        mHost = host;
        mPort = port;
        mExclusionList = exclusionList;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public String getExclusionList() {
        return mExclusionList;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mHost);
        out.writeInt(mPort);
        out.writeString(mExclusionList);
    }
}
