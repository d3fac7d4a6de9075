/*
 * Holds a record made of a group, a description, a Metadata, several timestamps, an enabled flag,
 * a label and three Payloads, and writes it into a Parcel as twelve numbered fields. writeToParcel
 * places every field write between ParcelWriter.beginWrite and finishWrite. The static CREATOR is
 * the Parcelable entry point for the reading side. Two of the constructors set version to 1, and
 * the third takes the version from the caller.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import ta.Checks;

public final class ParcelableMetadata extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableMetadata> CREATOR = new ParcelableMetadataCreator();
    public String description;
    public boolean enabled;
    /**
     * Unlike the other fields it is private, and it is written to the parcel as field 1, ahead of
     * the data fields.
     */
    private int version;
    public String label;
    public Payload startPoint;
    public long startTime;
    public Payload endPoint;
    public long endTime;
    public Payload extra;
    public String group;
    public Metadata metadata;
    public long timestamp;

    /**
     * This is the only constructor that keeps a version supplied by the caller, so a version other
     * than 1 can only come in through here.
     */
    ParcelableMetadata(int version, String group, String description, Metadata metadata, long timestamp,
                       boolean enabled, String label, Payload startPoint, long startTime, Payload endPoint,
                       long endTime, Payload extra) {
        this.version = version;
        this.group = group;
        this.description = description;
        this.metadata = metadata;
        this.timestamp = timestamp;
        this.enabled = enabled;
        this.label = label;
        this.startPoint = startPoint;
        this.startTime = startTime;
        this.endPoint = endPoint;
        this.endTime = endTime;
        this.extra = extra;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The value returned by beginWrite must be passed to finishWrite after the last field, so
        // every field write has to stay between the two calls.
        int n = ParcelWriter.beginWrite(dest);
        ParcelWriter.writeInt(dest, 1, this.version);
        ParcelWriter.writeString(dest, 2, this.group, false);
        ParcelWriter.writeString(dest, 3, this.description, false);
        ParcelWriter.writeParcelable(dest, 4, this.metadata, flags, false);
        ParcelWriter.writeLong(dest, 5, this.timestamp);
        ParcelWriter.writeBoolean(dest, 6, this.enabled);
        ParcelWriter.writeString(dest, 7, this.label, false);
        ParcelWriter.writeParcelable(dest, 8, this.startPoint, flags, false);
        ParcelWriter.writeLong(dest, 9, this.startTime);
        ParcelWriter.writeParcelable(dest, 10, this.endPoint, flags, false);
        ParcelWriter.writeLong(dest, 11, this.endTime);
        ParcelWriter.writeParcelable(dest, 12, this.extra, flags, false);
        ParcelWriter.finishWrite(dest, n);
    }

    /**
     * Copies field by field, so the Metadata and Payload objects are shared with the source rather
     * than duplicated; version is reset to 1 and not copied.
     */
    ParcelableMetadata(ParcelableMetadata metadata) {
        this.version = 1;
        Checks.checkNotNull(metadata);
        this.group = metadata.group;
        this.description = metadata.description;
        this.metadata = metadata.metadata;
        this.timestamp = metadata.timestamp;
        this.enabled = metadata.enabled;
        this.label = metadata.label;
        this.startPoint = metadata.startPoint;
        this.startTime = metadata.startTime;
        this.endPoint = metadata.endPoint;
        this.endTime = metadata.endTime;
        this.extra = metadata.extra;
    }

    /**
     * Same as the first constructor without the version argument, which is fixed at 1.
     */
    ParcelableMetadata(String group, String description, Metadata metadata, long timestamp, boolean enabled,
                       String label, Payload startPoint, long startTime, Payload endPoint, long endTime,
                       Payload extra) {
        this.version = 1;
        this.group = group;
        this.description = description;
        this.metadata = metadata;
        this.timestamp = timestamp;
        this.enabled = enabled;
        this.label = label;
        this.startPoint = startPoint;
        this.startTime = startTime;
        this.endPoint = endPoint;
        this.endTime = endTime;
        this.extra = extra;
    }
}
