package com.torlezo.android.dalrerel.things;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An action that the cloud (or a CEP flow) sends to an actuator thing: its message and its type.
 */
public class ThingActionData implements Parcelable {

    private String message;
    private String type;

    public ThingActionData(String message, String type) {
        this.message = message;
        this.type = type;
    }

    /**
     * Read order must match writeToParcel: message, then type.
     */
    protected ThingActionData(Parcel in) {
        message = in.readString();
        type = in.readString();
    }

    /**
     * IThingListener.Stub uses this to rebuild the action after reading the presence flag 1.
     */
    public static final Creator<ThingActionData> CREATOR = new Creator<ThingActionData>() {
        @Override
        public ThingActionData createFromParcel(Parcel in) {
            return new ThingActionData(in);
        }

        @Override
        public ThingActionData[] newArray(int size) {
            return new ThingActionData[size];
        }
    };

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(type);
    }
}
