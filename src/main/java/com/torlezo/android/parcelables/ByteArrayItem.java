package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This ByteArrayItem class allows using byte array in Parcelable object.
 * <p>
 */
public class ByteArrayItem implements Parcelable {

    /**
     * The no-argument constructor leaves this null, so getBytes and writeToParcel throw
     * NullPointerException until setBytes or readFromParcel has run.
     */
    private byte[] mBytes;

    /**
     * Constructor of class.
     */
    public ByteArrayItem() {
    }

    /**
     * Constructor of class.
     *
     * @param bytes bytes for ByteArrayItem.
     */
    public ByteArrayItem(final byte[] bytes) {
        // The array is copied so later changes by the caller do not reach this item; a null array
        // throws NullPointerException.
        final int byteSize = bytes.length;
        mBytes = new byte[byteSize];
        System.arraycopy(bytes, 0, mBytes, 0, byteSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getter of bytes.
     *
     * @return bytes.
     */
    public byte[] getBytes() {
        // A copy is returned so callers cannot change the stored bytes.
        final int byteSize = mBytes.length;
        final byte[] bytes = new byte[byteSize];

        System.arraycopy(mBytes, 0, bytes, 0, byteSize);
        return bytes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The length is written before the array, and both readers depend on it to size their
        // buffer first. writeByteArray also writes its own length, so the parcel holds the length
        // twice.
        dest.writeInt(mBytes.length);
        dest.writeByteArray(mBytes);
    }

    /**
     * Reads the bytes from a parcel written by writeToParcel.
     *
     * @param in parcel to read from.
     */
    @Deprecated
    public void readFromParcel(final Parcel in) {
        final int byteSize = in.readInt();
        mBytes = new byte[byteSize];
        in.readByteArray(mBytes);
    }

    /**
     * Setter of bytes.
     *
     * @param bytes bytes for ByteArrayItem.
     */
    public void setBytes(final byte[] bytes) {
        final int byteSize = bytes.length;
        mBytes = new byte[byteSize];
        System.arraycopy(bytes, 0, mBytes, 0, byteSize);
    }

    /**
     * CREATOR interface creates a ByteArrayItem object from a parcel created by writeToParcel.
     */
    public static final Parcelable.Creator<ByteArrayItem> CREATOR = new Parcelable.Creator<ByteArrayItem>() {

        @Override
        public ByteArrayItem createFromParcel(final Parcel source) {
            // The array is sized from the leading int before readByteArray fills it; that size has
            // to match the length read next.
            final int byteSize = source.readInt();
            final byte[] bytes = new byte[byteSize];
            source.readByteArray(bytes);

            return new ByteArrayItem(bytes);
        }

        @Override
        public ByteArrayItem[] newArray(final int size) {
            return new ByteArrayItem[size];
        }
    };
}
