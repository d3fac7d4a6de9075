/*
 * Carries a proxy host, port and exclusion list across processes as a Parcelable. writeToParcel
 * emits a string, an int, then a string list, and CREATOR reads them back in that same order, so
 * both sides must change together.
 */
package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WifiConfigProxy implements Parcelable {
    private String mHost;
    private int mPort;
    private List<String> mExcList;

    public static Creator<WifiConfigProxy> getCreator() {
        return CREATOR;
    }

    /**
     * readStringList fills the fresh ArrayList passed to it, and the constructor then keeps that
     * list as the exclusion list.
     */
    public static final Creator<WifiConfigProxy> CREATOR = new Creator<WifiConfigProxy>() {
        @Override
        public WifiConfigProxy createFromParcel(final Parcel source) {
            String host = source.readString();
            int port = source.readInt();
            ArrayList<String> excList = new ArrayList<String>();
            source.readStringList(excList);

            return new WifiConfigProxy(host, port, excList);
        }

        @Override
        public WifiConfigProxy[] newArray(final int size) {
            return new WifiConfigProxy[size];
        }
    };

    /**
     * A null host becomes "" and a null list becomes a new empty ArrayList, which the setters do
     * not do. A non-null list is stored by reference, so later changes the caller makes to it show
     * up here.
     */
    public WifiConfigProxy(final String host, final int port, final List<String> exclist) {
        mHost = host == null ? "" : host;
        mPort = port;
        mExcList = exclist == null ? new ArrayList<String>() : exclist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored list itself, not a copy, so callers can modify this object's exclusion
     * list through it.
     */
    public List<String> getExcList() {
        return mExcList;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public void setExcList(List<String> excList) {
        mExcList = excList;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public void setPort(int port) {
        mPort = port;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mHost);
        dest.writeInt(mPort);
        dest.writeStringList(mExcList);
    }
}
