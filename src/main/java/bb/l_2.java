/*
 * Rebuilds an f_2 with the same header loop as k_2. Field 1 becomes a list read with y4_2.CREATOR,
 * field 2 an int read by t2_2.m, field 3 a string, and any other id goes to t2_2.g.
 */
package bb;

import ab.t2_2;
import ab.y4_2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class l_2 implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int end = t2_2.k(parcel);
        // A missing field gives f_2 a null list, 0 or an empty string.
        ArrayList list = null;
        int value = 0;
        String text = "";
        while (parcel.dataPosition() < end) {
            final int header = parcel.readInt();
            final int fieldId = 0xffff & header;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        t2_2.g(parcel, header);
                    }
                    else {
                        text = t2_2.t(parcel, header);
                    }
                }
                else {
                    value = t2_2.m(parcel, header);
                }
            }
            else {
                list = t2_2.i(parcel, header, y4_2.CREATOR);
            }
        }
        t2_2.f(parcel, end);
        return new f_2(list, value, text);
    }
    
    @Override
    public final Object[] newArray(final int size) {
        return new f_2[size];
    }
}
