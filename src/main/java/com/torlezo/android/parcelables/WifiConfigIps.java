/*
 * Holds static IP settings for a Wi-Fi network as a Parcelable: address, gateway, network prefix
 * and two DNS servers. The constructor turns null strings into "". CREATOR reads the fields in the
 * order writeToParcel wrote them and rebuilds through that constructor.
 */
package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiConfigIps implements Parcelable {

    // region Constructor
    public WifiConfigIps(final String ipAddress, final String gateway, final int netPrefix,
                         final String dns1, final String dns2) {
        super();
        mIpAddress = (ipAddress != null ? ipAddress : "");
        mGateway = (gateway != null ? gateway : "");
        // The prefix is stored as given with no range check, so 24 stays 24 and a negative value
        // is kept too.
        mNetPrefix = netPrefix;
        mDns1 = (dns1 != null ? dns1 : "");
        mDns2 = (dns2 != null ? dns2 : "");
    }
    // endregion

    // region Variables
    private String mIpAddress;
    private String mGateway;
    private int mNetPrefix;
    private String mDns1;
    private String mDns2;

    public static final Creator<WifiConfigIps> CREATOR = new Creator<WifiConfigIps>() {
        @Override
        public WifiConfigIps createFromParcel(Parcel in) {

            // Reads in writeToParcel's order: address, gateway, the prefix as an int, then the two
            // DNS strings.
            String ipAddress = in.readString();

            String gateway = in.readString();

            int netPrefix = in.readInt();

            String dns1 = in.readString();

            String dns2 = in.readString();

            return new WifiConfigIps(ipAddress, gateway, netPrefix, dns1, dns2);
        }

        @Override
        public WifiConfigIps[] newArray(int size) {
            return new WifiConfigIps[size];
        }
    };
    // endregion

    // region Override Method
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mIpAddress);
        dest.writeString(mGateway);
        dest.writeInt(mNetPrefix);
        dest.writeString(mDns1);
        dest.writeString(mDns2);
    }
    // endregion

    // region Public Methods
    public String getDns1() {
        return mDns1;
    }

    public String getDns2() {
        return mDns2;
    }

    public String getGateway() {
        return mGateway;
    }

    public String getIpAddress() {
        return mIpAddress;
    }

    public int getNetPrefix() {
        return mNetPrefix;
    }

    /**
     * Setters keep values as given, so null can be stored here, unlike through the constructor.
     */
    public void setDns1(String mDns1) {
        this.mDns1 = mDns1;
    }

    public void setDns2(String mDns2) {
        this.mDns2 = mDns2;
    }

    public void setGateway(String mGateway) {
        this.mGateway = mGateway;
    }

    public void setIpAddress(String mIpAddress) {
        this.mIpAddress = mIpAddress;
    }

    public void setNetPrefix(int mNetPrefix) {
        this.mNetPrefix = mNetPrefix;
    }
    // endregion


}
