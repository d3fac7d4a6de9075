/*
 * Rebuilds a j_2 from a Parcel. It reads headers until the end position from t2_2.k and keeps the
 * low 16 bits of each header as the field id. Ids 1, 2 and 3 fill the list, the intent and the
 * tag; any other id goes to t2_2.g. For example, a header of 0x00050002 gives id 2, the intent.
 */
package bb;

import ab.t2_2;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class k_2 implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int end = t2_2.k(parcel);
        ArrayList locations = null;
        // A missing field leaves these defaults: a null list, which j_2 turns into an empty one, a
        // null intent and an empty tag.
        String tag = "";
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            final int header = parcel.readInt();
            final int fieldId = 0xffff & header;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        t2_2.g(parcel, header);
                    }
                    else {
                        tag = t2_2.t(parcel, header);
                    }
                }
                else {
                    pendingIntent = (PendingIntent) t2_2.b(parcel, header, PendingIntent.CREATOR);
                }
            }
            else {
                locations = t2_2.e(parcel, header);
            }
        }
        t2_2.f(parcel, end);
        return new j_2(locations, pendingIntent, tag);
    }
    
    @Override
    public final Object[] newArray(final int size) {
        return new j_2[size];
    }
}
