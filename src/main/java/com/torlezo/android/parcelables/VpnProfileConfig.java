/*
 * Holds one VPN profile's settings and moves them across process boundaries as an Android
 * Parcelable. The settings are a name, a type, a server, credentials, lists of search domains, DNS
 * servers and routes, an MPPE flag, and L2TP/IPsec secrets and certificate strings. The
 * constructor turns each null string into "", each null list into a new empty ArrayList and a null
 * type into VPNTYPE_PPTP, so an object it builds holds no nulls. A Parcel carries no field names,
 * so writeToParcel and CREATOR.createFromParcel must handle the fields in the same order. CREATOR
 * rebuilds through the constructor, so the same null defaults apply to unparcelled data. The
 * nested VpnType enum maps ordinals and labels to types.
 */
package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VpnProfileConfig implements Parcelable {

    // region Constructor
    public VpnProfileConfig(final String name, final VpnType type, final String server, final String username, final String password,
                            final List<String> searchDomains, final List<String> dnsServers, final List<String> routes, final boolean mppe,
                            final String l2tpSecret, final String ipsecIdentifier, final String ipsecSecret,
                            final String ipsecUserCert, final String ipsecCaCert, final String ipsecServerCert) {
        super();
        mName = name != null ? name : "";
        // A null type falls back to VPNTYPE_PPTP, not VPNTYPE_UNKNOWN, so a profile built with no
        // type reads as PPTP.
        mType = (type != null ? type : VpnType.VPNTYPE_PPTP);
        mServer = server != null ? server : "";
        mUsername = username != null ? username : "";
        mPassword = password != null ? password : "";
        // The caller's list is kept by reference, not copied, so later changes the caller makes
        // show through getSearchDomains and are written by writeToParcel. The DNS and route lists
        // below behave the same way.
        mSearchDomains = searchDomains != null ? searchDomains : new ArrayList<>();
        mDnsServers = dnsServers != null ? dnsServers : new ArrayList<>();
        mRoutes = routes != null ? routes : new ArrayList<>();
        mMppe = mppe;
        mL2tpSecret = l2tpSecret != null ? l2tpSecret : "";
        mIpsecIdentifier = ipsecIdentifier != null ? ipsecIdentifier : "";
        mIpsecSecret = ipsecSecret != null ? ipsecSecret : "";
        mIpsecUserCert = ipsecUserCert != null ? ipsecUserCert : "";
        mIpsecCaCert = ipsecCaCert != null ? ipsecCaCert : "";
        mIpsecServerCert = ipsecServerCert != null ? ipsecServerCert : "";
    }
    // endregion

    // region Variables
    private String mName;
    private VpnType mType;
    private String mServer;
    private String mUsername;
    private String mPassword;
    private List<String> mSearchDomains;
    private List<String> mDnsServers;
    private List<String> mRoutes;
    private boolean mMppe;
    private String mL2tpSecret;
    private String mIpsecIdentifier;
    private String mIpsecSecret;
    private String mIpsecUserCert;
    private String mIpsecCaCert;
    private String mIpsecServerCert;

    /**
     * Reads values back in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side without the other shifts every later read.
     */
    public static final Creator<VpnProfileConfig> CREATOR = new Creator<VpnProfileConfig>() {
        @Override
        public VpnProfileConfig createFromParcel(Parcel in) {
            String vpnName = in.readString();
            // The type travels as a Java-serialized enum, matching writeSerializable in
            // writeToParcel.
            VpnType vpnType = (VpnType) in.readSerializable();
            String vpnServer = in.readString();
            String vpnUser = in.readString();
            String vpnPassword = in.readString();
            // readStringList fills a list that is passed in, so an empty ArrayList is created
            // first for each of the three lists.
            ArrayList<String> vpnSearchDomains = new ArrayList<>();
            in.readStringList(vpnSearchDomains);
            ArrayList<String> vpnDnsServers = new ArrayList<>();
            in.readStringList(vpnDnsServers);
            ArrayList<String> vpnForwardingRoutes = new ArrayList<>();
            in.readStringList(vpnForwardingRoutes);
            // MPPE is carried as an int: writeToParcel writes 1 or 0, and any non-zero value reads
            // back as true.
            boolean vpnMppe = in.readInt() != 0;
            String vpnL2tpSecret = in.readString();
            String vpnIpSecIdentifier = in.readString();
            String vpnIpSecSecret = in.readString();
            String vpnIpSecUserCert = in.readString();
            String vpnIpSecCaCert = in.readString();
            String vpnIpSecServerCert = in.readString();
            // Building through the constructor applies its null-to-default rules to whatever the
            // parcel held.
            return new VpnProfileConfig(vpnName, vpnType, vpnServer, vpnUser, vpnPassword, vpnSearchDomains, vpnDnsServers, vpnForwardingRoutes,
                    vpnMppe, vpnL2tpSecret, vpnIpSecIdentifier, vpnIpSecSecret, vpnIpSecUserCert,
                    vpnIpSecCaCert, vpnIpSecServerCert);
        }

        @Override
        public VpnProfileConfig[] newArray(int size) {
            return new VpnProfileConfig[size];
        }
    };
    // endregion

    // region Override Methods
    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    // endregion

    // region Getter & Setter
    public List<String> getDnsServers() {
        return mDnsServers;
    }

    public String getIpsecCaCert() {
        return mIpsecCaCert;
    }

    public String getIpsecIdentifier() {
        return mIpsecIdentifier;
    }

    public String getIpsecSecret() {
        return mIpsecSecret;
    }

    public String getIpsecServerCert() {
        return mIpsecServerCert;
    }

    public String getIpsecUserCert() {
        return mIpsecUserCert;
    }

    public String getL2tpSecret() {
        return mL2tpSecret;
    }

    public String getName() {
        return mName;
    }

    public String getPassword() {
        return mPassword;
    }

    public List<String> getRoutes() {
        return mRoutes;
    }

    public List<String> getSearchDomains() {
        return mSearchDomains;
    }

    public String getServer() {
        return mServer;
    }

    public VpnType getType() {
        return mType;
    }

    public String getUsername() {
        return mUsername;
    }

    public boolean isMppe() {
        return mMppe;
    }

    /**
     * Setters store values as given, without the constructor's null defaults. A getter may
     * therefore return null after its setter was passed null, and setType(null) leaves the type
     * null rather than PPTP.
     */
    public void setDnsServers(List<String> mDnsServers) {
        this.mDnsServers = mDnsServers;
    }

    public void setIpsecCaCert(String mIpsecCaCert) {
        this.mIpsecCaCert = mIpsecCaCert;
    }

    public void setIpsecIdentifier(String mIpsecIdentifier) {
        this.mIpsecIdentifier = mIpsecIdentifier;
    }

    public void setIpsecSecret(String mIpsecSecret) {
        this.mIpsecSecret = mIpsecSecret;
    }

    public void setIpsecServerCert(String mIpsecServerCert) {
        this.mIpsecServerCert = mIpsecServerCert;
    }

    public void setIpsecUserCert(String mIpsecUserCert) {
        this.mIpsecUserCert = mIpsecUserCert;
    }

    public void setL2tpSecret(String mL2tpSecret) {
        this.mL2tpSecret = mL2tpSecret;
    }

    public void setMppe(boolean mMppe) {
        this.mMppe = mMppe;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public void setRoutes(List<String> mRoutes) {
        this.mRoutes = mRoutes;
    }

    public void setSearchDomains(List<String> mSearchDomains) {
        this.mSearchDomains = mSearchDomains;
    }

    public void setServer(String mServer) {
        this.mServer = mServer;
    }

    public void setType(VpnType mType) {
        this.mType = mType;
    }

    public void setUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    // endregion

    // region Public Methods
    public enum VpnType {
        // @formatter:off
        VPNTYPE_PPTP("VPNTYPE_PPTP"),
        VPNTYPE_L2TP_IPSEC_PSK("VPNTYPE_L2TP_IPSEC_PSK"),
        VPNTYPE_L2TP_IPSEC_RSA("VPNTYPE_L2TP_IPSEC_RSA"),
        VPNTYPE_IPSEC_XAUTH_PSK("VPNTYPE_IPSEC_XAUTH_PSK"),
        VPNTYPE_IPSEC_XAUTH_RSA("VPNTYPE_IPSEC_XAUTH_RSA"),
        VPNTYPE_IPSEC_HYBRID_RSA("VPNTYPE_IPSEC_HYBRID_RSA"),
        VPNTYPE_UNKNOWN("VPNTYPE_UNKNOWN");

        // @formatter:on


        private final String mVpnType;

        // region Constructor
        VpnType(String vpnType) {
            this.mVpnType = vpnType;
        }
        // endregion

        // region Enum Methods
        public static VpnType toEnum(int value) {

            // The bounds check rejects negative or too-large values. With seven constants only 0
            // to 6 map: for example 1 gives VPNTYPE_L2TP_IPSEC_PSK, while 7 or -1 give
            // VPNTYPE_UNKNOWN.
            if (value >= 0 && value < VpnType.values().length) {

                // Scans for the constant whose ordinal matches. Because the range check has
                // already passed, a match is always found inside this loop.
                for (VpnType vpnType : VpnType.values()) {

                    if (value == vpnType.ordinal()) {
                        return vpnType;
                    }

                }
            }
            return VPNTYPE_UNKNOWN;
        }

        /**
         * Matches the text against each constant's label, ignoring case, so "vpntype_pptp" gives
         * VPNTYPE_PPTP. Null, or text that matches no label, gives VPNTYPE_UNKNOWN.
         */
        public static VpnType toEnum(String vpnType) {

            if (vpnType != null) {

                for (VpnType ct : VpnType.values()) {

                    if (vpnType.equalsIgnoreCase(ct.mVpnType)) {
                        return ct;
                    }
                }
            }
            return VPNTYPE_UNKNOWN;
        }

        @Override
        public String toString() {
            // Returns the label set in the constructor, which for every constant here equals its
            // name. toEnum(String) therefore maps any toString result back to the same constant.
            return mVpnType;
        }
        // endregion
    }


    /**
     * The field order here is the wire format that CREATOR reads back, so the two must be kept in
     * step; the MPPE flag is reduced to 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeSerializable(mType);
        dest.writeString(mServer);
        dest.writeString(mUsername);
        dest.writeString(mPassword);
        dest.writeStringList(mSearchDomains);
        dest.writeStringList(mDnsServers);
        dest.writeStringList(mRoutes);
        dest.writeInt(mMppe ? 1 : 0);
        dest.writeString(mL2tpSecret);
        dest.writeString(mIpsecIdentifier);
        dest.writeString(mIpsecSecret);
        dest.writeString(mIpsecUserCert);
        dest.writeString(mIpsecCaCert);
        dest.writeString(mIpsecServerCert);
    }
    // endregion
}
