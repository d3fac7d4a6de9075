/*
 * Parcelable holding a list, a PendingIntent and a tag, written as fields 1, 2 and 3 and rebuilt
 * by k_2. The constructor swaps a null list for an empty one and wraps any other list read-only,
 * so locations is never null.
 */
package bb;

import ab.s2_2;
import ab.v2_2;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

import ta.l0_2;

public final class j_2 extends s2_2
{
    public static final Parcelable.Creator<j_2> CREATOR = new k_2();
    private final List locations;
    private final PendingIntent pendingIntent;
    private final String tag;
    
    j_2(final List locations, final PendingIntent pendingIntent, final String tag) {
        List locations2;
        if (locations == null) {
            locations2 = Collections.emptyList();
        }
        else {
            locations2 = Collections.unmodifiableList(locations);
        }
        this.locations = locations2;
        this.pendingIntent = pendingIntent;
        this.tag = tag;
    }
    
    /**
     * Passes the intent to l0_2.d with the message shown, then builds an instance with no list and
     * an empty tag.
     */
    public static j_2 c(final PendingIntent pendingIntent) {
        l0_2.d(pendingIntent, "PendingIntent can not be null.");
        return new j_2(null, pendingIntent, "");
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        // The field numbers 1 to 3 used here must match the ids k_2 checks when reading.
        final int start = v2_2.w(parcel);
        v2_2.t(parcel, 1, this.locations, false);
        v2_2.f(parcel, 2, this.pendingIntent, flags, false);
        v2_2.j(parcel, 3, this.tag, false);
        v2_2.r(parcel, start);
    }
}
