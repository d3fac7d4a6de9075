package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

/**
 * This class holds the device id values (e.g. all possible id values like ime, wifi mac etc. ) of
 * the connected device.
 * <p>
 */
public class DeviceIdModel implements Parcelable {

    /**
     * These are plain int codes, not an enum. The type field is not checked against them, so any
     * int survives parcelling.
     */
    public static final int DEV_ID_INVALID_TYPE = -1;
    public static final int DEV_ID_TYPE_IMEI = 1;
    public static final int DEV_ID_TYPE_WIFI_MAC = 2;
    public static final int DEV_ID_TYPE_ETH_MAC = 3;
    public static final int DEV_ID_TYPE_ANDROID_ID = 4;

    private String deviceId;
    private int type;

    /**
     * CREATOR interface creates a DeviceIdModel object from a parcel created by writeToParcel.
     */
    public static final Parcelable.Creator<DeviceIdModel> CREATOR = new Parcelable.Creator<DeviceIdModel>() {
        @Override
        public DeviceIdModel createFromParcel(Parcel source) {
            String deviceId = source.readString();
            int type = source.readInt();
            return new DeviceIdModel(deviceId, type);
        }

        @Override
        public DeviceIdModel[] newArray(int size) {
            return new DeviceIdModel[size];
        }
    };

    /**
     * Constructor of classes.
     *
     * @param deviceId id of device.
     * @param type     type of id
     */
    public DeviceIdModel(String deviceId, int type) {
        this.deviceId = deviceId;
        this.type = type;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getter of device Id, in lower case; null if it is empty.
     */
    public String getDeviceId() {
        // An empty or null id is returned as null. Lower-casing uses the default locale, so the
        // result can differ between device locales.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId.toLowerCase(Locale.getDefault());
        }
        return null;
    }

    /**
     * Setter of device Id.
     *
     * @param deviceId Device Id of {@link DeviceIdModel} object.
     *                 String type.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Getter of device id type.
     */
    public int getType() {
        return type;
    }

    /**
     * Setter of device id type.
     *
     * @param type Type of {@link DeviceIdModel} object.
     *             int type.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, id string first and then the type, must match createFromParcel. The raw
        // stored id goes into the parcel, not the lower-cased one.
        dest.writeString(deviceId);
        dest.writeInt(type);
    }
}
