package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The storage one package takes, in bytes: code, data and cache, each on internal and external
 * storage, and the total. A size that is not known is -1.
 */
public class PackageStatsItem implements Parcelable {

    public static final Creator<PackageStatsItem> CREATOR = new Creator<PackageStatsItem>() {
        public PackageStatsItem createFromParcel(Parcel in) {
            // Seven longs, in the order written: code, external code, data, external data, cache,
            // external cache, total. Swapping two would still parse but would mix the sizes up.
            return new PackageStatsItem(in.readString(), in.readLong(), in.readLong(), in.readLong(),
                    in.readLong(), in.readLong(), in.readLong(), in.readLong());
        }

        public PackageStatsItem[] newArray(int size) {
            return new PackageStatsItem[size];
        }
    };

    private final String mPackageName;
    private final long mCodeSize;
    private final long mExternalCodeSize;
    private final long mDataSize;
    private final long mExternalDataSize;
    private final long mCacheSize;
    private final long mExternalCacheSize;
    /**
     * Kept as given. It is not summed from the parts here, so it may differ from their sum or be
     * -1.
     */
    private final long mTotalSize;

    public PackageStatsItem(final String packageName, final long codeSize, final long externalCodeSize,
                            final long dataSize, final long externalDataSize, final long cacheSize,
                            final long externalCacheSize, final long totalSize) {
        mPackageName = packageName;
        mCodeSize = codeSize;
        mExternalCodeSize = externalCodeSize;
        mDataSize = dataSize;
        mExternalDataSize = externalDataSize;
        mCacheSize = cacheSize;
        mExternalCacheSize = externalCacheSize;
        mTotalSize = totalSize;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * The internal code size, not the total.
     */
    public long getAppSize() {
        return mCodeSize;
    }

    public long getDataSize() {
        return mDataSize;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    /** The data the package keeps on the SD card. */
    public long getSDCardSize() {
        return mExternalDataSize;
    }

    /** The code the package keeps on USB (external) storage. */
    public long getUSBStorageAppSize() {
        return mExternalCodeSize;
    }

    public long getExternalCacheSize() {
        return mExternalCacheSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in the same order as the reads in CREATOR.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPackageName);
        out.writeLong(mCodeSize);
        out.writeLong(mExternalCodeSize);
        out.writeLong(mDataSize);
        out.writeLong(mExternalDataSize);
        out.writeLong(mCacheSize);
        out.writeLong(mExternalCacheSize);
        out.writeLong(mTotalSize);
    }
}
