/*
 * Reads and changes the device's saved Wi-Fi networks through the platform WifiManager, and turns
 * each WifiConfiguration into the app's parcelable types for basic, WEP, IP, proxy and enterprise
 * settings. One lazily created instance holds a WifiManager and ContentResolver, both taken from
 * the context given to the first getInstance call. Saved networks are matched either by network id
 * or by an SSID wrapped in double quotes. Security is worked out from the key-management and
 * auth-algorithm bit sets and passed between methods as a SecurityType ordinal. Calls that remove
 * networks persist the change with saveConfiguration, and getWifiConfiguration picks helper
 * libraries or newer platform APIs depending on the SDK level.
 */
package com.torlezo.android.managers.wificonfig;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.StaticIpConfiguration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;

import com.torlezo.android.parcelables.WifiConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;
import com.torlezo.android.parcelables.WifiConfigBasic.SecurityType;
import com.torlezo.android.parcelables.WifiConfigEnterpriseField;
import com.torlezo.android.parcelables.WifiConfigIps;
import com.torlezo.android.parcelables.WifiConfigProxy;
import com.torlezo.android.parcelables.WifiConfigWep;

import app.log.Logger;
import app.wifi2.EnterpriseConfigHelper;
import app.wifi2.WifiCredentials;
import wificonfig.WifiConfigUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Stays a singleton because its only constructor is private and the one instance lives in
 * InstanceHolder.
 */
final class SafeWifiConfigHelper {

    /**
     * The exclusion string is split on this value, so "a.com,b.com" becomes the two entries
     * "a.com" and "b.com".
     */
    private final static String EXCL_DELIMITER = ",";
    /**
     * Set only by the first getInstance call whose stored value is still null, and never cleared,
     * so a context passed in a later call is ignored.
     */
    private static Context appContext = null;
    /**
     * The field initializers dereference appContext while the instance is being built. appContext
     * must therefore be non-null before InstanceHolder is first loaded, or the construction throws
     * a NullPointerException.
     */
    private final ContentResolver mContentResolver = appContext
            .getContentResolver();
    /**
     * Cached once and used by most methods. getWifiConfiguration instead fetches the service again
     * through getWifiManager.
     */
    private final WifiManager mWifiManager = (WifiManager) appContext
            .getSystemService(Context.WIFI_SERVICE);

    private SafeWifiConfigHelper() {

    }

    /**
     * Wraps a plain SSID in the quoted form that saved configurations store, e.g. Home becomes
     * "Home", so that equals can compare it with config.SSID.
     */
    private String formatSsid(String raw) {
        return "\"" + raw + "\"";
    }

    /**
     * Stores the context before touching InstanceHolder. That order lets the field initializers
     * see a non-null appContext when the holder class loads on its first use.
     */
    public static SafeWifiConfigHelper getInstance(Context contextVar) {
        if (appContext == null) {
            appContext = contextVar;
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * Looks the service up fresh on every call and logs before returning null, so the caller can
     * check for null and give up without throwing.
     */
    private WifiManager getWifiManager() {
        WifiManager wifiMan = (WifiManager) appContext
                .getSystemService(Context.WIFI_SERVICE);

        if (wifiMan == null) {
            Logger.error("SAFEX-getWifiManager",
                    "getWifiManager() NullPointerException occured for WifiManager.");
            return null;
        } else {
            return wifiMan;
        }

    }

    /*
     * Detects the security of a given WifiConfiguration
     * 
     * @param config the WifiConfiguration to test
     * 
     * @return An enumerated int: <b>SECURITY_NONE</b>, <b>SECURITY_WEP</b>,
     * <b>SECURITY_PSK</b>, <b>SECURITY_EAP</b> or <b>SECURITY_UNKNOWN</b>
     */
    private int getWifiSecurity(WifiConfiguration config) {
        // The checks run in a fixed order: PSK wins over everything else, and EAP needs both
        // WPA_EAP and IEEE8021X. With NONE, WEP is reported only when OPEN and SHARED are both
        // allowed. A config that matches no branch keeps SECURITY_UNKNOWN. The ordinal is returned
        // so callers can compare it directly or turn it back with SecurityType.toEnum.
        WifiConfigBasic.SecurityType security = WifiConfigBasic.SecurityType.SECURITY_UNKNOWN;

        if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
            security = WifiConfigBasic.SecurityType.SECURITY_PSK;
        } else if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
                && config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
            security = WifiConfigBasic.SecurityType.SECURITY_EAP;
        } else if (config.allowedKeyManagement.get(KeyMgmt.NONE)) {
            if (config.allowedAuthAlgorithms.get(AuthAlgorithm.OPEN)
                    && config.allowedAuthAlgorithms.get(AuthAlgorithm.SHARED)) {
                security = WifiConfigBasic.SecurityType.SECURITY_WEP;
            } else {
                security = WifiConfigBasic.SecurityType.SECURITY_NONE;
            }
        }
        return security.ordinal();
    }

    /**
     * Null, empty and whitespace-only strings all count as invalid, e.g. "  " gives false.
     */
    private boolean isValid(String data) {
        return (data != null && 0 != data.trim().length());
    }

    /**
     * Strips one leading and one trailing double quote, so "Home" with quotes becomes Home. A null
     * SSID becomes the empty string rather than null.
     */
    private String trimSsidQuotes(String rawSsid) {
        if (rawSsid == null) {
            return "";
        } else {
            return rawSsid.replaceAll("\"$|^\"", "");
        }
    }

    /**
     * A null list from the platform skips straight to saving. An empty list returns true without
     * saving. The loop stops at the first removal that fails and returns false, and the removals
     * made before it are not saved by this method.
     */
    public boolean clearWifiConfigs() throws RemoteException {
        List<WifiConfiguration> existingConfigs = mWifiManager
                .getConfiguredNetworks();
        if (existingConfigs != null) {
            if (existingConfigs.isEmpty()) {
                return true;
            } else {
                for (WifiConfiguration config : existingConfigs) {
                    if (!mWifiManager.removeNetwork(config.networkId)) {
                        return false;
                    }
                }
            }
        }
        return mWifiManager.saveConfiguration();
    }

    /**
     * The first call enables the target and disables every other saved network. The loop then
     * re-enables all saved networks, the target included, without disabling others. The returned
     * value reflects only that first enable call.
     */
    public boolean connectToWifiApn(int networkId) throws RemoteException {
        boolean result = false;

        result = mWifiManager.enableNetwork(networkId, true);

        List<WifiConfigBasic> configuredList = getAllConfiguredWifiApn();

        if (configuredList != null) {
            for (WifiConfigBasic apnConfig : configuredList) {

                mWifiManager.enableNetwork(apnConfig.getNetworkId(), false);
            }
        }

        return result;
    }

    /**
     * Never returns null. When the platform gives no list, the result is an empty list, and each
     * entry carries the saved network's id so it can be used later with connect or remove.
     */
    public List<WifiConfigBasic> getAllConfiguredWifiApn()
            throws RemoteException {

        List<WifiConfiguration> existingConfigs = mWifiManager
                .getConfiguredNetworks();

        List<WifiConfigBasic> configuredList = new ArrayList<WifiConfigBasic>();

        if (existingConfigs != null) {
            for (WifiConfiguration config : existingConfigs) {

                WifiConfigBasic apn = new WifiConfigBasic(
                        trimSsidQuotes(config.SSID),
                        config.preSharedKey,
                        WifiConfigBasic.SecurityType.toEnum(getWifiSecurity(config)),
                        config.hiddenSSID);
                apn.setNetworkId(config.networkId);
                configuredList.add(apn);
            }
        }

        return configuredList;
    }

    /**
     * Each scan result becomes one entry with no merging, so an SSID seen from several access
     * points appears several times. Every entry uses "*" as the key and false for hidden.
     */
    public List<WifiConfigBasic> getAllInRangeWifiApnsBasicConfigs()
            throws RemoteException {
        List<WifiConfigBasic> apnList = new ArrayList<WifiConfigBasic>();

        List<ScanResult> requestResult = mWifiManager.getScanResults();
        for (ScanResult scanResult : requestResult) {

            SecurityType securityType = SecurityType.SECURITY_NONE;

            // The capabilities string is tested for WEP, then PSK, then EAP, and the first match
            // is kept. For example, [WPA2-EAP-CCMP] gives EAP, and a string holding none of the
            // three stays SECURITY_NONE.
            if (scanResult.capabilities.contains("WEP")) {
                securityType = SecurityType.SECURITY_WEP;
            } else if (scanResult.capabilities.contains("PSK")) {
                securityType = SecurityType.SECURITY_PSK;
            } else if (scanResult.capabilities.contains("EAP")) {
                securityType = SecurityType.SECURITY_EAP;
            }

            WifiConfigBasic config = new WifiConfigBasic(
                    this.trimSsidQuotes(scanResult.SSID), "*", securityType,
                    false);
            apnList.add(config);
        }

        return apnList;
    }

    /**
     * The loop has no break, so if several configs share the id, the last one decides. An id that
     * matches nothing returns the SECURITY_UNKNOWN ordinal.
     */
    public int getConfiguredWifiApnSecurityType(int wifiAPnId)
            throws RemoteException {

        int wifiSecurity = SecurityType.SECURITY_UNKNOWN.ordinal();
        List<WifiConfiguration> existingConfigs = mWifiManager
                .getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration config : existingConfigs) {
                if (config.networkId == wifiAPnId) {
                    wifiSecurity = getWifiSecurity(config);
                }
            }
        }

        return wifiSecurity;
    }

    /**
     * Returns -1 for a null or blank SSID, or when no saved network matches. A match needs both
     * the quoted SSID and the security ordinal to agree, and the first matching config is used.
     */
    public int getWifiApnNetworkId(WifiConfigBasic configApn)
            throws RemoteException {
        int result = -1;
        if (configApn != null && configApn.getSsid() != null
                && configApn.getSsid().trim().length() != 0) {
            String ssid = formatSsid(configApn.getSsid());
            List<WifiConfiguration> existingConfigs = mWifiManager
                    .getConfiguredNetworks();
            if (existingConfigs != null) {
                for (WifiConfiguration config : existingConfigs) {
                    if (ssid.equals(config.SSID)
                            && getWifiSecurity(config) == configApn
                            .getSecurityType().ordinal()) {
                        result = config.networkId;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns null when the WifiManager is unavailable or when no saved network has the given id.
     * Otherwise it builds all five parts from the first config with that id.
     */
    public WifiConfig getWifiConfiguration(int wifiAPnId) {

        WifiManager wifiMan = getWifiManager();
        if (wifiMan == null) {
            return null;
        }

        WifiConfigBasic configBasic = null;
        WifiConfigWep configWep = null;
        WifiConfigIps configIps = null;
        WifiConfigProxy configProxy = null;
        WifiConfigEnterpriseField configEnterpriseField = null;

        List<WifiConfiguration> existingConfigs = wifiMan
                .getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration config : existingConfigs) {

                if (config.networkId == wifiAPnId) {
                    // ======================> For WifiConfigBasic
                    configBasic = new WifiConfigBasic(
                            this.trimSsidQuotes(config.SSID),
                            config.preSharedKey,
                            WifiConfigBasic.SecurityType
                                    .toEnum(getWifiSecurity(config)),
                            config.hiddenSSID);
                    // ======================> For WifiConfigWep
                    configWep = new WifiConfigWep(config.wepTxKeyIndex,
                            config.wepKeys[0], config.wepKeys[1],
                            config.wepKeys[2], config.wepKeys[3]);

                    // ======================> For WifiConfigIps

                    String ip = null;
                    String gateway = null;
                    String dns1 = null;
                    String dns2 = null;
                    int prefixLength = -1;
                    Iterator<InetAddress> dnsIter = null;
                    // Levels up to 19 read IP data through WifiConfigUtil. Newer levels use
                    // StaticIpConfiguration, which is null when no static setup exists, leaving ip
                    // and gateway null and prefixLength at -1.
                    if (Build.VERSION.SDK_INT <= 19) {
                        WifiConfigUtil wifiUtil = WifiConfigUtil
                                .getInstance(appContext);
                        ip = wifiUtil.getFirstLinkAddress(config);
                        prefixLength = wifiUtil.getFirstPrefixLength(config);
                        gateway = wifiUtil.getDefaultGateway(config);
                        final List<InetAddress> dnsServers = new ArrayList<InetAddress>(
                                wifiUtil.getDnsServers(config));
                        dnsIter = dnsServers.iterator();

                    } else {
                        StaticIpConfiguration staticIpConfig = config
                                .getStaticIpConfiguration();
                        if (staticIpConfig != null) {
                            // Only the first two DNS servers are kept, in iteration order. Any
                            // further servers are dropped when dns1 and dns2 are read below.
                            prefixLength = staticIpConfig.ipAddress
                                    .getNetworkPrefixLength();
                            ip = staticIpConfig.ipAddress.getAddress()
                                    .getHostAddress();
                            gateway = staticIpConfig.gateway != null
                                    ? staticIpConfig.gateway.getHostAddress() : null;
                            dnsIter = staticIpConfig.dnsServers
                                    .iterator();
                        }

                    }
                    // No static IP configuration leaves both DNS entries empty
                    dns1 = dnsIter != null && dnsIter.hasNext() ? dnsIter.next().getHostAddress() : null;
                    // Reading from the same iterator gives dns2 the second server. With only one
                    // server, dns2 stays null.
                    dns2 = dnsIter != null && dnsIter.hasNext() ? dnsIter.next().getHostAddress() : null;
                    configIps = new WifiConfigIps(ip, gateway, prefixLength,
                            dns1, dns2);

                    // ======================> For WifiConfigProxy
                    String hostname = "";
                    // These defaults, an empty host, port -1 and an empty exclusion string, remain
                    // when newer levels report no HTTP proxy.
                    int port = -1;
                    String exclusionList = "";

                    if (Build.VERSION.SDK_INT <= 19) {
                        WifiConfigUtil wifiUtil = WifiConfigUtil
                                .getInstance(appContext);
                        hostname = wifiUtil.getHttpProxyHost(config);
                        port = wifiUtil.getHttpProxyPort(config);
                        exclusionList = wifiUtil.getHttpExclusionList(config);
                    } else if (config.getHttpProxy() != null) {
                        hostname = config.getHttpProxy().getHost();
                        port = config.getHttpProxy().getPort();
                        exclusionList = config.getHttpProxy()
                                .getExclusionListAsString();
                    }

                    ArrayList<String> exclsArrayList = null;
                    String[] clusionsArray = null;
                    // A null exclusion string leaves the list null. Java's split turns an empty
                    // string into an array with a single empty element, so the proxy then gets a
                    // list holding one empty string rather than an empty list.
                    if (exclusionList != null) {
                        clusionsArray = exclusionList.split(EXCL_DELIMITER);
                    }
                    if (clusionsArray != null) {
                        exclsArrayList = new ArrayList<String>(Arrays.asList(clusionsArray));
                    }
                    configProxy = new WifiConfigProxy(hostname, port,
                            exclsArrayList);

                    /*
                     * ======================> For WifiConfigEnterpriseField
                     */
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1){
                        // The enterprise branch switches at JELLY_BEAN_MR1, which is a different
                        // threshold from the level-19 check used for the IP and proxy parts. Here
                        // the EAP and phase-2 values pass through toString before being mapped
                        // with toEnum.
                        EnterpriseConfigHelper enterpriseWrap = EnterpriseConfigHelper
                                .getInstance(appContext);
                        WifiCredentials wifiCredentials = enterpriseWrap
                                .toCredentials(config);

                        configEnterpriseField = new WifiConfigEnterpriseField(
                                WifiConfigEnterpriseField.EapMethod
                                        .toEnum(wifiCredentials.getEap().toString()),
                                WifiConfigEnterpriseField.Phase2Type.toEnum(wifiCredentials
                                        .getPhase2().toString()),
                                wifiCredentials.getAnonymousIdentity(),
                                wifiCredentials.getIdentity(),
                                wifiCredentials.getPassword(),
                                wifiCredentials.getClientCert(),
                                wifiCredentials.getCaCert(),
                                wifiCredentials.getKeyId());
                    }else{
                        // Newer levels read the platform's enterpriseConfig directly and map its
                        // EAP and phase-2 values with the parcelable enums' toEnum.
                        configEnterpriseField = new WifiConfigEnterpriseField(
                                WifiConfigEnterpriseField.EapMethod.toEnum(config.enterpriseConfig.getEapMethod()),
                                WifiConfigEnterpriseField.Phase2Type.toEnum(
                                        config.enterpriseConfig.getPhase2Method()),
                                config.enterpriseConfig.getAnonymousIdentity(),
                                config.enterpriseConfig.getIdentity(),
                                config.enterpriseConfig.getPassword(),
                                config.enterpriseConfig.getClientCertificateAlias(),
                                config.enterpriseConfig.getCaCertificateAlias(),
                                config.enterpriseConfig.getClientCertificateAlias()
                        );
                    }
                    return new WifiConfig(configBasic, configWep, configIps,
                            configProxy, configEnterpriseField);
                }

            }
        }
        return null;

    }

    /**
     * Matches on the quoted SSID alone and ignores security, so a saved open network and a saved
     * PSK network with the same name both count. Blank input returns false without querying the
     * platform.
     */
    public boolean isWifiApnConfigured(String wifiAPn) throws RemoteException {
        if (!isValid(wifiAPn)) {
            return false;
        }

        List<WifiConfiguration> existingConfigs = mWifiManager
                .getConfiguredNetworks();
        if (existingConfigs != null) {
            wifiAPn = formatSsid(wifiAPn);
            for (WifiConfiguration config : existingConfigs) {
                if (wifiAPn.equals(config.SSID)) {
                    return true;
                }
            }
        }

        return false;

    }

    public boolean isWifiOn() throws RemoteException {

        int wifiMode;
        // Below JELLY_BEAN_MR1 the WIFI_ON setting is read through Settings.Secure; on newer
        // levels it lives in Settings.Global. A missing value reads as 0, i.e. off; 1 is on, and
        // 2 is on while airplane mode is active.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // obsolete as of JELLY_BEAN_MR1
            wifiMode = Settings.Secure.getInt(mContentResolver,
                    Settings.Global.WIFI_ON, 0);
        } else {
            wifiMode = Settings.Global.getInt(mContentResolver,
                    Settings.Global.WIFI_ON, 0);
        }

        return wifiMode == 1 || wifiMode == 2;
    }

    public boolean isWifiSupported() throws RemoteException {
        return appContext.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_WIFI);
    }

    /**
     * The && short-circuits, so the configuration is saved only if the removal succeeded. A failed
     * removal returns false without saving.
     */
    public boolean removeWifiApnConfig(int networkId) throws RemoteException {

        return (mWifiManager.removeNetwork(networkId) && mWifiManager
                .saveConfiguration());

    }

    /**
     * Returns the platform's result for the request to enable or disable Wi-Fi.
     */
    public boolean setWifiState(boolean state) throws RemoteException {
        return mWifiManager.setWifiEnabled(state);
    }

    /**
     * The JVM loads this holder class, and so builds the instance, only when getInstance first
     * reads INSTANCE.
     */
    private static final class InstanceHolder {

        private static final SafeWifiConfigHelper INSTANCE = new SafeWifiConfigHelper();

    }

}
