/*
 * Parcelable pair of a name and an integer code, written as a headered block of tagged fields:
 * field 1 is the name and field 2 is the code. NamedCodeCreator reads this same layout back.
 */
package app.gms;

import support.ParcelableBase;
import support.ParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

public final class NamedCode extends ParcelableBase {
    public static final Parcelable.Creator<NamedCode> CREATOR = new NamedCodeCreator();
    private int code;
    private String name;
    public NamedCode(String name, int code) {
        this.name = name;
        this.code = code;
    }
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int w = ParcelWriter.beginHeader(out);
        ParcelWriter.writeString(out, 1, name, false);
        ParcelWriter.writeInt(out, 2, code);
        // Closes the block opened by beginHeader, using the position that call returned.
        ParcelWriter.finishHeader(out, w);
    }
}
