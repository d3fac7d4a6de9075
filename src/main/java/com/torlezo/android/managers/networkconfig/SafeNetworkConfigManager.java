/*
 * Implements INetworkConfigManager on top of the Knox SDK. The constructor fetches
 * RestrictionPolicy, WifiPolicy, VpnPolicy and GlobalProxy from EnterpriseDeviceManager once, and
 * later calls go through those cached objects. Tethering, VPN and hotspot-edit settings are
 * exposed as "blocked" flags, so each getter and setter negates the Knox "enabled" or "allowed"
 * value. VPN profiles are written by validating, converting to a VpnAdminProfile, then calling
 * createProfile, and read back per name through getVpnConfig using the same type strings. A
 * SecurityException from Knox is rethrown as an AfexException of type SECURITY, while operations
 * not offered here throw type NA.
 */
package com.torlezo.android.managers.networkconfig;

import android.content.Context;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Build;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.VpnProfileConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.net.GlobalProxy;
import com.samsung.android.knox.net.ProxyProperties;
import com.samsung.android.knox.net.vpn.VpnAdminProfile;
import com.samsung.android.knox.net.vpn.VpnPolicy;
import com.samsung.android.knox.net.wifi.WifiPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import app.log.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

final class SafeNetworkConfigManager implements INetworkConfigManager {
    private static final String TAG = "SafeNetworkConfigManager";
    private static final String CIDR_SEPARATOR = "/";
    private static final String ADDRESS_SEPARATOR = " ";
    private static final int PREFIX_LENGTH = 32;
    private static final String LOOPBACK = "127.0.0.1";
    /**
     * Knox entry point for this context; the four policy fields below are taken from it once at
     * construction and are shared by every method.
     */
    private final EnterpriseDeviceManager edm;
    private final Context mContext;
    private final RestrictionPolicy mRestrictionPolicy;
    private final WifiPolicy mWifiPolicy;
    private final VpnPolicy mVpnPolicy;
    private final GlobalProxy mGlobalProxy;

    /**
     * The policy objects are resolved here, so no method looks them up again. A Knox call that
     * needs rights the app lacks fails later with a SecurityException, not here.
     */
    SafeNetworkConfigManager(Context context) {
        this.edm = EnterpriseDeviceManager.getInstance(context);
        this.mContext = context;
        this.mRestrictionPolicy = this.edm.getRestrictionPolicy();
        this.mWifiPolicy = this.edm.getWifiPolicy();
        this.mVpnPolicy = this.edm.getVpnPolicy();
        this.mGlobalProxy = this.edm.getGlobalProxy();
    }

    @Override
    public void connectToVpnProfile(String vpnProfile) throws AfexException {

        Logger.error(TAG, "connectToVpnProfile() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean disconnectVpn() throws AfexException {

        Logger.error(TAG, "disconnectVpn() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<VpnProfileConfig> getAllConfiguredVpnProfiles() throws AfexException {
        try {
            List<VpnProfileConfig> allVpns = new ArrayList();
            // A null list from Knox yields an empty result rather than null. Each name is then
            // expanded through getVpnConfig, so every profile costs several VpnPolicy queries.
            if (this.mVpnPolicy.getVpnList() != null) {
                Iterator iterator = (new ArrayList(Arrays.asList(this.mVpnPolicy.getVpnList()))).iterator();

                while (iterator.hasNext()) {
                    String vpn = (String) iterator.next();
                    allVpns.add(this.getVpnConfig(vpn));
                }
            }

            return allVpns;
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public List<String> getDnsBlacklist() throws AfexException {
        Logger.error(TAG, "getDnsBlacklist() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean addDnsToBlacklist(String host) throws AfexException {
        Logger.error(TAG, "addDnsToBlacklist() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeDnsFromBlacklist(String host) throws AfexException {
        Logger.error(TAG, "removeDnsFromBlacklist() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearDnsBlacklist() throws AfexException {
        Logger.error(TAG, "clearDnsBlacklist() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean hasHotspotConfigChanged(WifiConfiguration config) throws AfexException {
        Logger.error(TAG, "hasHotspotConfigChanged() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isDnsInBlacklist(String host) throws AfexException {
        Logger.error(TAG, "isDnsInBlacklist() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public com.torlezo.android.parcelables.ProxyProperties getGlobalProxy() throws AfexException {
        Logger.error(TAG, "getGlobalProxy() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void setGlobalProxy(com.torlezo.android.parcelables.ProxyProperties proxyProperties) throws AfexException {
        Logger.error(TAG, "setGlobalProxy() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isHotspotEnabled() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isHotspotSupported() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setHotspotEnabled(WifiConfiguration config, boolean enabled) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isVpnConnected() throws AfexException {
        Logger.error(TAG, "isVpnConnected() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isBluetoothTetheringBlocked() throws AfexException {
        // Knox reports whether the feature is enabled, so the result is inverted: enabled true
        // means blocked false. isTetheringBlocked, isUsbTetheringBlocked, isVpnBlocked and
        // isWifiTetheringBlocked apply the same inversion.
        boolean btTetheringEnabled = false;

        try {
            btTetheringEnabled = this.mRestrictionPolicy.isBluetoothTetheringEnabled();
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }

        return !btTetheringEnabled;
    }

    @Override
    public boolean isTetheringBlocked() throws AfexException {
        boolean tetheringEnabled = false;

        try {
            tetheringEnabled = this.mRestrictionPolicy.isTetheringEnabled();
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }

        return !tetheringEnabled;
    }

    @Override
    public boolean isUsbTetheringBlocked() throws AfexException {
        boolean usbTetheringEnabled = false;

        try {
            usbTetheringEnabled = this.mRestrictionPolicy.isUsbTetheringEnabled();
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }

        return !usbTetheringEnabled;
    }

    @Override
    public boolean isVpnBlocked() throws AfexException {
        boolean vpnEnabled = false;

        try {
            // The VPN check reads isVpnAllowed rather than an "enabled" getter, but is negated the
            // same way.
            vpnEnabled = this.mRestrictionPolicy.isVpnAllowed();
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }

        return !vpnEnabled;
    }

    @Override
    public boolean isWifiTetheringBlocked() throws AfexException {
        boolean wifiTetheringEnabled = false;

        try {
            wifiTetheringEnabled = this.mRestrictionPolicy.isWifiTetheringEnabled();
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }

        return !wifiTetheringEnabled;
    }

    @Override
    public boolean setBluetoothTetheringBlocked(boolean isBlocked) throws AfexException {
        try {
            // The caller's flag is negated before it reaches Knox, for example isBlocked=true
            // sends setBluetoothTethering(false). The boolean comes straight from Knox, and the
            // other set...Blocked methods below follow the same pattern.
            return this.mRestrictionPolicy.setBluetoothTethering(!isBlocked);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean setTetheringBlocked(boolean isBlocked) throws AfexException {
        try {
            return this.mRestrictionPolicy.setTethering(!isBlocked);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean setUsbTetheringBlocked(boolean isBlocked) throws AfexException {
        try {
            return this.mRestrictionPolicy.setUsbTethering(!isBlocked);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean setVpnBlocked(boolean isBlocked) throws AfexException {
        try {
            // Blocking VPN is expressed to Knox as allowVpn(false).
            return this.mRestrictionPolicy.allowVpn(!isBlocked);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean setWifiTetheringBlocked(boolean isBlocked) throws AfexException {
        try {
            return this.mRestrictionPolicy.setWifiTethering(!isBlocked);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public WifiConfigBasic getHotspotConfig() throws AfexException {
        try {
            // The hotspot settings come from Knox as a platform WifiConfiguration and are reduced
            // to SSID, PSK and a two-way security type.
            WifiConfiguration wifiConfig = this.mWifiPolicy.getWifiApSetting();
            if (wifiConfig != null) {
                // Only key-management bit 1 is examined: if it is set, the result is SECURITY_PSK;
                // if it is clear, SECURITY_NONE. No other security type is produced here.
                boolean isSecure = wifiConfig.allowedKeyManagement.get(1);
                WifiConfigBasic.SecurityType securityType = isSecure ? WifiConfigBasic.SecurityType.SECURITY_PSK : WifiConfigBasic.SecurityType.SECURITY_NONE;
                return new WifiConfigBasic(wifiConfig.SSID, wifiConfig.preSharedKey, securityType, false);
            } else {
                // A null hotspot setting from Knox gives null to the caller, not an exception.
                return null;
            }
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public VpnProfileConfig getVpnProfile(String vpnName) throws AfexException {
        // Null or blank names return null without querying Knox, and so do names missing from the
        // Knox list. A null return therefore means "not found" rather than an error.
        if (vpnName != null && !vpnName.trim().isEmpty()) {
            try {
                String[] vpnList = this.mVpnPolicy.getVpnList();
                // contains matches by exact, case-sensitive equals, so "Office" does not find a
                // profile stored as "office".
                if (vpnList != null && (new ArrayList(Arrays.asList(vpnList))).contains(vpnName)) {
                    return this.getVpnConfig(vpnName);
                } else {
                    return null;
                }
            } catch (SecurityException e) {
                throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
            }
        } else {
            return null;
        }
    }

    @Override
    public ProxyInfo getGlobalProxyInfo() throws AfexException {
        try {
            // A Knox API level below 17 is not served (NA). Both switch branches call
            // getProxyProperties, so every level from 17 up reads the proxy the same way.
            if (EnterpriseDeviceManager.getAPILevel() < 17) {
                Logger.error(TAG, "getGlobalProxyInfo() Exception");
                throw new AfexException(AfexExceptionType.NA.toString());
            } else {
                switch (EnterpriseDeviceManager.getAPILevel()) {
                    case 17:
                        return this.getProxyProperties();
                    default:
                        return this.getProxyProperties();
                }
            }
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean isHotspotConfigChangeBlocked() throws AfexException {
        boolean hotspotConfigChangeEnabled;
        try {
            // Knox reports whether users may edit the hotspot settings; the return negates it into
            // "blocked".
            hotspotConfigChangeEnabled = this.mWifiPolicy.isWifiApSettingUserModificationAllowed();
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
        return !hotspotConfigChangeEnabled;
    }

    @Override
    public boolean removeVpnProfile(String vpnProfile) throws AfexException {
        try {
            // True means only that deleteProfile ran without a SecurityException; the value
            // returned by Knox plays no part in the result.
            this.mVpnPolicy.deleteProfile(vpnProfile);
            return true;
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean saveVpnProfileConfig(VpnProfileConfig providedVpnProfile) throws AfexException {
        try {
            // A profile that fails validate returns false before anything is sent to Knox.
            if (!this.validate(providedVpnProfile)) {
                return false;
            } else {
                // Fields common to every type are copied first. The switch then sets vpnType and
                // only the fields that type uses; these type strings are the same ones
                // getVpnConfig matches when reading profiles back.
                VpnAdminProfile profile = new VpnAdminProfile();
                profile.profileName = providedVpnProfile.getName();
                profile.serverName = providedVpnProfile.getServer();
                profile.userName = providedVpnProfile.getUsername();
                profile.userPassword = providedVpnProfile.getPassword();
                profile.searchDomains = providedVpnProfile.getSearchDomains();
                profile.dnsServers = providedVpnProfile.getDnsServers();
                profile.forwardRoutes = providedVpnProfile.getRoutes();
                switch (providedVpnProfile.getType()) {
                    case VPNTYPE_PPTP:
                        profile.vpnType = "PPTP";
                        profile.enablePPTPEncryption = providedVpnProfile.isMppe();
                        break;
                    case VPNTYPE_L2TP_IPSEC_RSA:
                        profile.vpnType = "L2TP_IPSEC";
                        profile.l2tpSecret = providedVpnProfile.getL2tpSecret();
                        // A non-empty L2TP secret is also passed to setL2TPSecret with the enable
                        // flag true, keyed by profile name. This happens before createProfile is
                        // called below.
                        if (profile.l2tpSecret != null && !profile.l2tpSecret.equals("")) {
                            this.mVpnPolicy.setL2TPSecret(profile.profileName, true, profile.l2tpSecret);
                        }

                        profile.ipsecUserCertificate = providedVpnProfile.getIpsecUserCert();
                        profile.ipsecCaCertificate = providedVpnProfile.getIpsecCaCert();
                        break;
                    case VPNTYPE_L2TP_IPSEC_PSK:
                        profile.vpnType = "L2TP_IPSEC_PSK";
                        profile.l2tpSecret = providedVpnProfile.getL2tpSecret();
                        // Same L2TP secret handling as the RSA branch, followed by the
                        // PSK-specific identifier and shared key.
                        if (profile.l2tpSecret != null && !profile.l2tpSecret.equals("")) {
                            this.mVpnPolicy.setL2TPSecret(profile.profileName, true, profile.l2tpSecret);
                        }

                        profile.ipsecIdentifier = providedVpnProfile.getIpsecIdentifier();
                        profile.ipsecPreSharedKey = providedVpnProfile.getIpsecSecret();
                        break;
                    case VPNTYPE_IPSEC_XAUTH_PSK:
                        profile.vpnType = "IPSEC_XAUTH_PSK";
                        profile.ipsecIdentifier = providedVpnProfile.getIpsecIdentifier();
                        profile.ipsecPreSharedKey = providedVpnProfile.getIpsecSecret();
                        break;
                    case VPNTYPE_IPSEC_XAUTH_RSA:
                        profile.vpnType = "IPSEC_XAUTH_RSA";
                        profile.ipsecUserCertificate = providedVpnProfile.getIpsecUserCert();
                        profile.ipsecCaCertificate = providedVpnProfile.getIpsecCaCert();
                        break;
                    case VPNTYPE_IPSEC_HYBRID_RSA:
                        profile.vpnType = "IPSEC_HYBRID_RSA";
                        profile.ipsecCaCertificate = providedVpnProfile.getIpsecCaCert();
                        break;
                    default:
                        // validate accepts only the six types handled above, so any other type has
                        // already returned false at the top.
                        profile.vpnType = "";
                }

                // The boolean from Knox createProfile is the method's result.
                return this.mVpnPolicy.createProfile(profile);
            }
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public void setGlobalProxyInfo(ProxyInfo proxyProperties) throws AfexException {
        // Two gates apply: platform SDK 19 or lower throws NA, then a Knox API level below 17
        // throws NA. Both switch branches call setProxyProperties, so passing null clears the
        // proxy.
        if (Build.VERSION.SDK_INT <= 19) {
            Logger.error(TAG, "setGlobalProxyInfo() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        } else {
            try {
                if (EnterpriseDeviceManager.getAPILevel() < 17) {
                    Logger.error(TAG, "setGlobalProxyInfo() Exception");
                    throw new AfexException(AfexExceptionType.NA.toString());
                } else {
                    switch (EnterpriseDeviceManager.getAPILevel()) {
                        case 17:
                            this.setProxyProperties(proxyProperties);
                            break;
                        default:
                            this.setProxyProperties(proxyProperties);
                    }

                }
            } catch (SecurityException e) {
                throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
            }
        }
    }

    @Override
    public boolean setHotspotConfig(WifiConfigBasic config) throws AfexException {
        // A non-null config, a non-blank SSID and a non-null PSK are required; the PSK is checked
        // for null even for open networks, though an empty one passes.
        if (config != null && config.getSsid() != null && !config.getSsid().trim().isEmpty() && config.getPsk() != null) {
            try {
                String securityType = null;
                // SECURITY_PSK maps to "WPA_PSK" and SECURITY_NONE to "Open"; any other security
                // type returns false without calling Knox.
                switch (config.getSecurityType()) {
                    case SECURITY_PSK:
                        securityType = "WPA_PSK";
                        break;
                    case SECURITY_NONE:
                        securityType = "Open";
                        break;
                    default:
                        return false;
                }

                return this.mWifiPolicy.setWifiApSetting(config.getSsid(), securityType, config.getPsk());
            } catch (SecurityException e) {
                throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean setHotspotConfigChangeBlocked(boolean blocked) throws AfexException {
        try {
            // Blocking is sent to Knox as allowWifiApSettingUserModification(false).
            return this.mWifiPolicy.allowWifiApSettingUserModification(!blocked);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    /**
     * Converts the Knox global proxy into a platform ProxyInfo, or returns null when Knox reports
     * no proxy.
     */
    private ProxyInfo getProxyProperties() {
        ProxyProperties properties = this.mGlobalProxy.getGlobalProxy();
        ProxyInfo proxyInfo = null;
        if (properties != null) {
            String host = properties.getHostname();
            int port = properties.getPortNumber();
            StringBuilder exclusionList = new StringBuilder();
            if (properties.getExclusionList() != null && !properties.getExclusionList().isEmpty()) {
                Iterator iterator = properties.getExclusionList().iterator();

                while (iterator.hasNext()) {
                    String ex = (String) iterator.next();
                    // A comma goes only between entries, for example [a.com, b.com] becomes
                    // "a.com,b.com". A null or empty exclusion list leaves an empty string.
                    if (exclusionList.length() > 0) {
                        exclusionList.append(",");
                    }

                    exclusionList.append(ex);
                }
            }

            proxyInfo = new ProxyInfo(host, port, exclusionList.toString());
        }

        return proxyInfo;
    }

    /**
     * Reads each field from VpnPolicy by profile name. Type-specific fields stay "" (and MPPE
     * false) unless the type string matches a branch below; a type string that matches none gives
     * VPNTYPE_UNKNOWN.
     */
    private VpnProfileConfig getVpnConfig(String vpnName) {
        String host = this.mVpnPolicy.getServerName(vpnName);
        String username = this.mVpnPolicy.getUserName(vpnName);
        String password = this.mVpnPolicy.getUserPassword(vpnName);
        List searchDomains = this.mVpnPolicy.getDnsDomains(vpnName);
        List dnsServers = this.mVpnPolicy.getDnsServers(vpnName);
        List routes = this.mVpnPolicy.getForwardRoutes(vpnName);
        boolean mppeEnabled = false;
        String l2tpSecret = "";
        String ipsecIdentifier = "";
        String ipsecSecret = "";
        String ipsecUserCert = "";
        String ipsecCaCert = "";
        // searchDomain stays empty and is passed last; the domain list itself goes in as
        // searchDomains.
        String searchDomain = "";
        String vpnType = this.mVpnPolicy.getType(vpnName);
        VpnProfileConfig.VpnType providedVpnType = VpnProfileConfig.VpnType.VPNTYPE_UNKNOWN;
        // L2TP_IPSEC is the RSA type written by saveVpnProfileConfig.
        if (vpnType.equals("PPTP")) {
            providedVpnType = VpnProfileConfig.VpnType.VPNTYPE_PPTP;
            mppeEnabled = this.mVpnPolicy.isPPTPEncryptionEnabled(vpnName);
        } else if (vpnType.equals("L2TP_IPSEC")) {
            providedVpnType = VpnProfileConfig.VpnType.VPNTYPE_L2TP_IPSEC_RSA;
            l2tpSecret = this.mVpnPolicy.getL2TPSecret(vpnName);
            ipsecUserCert = this.mVpnPolicy.getIPSecUserCertificate(vpnName);
            ipsecCaCert = this.mVpnPolicy.getIPSecCaCertificate(vpnName);
        } else if (vpnType.equals("L2TP_IPSEC_PSK")) {
            providedVpnType = VpnProfileConfig.VpnType.VPNTYPE_L2TP_IPSEC_PSK;
            l2tpSecret = this.mVpnPolicy.getL2TPSecret(vpnName);
            ipsecIdentifier = this.mVpnPolicy.getIpSecIdentifier(vpnName);
            ipsecSecret = this.mVpnPolicy.getIPSecPreSharedKey(vpnName);
        } else if (vpnType.equals("IPSEC_XAUTH_PSK")) {
            providedVpnType = VpnProfileConfig.VpnType.VPNTYPE_IPSEC_XAUTH_PSK;
            ipsecIdentifier = this.mVpnPolicy.getIpSecIdentifier(vpnName);
            ipsecSecret = this.mVpnPolicy.getIPSecPreSharedKey(vpnName);
        } else if (vpnType.equals("IPSEC_XAUTH_RSA")) {
            providedVpnType = VpnProfileConfig.VpnType.VPNTYPE_IPSEC_XAUTH_RSA;
            ipsecUserCert = this.mVpnPolicy.getIPSecUserCertificate(vpnName);
            ipsecCaCert = this.mVpnPolicy.getIPSecCaCertificate(vpnName);
        } else if (vpnType.equals("IPSEC_HYBRID_RSA")) {
            providedVpnType = VpnProfileConfig.VpnType.VPNTYPE_IPSEC_HYBRID_RSA;
            ipsecCaCert = this.mVpnPolicy.getIPSecCaCertificate(vpnName);
        }

        return new VpnProfileConfig(vpnName, providedVpnType, host, username, password, searchDomains, dnsServers, routes, mppeEnabled, l2tpSecret, ipsecIdentifier, ipsecSecret, ipsecUserCert, ipsecCaCert, searchDomain);
    }

    private InetAddress parseNumericAddress(String address) {
        try {
            return address != null && !address.trim().isEmpty() ? InetAddress.getByName(address) : InetAddress.getByName("127.0.0.1");
        } catch (UnknownHostException e) {
            Logger.error(TAG, "parseNumericAddress() Exception=" + e.toString(), e);
            return null;
        }
    }

    private void setProxyProperties(ProxyInfo proxyInfo) {
        // A null ProxyInfo or a null host clears the Knox global proxy by passing null. An empty
        // exclusion array is sent as null rather than as an empty list.
        if (proxyInfo != null && proxyInfo.getHost() != null) {
            ProxyProperties properties = new ProxyProperties();
            properties.setHostname(proxyInfo.getHost());
            properties.setPortNumber(proxyInfo.getPort());
            properties.setExclusionList(proxyInfo.getExclusionList() != null && proxyInfo.getExclusionList().length > 0 ? Arrays.asList(proxyInfo.getExclusionList()) : null);
            this.mGlobalProxy.setGlobalProxy(properties);
        } else {
            this.mGlobalProxy.setGlobalProxy((ProxyProperties) null);
        }

    }

    private boolean validate(VpnProfileConfig profile) {
        // The name and server must be non-blank. These getters, like the others trimmed below,
        // must not return null, or trim throws a NullPointerException that is not converted.
        if (profile != null && !profile.getName().trim().isEmpty() && !profile.getServer().trim().isEmpty()) {
            List dnsServers = profile.getDnsServers();
            StringBuilder dnsServerStr = new StringBuilder();

            String dnsServer;
            for (Iterator dnsIterator = dnsServers.iterator(); dnsIterator.hasNext(); dnsServerStr.append(dnsServer + " ")) {
                dnsServer = (String) dnsIterator.next();
            }

            List routes = profile.getRoutes();
            StringBuilder routeList = new StringBuilder();

            String route;
            for (Iterator routeIterator = routes.iterator(); routeIterator.hasNext(); routeList.append(route + " ")) {
                route = (String) routeIterator.next();
            }

            boolean valid = true;
            // DNS servers are checked as plain addresses and routes as CIDRs. The && chain
            // short-circuits, so once one check fails the later ones are not evaluated.
            valid = valid && this.validateAddresses(dnsServerStr.toString(), false);
            valid = valid && this.validateAddresses(routeList.toString(), true);
            // Every type needs a non-blank username and password.
            valid = valid && !profile.getUsername().trim().isEmpty() && !profile.getPassword().trim().isEmpty();
            // PPTP and hybrid RSA add nothing more. The RSA types that carry a user certificate
            // need it non-blank, and the PSK types need a non-blank IPsec secret. The L2TP secret
            // is never required, and any other type fails.
            switch (profile.getType()) {
                case VPNTYPE_PPTP:
                case VPNTYPE_IPSEC_HYBRID_RSA:
                    return valid;
                case VPNTYPE_L2TP_IPSEC_RSA:
                case VPNTYPE_IPSEC_XAUTH_RSA:
                    return valid && !profile.getIpsecUserCert().trim().isEmpty();
                case VPNTYPE_L2TP_IPSEC_PSK:
                case VPNTYPE_IPSEC_XAUTH_PSK:
                    return valid && !profile.getIpsecSecret().trim().isEmpty();
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    // Accepts space-separated IPv4 addresses; with onlyCidrs each entry must be "address/prefix"
    // with no bits set beyond the prefix.
    private boolean validateAddresses(String addresses, boolean onlyCidrs) {
        // Null is invalid, but an empty string is valid: "".split(" ") yields one empty token,
        // which is skipped.
        if (addresses == null) {
            return false;
        } else {
            // Doubled spaces produce empty tokens; the isEmpty check below skips them instead of
            // rejecting them.
            String addressArray[] = addresses.split(" ");
            if (addressArray != null && addressArray.length > 0) {
                for (String entry : addressArray) {
                    if (!entry.trim().isEmpty()) {
                        String addr;
                        int prefixLength;
                        if (onlyCidrs) {
                            String prefixArray[] = entry.split("/", 2);
                            addr = prefixArray[0];
                            // A route with no slash has no prefix and is rejected.
                            if (prefixArray.length < 2) {
                                return false;
                            }

                            try {
                                String prefixLengthStr = prefixArray[1];
                                prefixLength = Integer.parseInt(prefixLengthStr);
                            } catch (NumberFormatException e) {
                                Logger.error(TAG, "validateAddresses() Exception=" + e.toString(), e);
                                return false;
                            }
                        } else {
                            // Plain addresses are treated as /32, so the host-bit test below is
                            // skipped for them.
                            prefixLength = 32;
                            addr = entry;
                        }

                        InetAddress parsedAddr = this.parseNumericAddress(addr);
                        byte[] parsedAddrBytes = null;
                        if (parsedAddr != null) {
                            parsedAddrBytes = parsedAddr.getAddress();
                        }

                        // An unresolvable address (null) or an empty byte array rejects the whole
                        // list.
                        if (parsedAddrBytes == null || parsedAddrBytes.length <= 0) {
                            return false;
                        }

                        int address = (parsedAddrBytes[0] & 255) << 24 | (parsedAddrBytes[1] & 255) << 16 | (parsedAddrBytes[2] & 255) << 8 | parsedAddrBytes[3] & 255;
                        if (parsedAddrBytes.length != 4 || prefixLength < 0 || prefixLength > 32 || prefixLength < 32 && ((address << prefixLength) != 0)) {
                            return false;
                        }
                    }
                }
            }

            // Reached only when every non-blank entry passed all checks.
            return true;
        }
    }
}
