/*
 * Rebuilds a StatusResult from a parcel by reading tagged fields up to the end position from the
 * header. Field 1 fills statusCode2, field 2 fills statusCode, field 3 is a PendingIntent
 * resolution and field 4 is a message. Any other field id is skipped.
 */
package app.gms;

import support.ParcelHelper;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class StatusResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int k = ParcelHelper.readHeader(parcel);
        int statusCode = 0;
        PendingIntent resolution = null;
        String statusMessage = null;
        // Fields missing from the parcel leave both ints at 0 and the intent and message null.
        int statusCode2 = 0;
        while (parcel.dataPosition() < k) {
            int readInt = parcel.readInt();
            switch (0xFFFF & readInt) {
                case 1:
                    statusCode2 = ParcelHelper.readInt(parcel, readInt);
                    break;
                case 2:
                    statusCode = ParcelHelper.readInt(parcel, readInt);
                    break;
                case 3:
                    // The resolution is read as a nested parcelable through PendingIntent's own
                    // CREATOR.
                    resolution = (PendingIntent) ParcelHelper.readParcelable(parcel, readInt, PendingIntent.CREATOR);
                    break;
                case 4:
                    statusMessage = ParcelHelper.readString(parcel, readInt);
                    break;
                default:
                    ParcelHelper.skipField(parcel, readInt);
                    break;
            }
        }
        ParcelHelper.checkEnd(parcel, k);
        // Argument order is field 1, field 2, resolution, message, so statusCode2 is passed first,
        // not statusCode.
        return new StatusResult(statusCode2, statusCode, resolution, statusMessage);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StatusResult[size];
    }
}
