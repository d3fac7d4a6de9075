package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An API signature (license key) by name: the name says which vendor it is for, the cert holds
 * the key itself.
 */
public class ApiSignatureItem implements Parcelable {

    public static final Creator<ApiSignatureItem> CREATOR = new Creator<ApiSignatureItem>() {
        public ApiSignatureItem createFromParcel(Parcel in) {
            // Reads the name, then the cert. This order must match writeToParcel, because a Parcel
            // stores no field names.
            return new ApiSignatureItem(in.readString(), in.readString());
        }

        public ApiSignatureItem[] newArray(int size) {
            return new ApiSignatureItem[size];
        }
    };

    private final String mSignatureName;
    private final String mSignatureCert;

    public ApiSignatureItem(final String signatureName, final String signatureCert) {
        mSignatureName = signatureName;
        mSignatureCert = signatureCert;
    }

    public String getSignatureName() {
        return mSignatureName;
    }

    public String getSignatureCert() {
        return mSignatureCert;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Either string may be null. Parcel writes a null string and reads it back as null.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mSignatureName);
        out.writeString(mSignatureCert);
    }
}
