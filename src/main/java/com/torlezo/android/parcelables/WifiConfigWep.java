/*
 * Holds a WEP key index and four key strings as a Parcelable. writeToParcel emits the int and then
 * keys 0 to 3, and CREATOR reads them back in exactly that order and passes them to the
 * constructor. Reordering either side would swap keys between slots.
 */
package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiConfigWep implements Parcelable {
    /**
     * Stored as given; neither the constructor nor the setter checks its range.
     */
    private int mWepKeyIndex;
    private String mWepKeyAtIndex0;
    private String mWepKeyAtIndex1;
    private String mWepKeyAtIndex2;
    private String mWepKeyAtIndex3;

    public static final Creator<WifiConfigWep> CREATOR = new Creator<WifiConfigWep>() {
        @Override
        public WifiConfigWep createFromParcel(final Parcel source) {
            int wepKeyIndex = source.readInt();

            String wepIndex0 = source.readString();
            String wepIndex1 = source.readString();
            String wepIndex2 = source.readString();
            String wepIndex3 = source.readString();

            return new WifiConfigWep(wepKeyIndex, wepIndex0, wepIndex1, wepIndex2, wepIndex3);
        }

        @Override
        public WifiConfigWep[] newArray(final int size) {
            return new WifiConfigWep[size];
        }
    };

    /**
     * Each null key becomes "", but the setters store null unchanged. A key set to null that way
     * is written as null, read back as null, and turned into "" here, so a parcel round trip turns
     * it into "".
     */
    public WifiConfigWep(final int wepKeyIndex, final String wepKeyAtIndex0, final String wepKeyAtIndex1,
                         final String wepKeyAtIndex2, final String wepKeyAtIndex3) {
        mWepKeyIndex = wepKeyIndex;
        mWepKeyAtIndex0 = wepKeyAtIndex0 == null ? "" : wepKeyAtIndex0;
        mWepKeyAtIndex1 = wepKeyAtIndex1 == null ? "" : wepKeyAtIndex1;
        mWepKeyAtIndex2 = wepKeyAtIndex2 == null ? "" : wepKeyAtIndex2;
        mWepKeyAtIndex3 = wepKeyAtIndex3 == null ? "" : wepKeyAtIndex3;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getWepKeyAtIndex0() {
        return mWepKeyAtIndex0;
    }

    public String getWepKeyAtIndex1() {
        return mWepKeyAtIndex1;
    }

    public String getWepKeyAtIndex2() {
        return mWepKeyAtIndex2;
    }

    public String getWepKeyAtIndex3() {
        return mWepKeyAtIndex3;
    }

    public int getWepKeyIndex() {
        return mWepKeyIndex;
    }

    /**
     * Unlike the constructor, this accepts null; the constructor comment describes how such a
     * value comes back from a parcel.
     */
    public void setWepKeyAtIndex0(String wepKeyAtIndex0) {
        mWepKeyAtIndex0 = wepKeyAtIndex0;
    }

    public void setWepKeyAtIndex1(String wepKeyAtIndex1) {
        mWepKeyAtIndex1 = wepKeyAtIndex1;
    }

    public void setWepKeyAtIndex2(String wepKeyAtIndex2) {
        mWepKeyAtIndex2 = wepKeyAtIndex2;
    }

    public void setWepKeyAtIndex3(String wepKeyAtIndex3) {
        mWepKeyAtIndex3 = wepKeyAtIndex3;
    }

    public void setWepKeyIndex(int wepKeyIndex) {
        mWepKeyIndex = wepKeyIndex;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(mWepKeyIndex);
        dest.writeString(mWepKeyAtIndex0);
        dest.writeString(mWepKeyAtIndex1);
        dest.writeString(mWepKeyAtIndex2);
        dest.writeString(mWepKeyAtIndex3);
    }
}
