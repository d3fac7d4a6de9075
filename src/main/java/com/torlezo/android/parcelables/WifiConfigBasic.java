/*
 * Holds the basic identity of a Wi-Fi network as a Parcelable: SSID, pre-shared key, security
 * type, network id and hidden flag. A network id of -1 means none. The four-argument constructor
 * sets -1, and CREATOR picks that constructor when it reads -1, so both paths end in the same
 * state. A null key is stored as "*". Two objects are equal when their SSID and security type
 * match, whatever their key, id or hidden flag.
 */
package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.Logger;

public class WifiConfigBasic implements Parcelable {

    //region Variables
    private static final String TAG = "WifiConfigBasic";

    private String mSsid;
    private String mPsk;
    private SecurityType mSecurityType;
    private int mNetId;
    private boolean mHidden;

    public static final Creator<WifiConfigBasic> CREATOR = new Creator<WifiConfigBasic>() {
        @Override
        public WifiConfigBasic createFromParcel(Parcel in) {
            String ssid = in.readString();
            String psk = in.readString();
            SecurityType securityType = (SecurityType) in.readSerializable();

            WifiConfigBasic configObj;
            // The net id and hidden flag follow the three fields above, matching the order in
            // writeToParcel.
            int netId = in.readInt();
            int hiddenNetwork = in.readInt();
            // A value of -1 goes to the constructor without an id, which sets -1 itself. Any other
            // value, for example 5, is passed through unchanged.
            if (netId != -1) {
                // The hidden flag is true only for exactly 1, which is what writeToParcel writes
                // for true.
                configObj = new WifiConfigBasic( ssid, psk, securityType, netId, hiddenNetwork == 1);
            } else {
                configObj = new WifiConfigBasic(ssid, psk, securityType, hiddenNetwork == 1);
            }
            return configObj;
        }

        @Override
        public WifiConfigBasic[] newArray(int size) {
            return new WifiConfigBasic[size];
        }
    };
    //endregion

    //region Override Methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof WifiConfigBasic) {
            // Compares only the SSID and the security type's ordinal; key, network id and hidden
            // flag are ignored. Two configs for the same network with different ids are therefore
            // equal.
            if (this.mSsid.equals(((WifiConfigBasic) o).getSsid()) &&
                    this.mSecurityType.ordinal() == ((WifiConfigBasic) o).getSecurityType().ordinal()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Using the SSID length keeps hashCode consistent with equals, because equal objects share
        // an SSID and therefore its length.
        return mSsid.length();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSsid);
        dest.writeString(mPsk);
        dest.writeSerializable(mSecurityType);
        dest.writeInt(mNetId);
        dest.writeInt(mHidden ? 1 : 0);
    }
    //endregion

    //region Constructor
    public WifiConfigBasic(String ssid, String psk, SecurityType securityType, int networkId, boolean hiddenNetwork) {
        mSsid = ssid;
        // A null key becomes "*", so getPsk never returns null for an object built by this
        // constructor.
        if (psk == null) {
            psk = "*";
        }
        mPsk = psk;
        mSecurityType = securityType;
        mNetId = networkId;
        mHidden = hiddenNetwork;
    }

    public WifiConfigBasic(String ssid, String psk, SecurityType securityType,
                           boolean hiddenNetwork) {
        mSsid = ssid;
        if (psk == null) {
            psk = "*";
        }
        mPsk = psk;
        mSecurityType = securityType;
        mNetId = -1;
        mHidden = hiddenNetwork;
    }
    //endregion

    //region Enum
    public enum SecurityType {
        // @formatter:off
        SECURITY_NONE,
        SECURITY_WEP,
        SECURITY_PSK,
        SECURITY_EAP,
        SECURITY_UNKNOWN;
        // @formatter:on

        // region Enum Methods
        public static SecurityType toEnum(int value) {

            // There are five constants, so only 0 to 4 map: for example 2 gives SECURITY_PSK, and
            // any other value gives SECURITY_UNKNOWN.
            if (value >= 0 && value < SecurityType.values().length) {

                for (SecurityType secType : SecurityType.values()) {

                    if (value == secType.ordinal()) {
                        return secType;
                    }

                }
            }
            return SECURITY_UNKNOWN;
        }

        public static SecurityType toEnum(String secType) {
            SecurityType securityType;
            try {
                // valueOf needs the exact constant name, case included. "SECURITY_PSK" matches,
                // but "security_psk" falls to the catch, which logs the failure and returns
                // SECURITY_UNKNOWN.
                securityType = SecurityType.valueOf(secType);
            } catch (IllegalArgumentException e) {
                securityType = SECURITY_UNKNOWN;
                Logger.error(TAG, "toEnum() Exception=" + e.toString(), e);
            }
            return securityType;
        }
        // endregion
    }
    //endregion

    //region Getters and Setters
    public boolean isHidden() {
        return mHidden;
    }

    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

    public int getNetworkId() {
        return mNetId;
    }

    public void setNetworkId(int networkId) {
        mNetId = networkId;
    }

    public String getPsk() {
        return mPsk;
    }

    public void setPsk(String psk) {
        mPsk = psk;
    }

    public SecurityType getSecurityType() {
        return mSecurityType;
    }

    public void setSecurityType(SecurityType securityType) {
        mSecurityType = securityType;
    }

    public String getSsid() {
        return mSsid;
    }

    public void setSsid(String ssid) {
        mSsid = ssid;
    }
    //endregion
}
