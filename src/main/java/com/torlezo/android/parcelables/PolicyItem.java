package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One rule of an ordered policy: what it governs (installation or APNs), which list it is and
 * its place in the order.
 */
public class PolicyItem implements Parcelable {

    public enum PolicyType {
        POLICYTYPE_INSTALL, POLICYTYPE_APN
    }

    public enum PolicyName {
        POLICYNAME_WHITELIST, POLICYNAME_BLACKLIST, POLICYNAME_TRUSTEDSTORE,
        POLICYNAME_TRUSTEDSIGNATURE, POLICYNAME_UNKNOWN
    }

    public static final Creator<PolicyItem> CREATOR = new Creator<PolicyItem>() {
        public PolicyItem createFromParcel(Parcel in) {
            // valueOf throws for a name that is not a constant of the enum. Both ends must
            // therefore share the same constants.
            return new PolicyItem(PolicyType.valueOf(in.readString()),
                    PolicyName.valueOf(in.readString()), in.readInt());
        }

        public PolicyItem[] newArray(int size) {
            return new PolicyItem[size];
        }
    };

    private final PolicyType mType;
    private final PolicyName mName;
    private final int mOrder;

    public PolicyItem(final PolicyType type, final PolicyName name) {
        // The order defaults to 0.
        this(type, name, 0);
    }

    public PolicyItem(final PolicyType type, final PolicyName name, final int order) {
        mType = type;
        mName = name;
        mOrder = order;
    }

    public PolicyType getType() {
        return mType;
    }

    public PolicyName getName() {
        return mName;
    }

    public int getOrder() {
        return mOrder;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Neither enum overrides toString, so this writes the constant name that valueOf reads
        // back. A null type or name throws here.
        out.writeString(mType.toString());
        out.writeString(mName.toString());
        out.writeInt(mOrder);
    }
}
