/*
 * Rebuilds a NamedCode from a parcel by reading tagged fields until it reaches the end position
 * given by the header. Field ids 1 and 2 fill the name and the code, and any other id is skipped,
 * so extra fields do not stop the read.
 */
package app.gms;

import support.ParcelHelper;

import android.os.Parcel;
import android.os.Parcelable;

public final class NamedCodeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // k is the end position of this object's field block, as returned by readHeader.
        int k = ParcelHelper.readHeader(parcel);
        // A field missing from the parcel leaves name null and code 0.
        String name = null;
        int code = 0;
        while (parcel.dataPosition() < k) {
            int readInt = parcel.readInt();
            // The low 16 bits of each field header pick the field id, and the full header value is
            // passed to the read and skip helpers.
            switch (0xFFFF & readInt) {
                case 1:
                    name = ParcelHelper.readString(parcel, readInt);
                    break;
                case 2:
                    code = ParcelHelper.readInt(parcel, readInt);
                    break;
                default:
                    ParcelHelper.skipField(parcel, readInt);
                    break;
            }
        }
        ParcelHelper.checkEnd(parcel, k);
        return new NamedCode(name, code);
    }

    @Override
    public final Object[] newArray(int size) {
        return new NamedCode[size];
    }
}
