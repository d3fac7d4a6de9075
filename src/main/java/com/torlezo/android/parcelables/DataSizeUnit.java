/*
 * Wraps a byte count so it can cross a Parcel and be shown as a readable size with a 1024-based
 * unit suffix. Only the count is parcelled; the unit is worked out again on every formatting call.
 * formatSize and formatByteUnit both take the floor of log base 1024 of the count, so the scaled
 * number and its suffix come from the same exponent.
 */
package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;

/**
 * Data Size Unit.
 */
public class DataSizeUnit implements Parcelable {
    private long mOverBytes;
    /**
     * Set only as a side effect of formatByteUnit and never written to the parcel.
     */
    private ByteUnits mByteUnits;
    private static final int BYTE_UNITS_STEP = 1024;
    private static final int DIGIT_GROUP_ONE = 1;
    private static final int DIGIT_GROUP_TWO = 2;
    private static final int DIGIT_GROUP_THREE = 3;
    private static final int DIGIT_GROUP_FOUR = 4;

    /**
     * Creator function.
     */
    public static final Parcelable.Creator<DataSizeUnit> CREATOR = new Parcelable.Creator<DataSizeUnit>() {

        @Override
        public DataSizeUnit createFromParcel(Parcel source) {
            // The count is the whole parcelled state, so reading one long rebuilds the object.
            return new DataSizeUnit(source.readLong());
        }

        @Override
        public DataSizeUnit[] newArray(int size) {
            return new DataSizeUnit[size];
        }
    };

    /**
     * Constructor of class.
     *
     * @param bytes length of data.
     */
    public DataSizeUnit(final long bytes) {
        super();
        mOverBytes = bytes;
    }

    private ByteUnits formatByteUnit(final long bytes) {

        if (bytes <= 0) {
            return ByteUnits.B;
        }

        // Floor of log base 1024 by truncating cast: 1536 bytes gives about 1.06, so 1, which maps
        // to KB.
        final int overBytes = (int) (Math.log10(bytes) / Math.log10(BYTE_UNITS_STEP));

        if (overBytes == 0) {
            mByteUnits = ByteUnits.B;
        } else if (overBytes == DIGIT_GROUP_ONE) {
            mByteUnits = ByteUnits.KB;
        } else if (overBytes == DIGIT_GROUP_TWO) {
            mByteUnits = ByteUnits.MB;
        } else if (overBytes == DIGIT_GROUP_THREE) {
            mByteUnits = ByteUnits.GB;
        } else if (overBytes == DIGIT_GROUP_FOUR) {
            mByteUnits = ByteUnits.TB;
        } else {
            // Counts of 1024^5 bytes or more land here.
            mByteUnits = ByteUnits.UNKNOWN;
        }
        return mByteUnits;
    }

    private String formatSize(final long bytes) {

        // Zero and negative counts return early because log10 is undefined or negative there.
        if (bytes <= 0) {
            return "0 B";
        }

        final int overBytes = (int) (Math.log10(bytes) / Math.log10(BYTE_UNITS_STEP));

        final DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
        // Scales by 1024^exponent and keeps at most two decimals, so 1536 becomes "1.5 KB" in a
        // locale with a dot separator.
        return decimalFormat.format(bytes / Math.pow(BYTE_UNITS_STEP, overBytes)) + " " + formatByteUnit(bytes).name();
    }

    /**
     * DECIMAL_FORMAT method.
     *
     * @return Decimal Format.
     */
    public String decimalFormatToString() {
        return formatSize(mOverBytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unit Types.
     */
    private enum ByteUnits {
        /**
         * Bytes.
         */
        B,
        /**
         * Kilo bytes.
         */
        KB,
        /**
         * Mega bytes.
         */
        MB,
        /**
         * Giga bytes.
         */
        GB,
        /**
         * Tera bytes.
         */
        TB,
        /**
         * Unknown units.
         */
        UNKNOWN

    }

    /**
     * GET_SIZE_OVER_BYTES method.
     *
     * @return Result.
     */
    public long getSizeOverBytes() {
        return mOverBytes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mOverBytes);
    }

}
