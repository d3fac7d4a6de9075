package com.torlezo.android.managers.wificonfig;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.IpConfiguration.IpAssignment;
import android.net.IpConfiguration.ProxySettings;
import android.net.LinkAddress;
import android.net.NetworkUtils;
import android.net.ProxyInfo;
import android.net.StaticIpConfiguration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.PairwiseCipher;
import android.net.wifi.WifiConfiguration.Protocol;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.log.Logger;
import app.wifi2.EnterpriseConfigHelper;
import app.wifi2.StaticIpConfigHelper;
import app.wifi2.WifiCredentials;
import wificonfig.WifiConfigUtil;

import com.torlezo.android.parcelables.WifiConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;
import com.torlezo.android.parcelables.WifiConfigBasic.SecurityType;
import com.torlezo.android.parcelables.WifiConfigEnterpriseField;
import com.torlezo.android.parcelables.WifiConfigIps;
import com.torlezo.android.parcelables.WifiConfigProxy;
import com.torlezo.android.parcelables.WifiConfigWep;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Internal handler of the Wi-Fi configuration requests.
 * It is designed as singleton.
 */
public final class LiteWifiConfigHandler {

    private static final String TAG = LiteWifiConfigHandler.class.getSimpleName();
    private static Context sContext = null;
    private static final int INVALID_NETWORK_ID = -1;

    private static final String EXCL_DELIMITER = ",";

    private static final int PORT_MIN = 1;
    private static final int PORT_MAX = 65536;
    private static final Object WIFI_CONFIG_HANDLER = new Object();

    private LiteWifiConfigHandler() {
    }

    /**
     * Formats the PSK value into string surrounded by quotes. If the given PSK
     * is hexadecimal value, then it is not modified. Since the PSK is hex
     * already, it is not valid as a SSID so no quotations are needed.
     *
     * @param psk the PSK value of given Wi-Fi APN config.
     * @return String formatted PSK value.
     */
    private String formatPsk(String psk) {
        String result = psk;
        // Only a 64-character hex string is left unquoted. Anything else, including a 64-character
        // string with a non-hex character, is quoted as a passphrase. A null psk throws here.
        if (!psk.matches("[0-9A-Fa-f]{64}")) {
            result = "\"" + psk + "\"";
        }
        return result;
    }

    /**
     * Formats the SSID into string surrounded by double quotes. A SSID string is
     * (double-quote) "MyNetworkAP" (double-quote) if using ASCII, or a string of hex digits if
     * using UTF-8, e.g. 4d792041502222
     *
     * @param ssid the SSID value.
     * @return String formatted SSID value.
     */
    private String formatSsid(final String ssid) {
        // Wraps the SSID in double quotes, with no check for whether it already has them. Lookups
        // compare this form with WifiConfiguration.SSID by exact string equality, so callers must
        // pass the bare SSID.
        return new StringBuilder().append("\"").append(ssid).append("\"").toString();
    }

    /**
     * Formats the WEP key value into string surrounded by quotes in particular
     * conditions. If the given WEP key is hexadecimal value, then it is not
     * modified. For 40-bit WEP keys, it may be ASCII or hex string. ASCII
     * strings must be surrounded by double quotation marks, e.g. 40 bit WEPKEY
     * 0x0102030405 (hexadecimal) or "abcde" (ascii) 104 bit (128-bit WEEP)
     * WEPKEY 0x0102030405060708090a0b0c0d (hexadecimap) or "abcdefghijklm"
     * (ascii).
     *
     * @param wepKey the WEP key value of given Wi-Fi APN config
     * @return String formatted WEP key value.
     */
    private String formatWepKey(String wepKey) {
        String result = wepKey;
        int length = wepKey.length();

        // The lengths 10, 26 and 58 hex digits are 5, 13 and 29 bytes. Any other length, or any
        // non-hex character, makes the key quoted ASCII; for example "abcde" becomes "\"abcde\"".
        // A null key throws on length().
        if ((length != 10 && length != 26 && length != 58)
                || !wepKey.matches("[0-9A-Fa-f]*")) {
            result = "\"" + wepKey + "\"";
        }
        return result;
    }

    /**
     * This method is a singleton. Returns an instance.
     *
     * @param context the current context of the Android system.
     * @return an instance.
     */
    public static LiteWifiConfigHandler getInstance(Context context) {
        // Only the first non-null context is kept for the life of the process, and later calls
        // ignore theirs. A null context before that leaves sContext null, and every method that
        // uses it then throws.
        if (sContext == null)
            sContext = context;
        return InstanceHolder.INSTANCE;
    }

    /**
     * This method returns Wi-Fi Service instance.
     *
     * @return Android Wi-Fi Manager Service instance.
     */
    private WifiManager getWifiManager() {
        // The system service is fetched on each call and nothing is cached. Callers must handle a
        // null return, which every public method here turns into its failure value.
        WifiManager wifiManager = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            Logger.error(TAG, "getWifiManager() NullPointerException occured for WifiManager.");
            return null;
        }
        return wifiManager;
    }

    /**
     * Finds the actual Wi-Fi security type when an android Wi-Fi manager
     * instance is given. See the Android WifiConfiguration API for further
     * information.
     *
     * @param config Android WifiConfiguration instance to find security
     * 
     * @return found security type
     */
    @SuppressWarnings("WeakerAccess")
    private int getWifiSecurity(WifiConfiguration config) {
        WifiConfigBasic.SecurityType security;

        // The order of these checks decides the result. PSK wins over everything; EAP needs both
        // WPA_EAP and IEEE8021X; NONE counts as WEP only when both OPEN and SHARED auth are set,
        // which is the pattern saveWifiConfiguration writes for WEP.
        if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
            security = WifiConfigBasic.SecurityType.SECURITY_PSK;
        } else if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
                && config.allowedKeyManagement
                .get(KeyMgmt.IEEE8021X)) {
            security = WifiConfigBasic.SecurityType.SECURITY_EAP;
        } else if (config.allowedKeyManagement.get(KeyMgmt.NONE)) {
            if (config.allowedAuthAlgorithms
                    .get(AuthAlgorithm.OPEN)
                    && config.allowedAuthAlgorithms
                    .get(AuthAlgorithm.SHARED)) {
                security = WifiConfigBasic.SecurityType.SECURITY_WEP;
            } else {
                security = WifiConfigBasic.SecurityType.SECURITY_NONE;
            }
        } else {
            security = WifiConfigBasic.SecurityType.SECURITY_UNKNOWN;
        }

        // Returns the ordinal, not the enum. Callers compare it against SecurityType ordinals, so
        // reordering that enum changes every stored comparison.
        return security.ordinal();
    }

    /**
     * Determines whether the given {@link WifiConfigEnterpriseField} information is
     * different from the provided {@link WifiConfiguration} enterprise
     * settings.
     *
     * @param newEnterpriseConfig new enterprise Wi-Fi configuration to update
     *                            active one
     * @param oldEnterpiseConfig  active enterprise Wi-Fi configuration
     * @return <b>true</b> if Wi-Fi is different, <b>false</b> otherwise.
     */
    private boolean isEnterpriseFieldChanged(
            WifiConfigEnterpriseField newEnterpriseConfig,
            WifiConfiguration oldEnterpiseConfig) {

        int newEap, newPhase2;
        String eapClientCert, eapCACert, anonId;
        WifiConfigEnterpriseField oldEnterpriseConfField;

        // On JELLY_BEAN_MR1 and lower, enterprise fields are read through EnterpriseConfigHelper;
        // above that, they are read from WifiConfiguration.enterpriseConfig.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WifiCredentials wifiCredentials = EnterpriseConfigHelper.getInstance(sContext)
                    .toCredentials(oldEnterpiseConfig);

            oldEnterpriseConfField = new WifiConfigEnterpriseField(
                    WifiConfigEnterpriseField.EapMethod.toEnum(wifiCredentials.getEap().toString()),
                    WifiConfigEnterpriseField.Phase2Type.toEnum(wifiCredentials.getPhase2().toString()),
                    wifiCredentials.getAnonymousIdentity(),
                    wifiCredentials.getIdentity(),
                    wifiCredentials.getPassword(),
                    wifiCredentials.getClientCert(),
                    wifiCredentials.getCaCert(),
                    wifiCredentials.getKeyId());
        } else {
            oldEnterpriseConfField = new WifiConfigEnterpriseField(
                    WifiConfigEnterpriseField.EapMethod.toEnum(oldEnterpiseConfig.enterpriseConfig.getEapMethod()),
                    WifiConfigEnterpriseField.Phase2Type.toEnum(oldEnterpiseConfig.enterpriseConfig.getPhase2Method()),
                    oldEnterpiseConfig.enterpriseConfig.getAnonymousIdentity(),
                    oldEnterpiseConfig.enterpriseConfig.getIdentity(),
                    oldEnterpiseConfig.enterpriseConfig.getPassword(),
                    oldEnterpiseConfig.enterpriseConfig.getClientCertificateAlias(),
                    oldEnterpiseConfig.enterpriseConfig.getCaCertificateAlias(),
                    oldEnterpiseConfig.enterpriseConfig.getClientCertificateAlias());
        }


        // With no new enterprise part, the network counts as changed only if it has an EAP method.
        if (newEnterpriseConfig == null) {
            return oldEnterpriseConfField.getEapMethod() != WifiConfigEnterpriseField.EapMethod.EAP_METHOD_UNKNOWN;
        }

        int oldEap = oldEnterpriseConfField.getEapMethod().ordinal();
        int oldPhase2 = oldEnterpriseConfField.getPhase2Type().ordinal();
        String oldAnonId = oldEnterpriseConfField.getAnonId();
        String oldEapClientCert = oldEnterpriseConfField.getEapClientCert();
        String oldEapCACert = oldEnterpriseConfField.getEapCACert();

        newEap = newEnterpriseConfig.getEapMethod().ordinal();
        newPhase2 = newEnterpriseConfig.getPhase2Type().ordinal();
        anonId = newEnterpriseConfig.getAnonId();
        eapClientCert = newEnterpriseConfig.getEapClientCert();
        eapCACert = newEnterpriseConfig.getEapCACert();

        // Only EAP method, phase 2, anonymous identity and the two certificates are compared.
        // Identity and password changes are not detected. The new config's strings must be
        // non-null, or equals() throws.
        if (newEap != oldEap
                || newPhase2 != oldPhase2
                || !anonId.equals(oldAnonId)
                || !eapClientCert.equals(oldEapClientCert)
                || !eapCACert.equals(oldEapCACert)) {
            return true;
        }

        return false;
    }

    /**
     * Determines whether the given {@link WifiConfigIps} information is
     * different from the provided {@link WifiConfiguration} IP settings.
     *
     * @param newIpConfig Newly set IP configuration from the given Wi-Fi APN
     * @param network     the current Android Wi-Fi network configuration to
     *                    compare with
     * @return <b>true</b> if the IP settings are different, <b>false</b>
     * otherwise.
     */
    private boolean isIpFieldChanged(WifiConfigIps newIpConfig,
                                     WifiConfiguration network) {

        InetAddress currentIpDns;
        Iterator<InetAddress> listIpDns = null;
        String ipAddress = null, gateway = null, dns1 = null, dns2 = null;
        String currentIpAddress = null, defaultGateway = null, opencDns1 = null, opencDns2 = null;
        int netPrefix = -1, cNetPrefix = -1;

        // On KITKAT and lower, IP data comes through WifiConfigUtil; above that, it comes from the
        // static IP configuration, which is null for DHCP networks, leaving every current value
        // null and the prefix at -1.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            WifiConfigUtil wifiConfigUtil = WifiConfigUtil.getInstance(sContext);
            currentIpAddress = wifiConfigUtil.getFirstLinkAddress(network);
            cNetPrefix = wifiConfigUtil.getFirstPrefixLength(network);
            defaultGateway = wifiConfigUtil.getDefaultGateway(network);
            Collection<InetAddress> dnsServers = wifiConfigUtil.getDnsServers(network);
            listIpDns = (new ArrayList<>(dnsServers)).iterator();
        } else {
            StaticIpConfiguration staticIpConfiguration = network.getStaticIpConfiguration();
            if (staticIpConfiguration != null) {
                cNetPrefix = staticIpConfiguration.ipAddress.getNetworkPrefixLength();
                currentIpAddress = staticIpConfiguration.ipAddress.getAddress().getHostAddress();
                defaultGateway = staticIpConfiguration.gateway != null
                        ? staticIpConfiguration.gateway.getHostAddress() : null;
                listIpDns = staticIpConfiguration.dnsServers.iterator();
            }
        }

        // Only the first two DNS servers are considered; any further ones are ignored when
        // comparing.
        if (listIpDns != null && listIpDns.hasNext()) {
            currentIpDns = listIpDns.next();
            opencDns1 = currentIpDns.getHostAddress();
        }
        if (listIpDns != null && listIpDns.hasNext()) {
            currentIpDns = listIpDns.next();
            opencDns2 = currentIpDns.getHostAddress();
        }

        if (newIpConfig != null) {
            ipAddress = newIpConfig.getIpAddress();
            netPrefix = newIpConfig.getNetPrefix();
            gateway = newIpConfig.getGateway();
            dns1 = newIpConfig.getDns1();
            dns2 = newIpConfig.getDns2();
        }

        // These early returns settle the assignment mode before the field comparison. A static
        // network with no address, or a DHCP network with one, always counts as changed; a DHCP
        // network with no address never does, whatever newIpConfig holds.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            WifiConfigUtil wifiConfigUtil = WifiConfigUtil.getInstance(sContext);
            if (currentIpAddress == null && wifiConfigUtil.isStaticIp(network)) {
                return true;
            }
            if (currentIpAddress != null && wifiConfigUtil.isDhcp(network)) {
                return true;
            }
            if (currentIpAddress == null && wifiConfigUtil.isDhcp(network)) {
                return false;
            }
        } else {
            if (currentIpAddress == null && network.getIpAssignment() == IpAssignment.STATIC) {
                return true;
            }
            if (currentIpAddress != null && network.getIpAssignment() == IpAssignment.DHCP) {
                return true;
            }
            if (currentIpAddress == null && network.getIpAssignment() == IpAssignment.DHCP) {
                return false;
            }
        }


        // Reaching here, a missing current gateway counts as changed, while a missing current DNS
        // server matches a blank new one, as saving skips blank DNS entries.
        return netPrefix != cNetPrefix
                || currentIpAddress == null
                || !currentIpAddress.equals(ipAddress)
                || defaultGateway == null
                || !defaultGateway.equals(gateway)
                || (opencDns1 == null ? !dns1.trim().isEmpty() : !opencDns1.equals(dns1))
                || (opencDns2 == null ? !dns2.trim().isEmpty() : !opencDns2.equals(dns2));

    }

    /**
     * Determines whether the given {@link WifiConfigProxy} information is
     * different from the provided {@link WifiConfiguration} proxy settings.
     *
     * @param newProxyConfig New Wi-Fi APN config proxy settings as input.
     * @param network        The comparision proxy settings as input.
     * @return <b>true</b> if the new configuration is different, <b>false</b>
     * otherwise.
     */
    @SuppressWarnings("deprecation")
    private boolean isProxyFieldChanged(WifiConfigProxy newProxyConfig,
                                        WifiConfiguration network) {

        String oldHost = null;
        String oldExcl = null;
        String newHost;
        String newExcl;
        int oldPort = -1;
        int newPort;
        ProxyInfo proxyInfo;


        // With no new proxy, a network using any proxy mode is changed. With a new proxy against a
        // NONE network, only a non-blank host counts as a change.
        if (newProxyConfig == null && !isProxySettingsNONE(network)) {
            return true;
        }
        if (newProxyConfig != null && isProxySettingsNONE(network)) {
            newHost = newProxyConfig.getHost();
            if (newHost != null) {
                return !newHost.trim().isEmpty();
            }
            return true;
        }

        if (newProxyConfig != null && !isProxySettingsNONE(network)) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                WifiConfigUtil wifiConfigUtil = WifiConfigUtil.getInstance(sContext);
                oldHost = wifiConfigUtil.getHttpProxyHost(network);
                oldPort = wifiConfigUtil.getHttpProxyPort(network);
                oldExcl = wifiConfigUtil.getHttpExclusionList(network);
            } else {
                // This assumes getHttpProxy() is non-null whenever proxy settings are not NONE; a
                // null here throws.
                proxyInfo = network.getIpConfiguration().getHttpProxy();
                oldHost = proxyInfo.getHost();
                oldPort = proxyInfo.getPort();
                oldExcl = proxyInfo.getExclusionListAsString();
            }

            newHost = newProxyConfig.getHost();
            // A null new host means no change, even if the port or exclusion list differ.
            if (newHost == null) {
                return false;
            }
            newPort = newProxyConfig.getPort();
            StringBuffer excl = new StringBuffer();
            List<String> arrayExcl = newProxyConfig.getExcList();

            // Each entry is prefixed with the delimiter and the first character is then dropped;
            // for example ["a", " b"] gives "a,b". Entries are trimmed, so the result matches the
            // comma-joined form the platform returns. A null list gives "".
            if (arrayExcl != null) {
                for (String ex : arrayExcl) {
                    excl.append(EXCL_DELIMITER);
                    excl.append(ex.trim());
                }
            }
            if (excl.length() > 0) {
                excl.deleteCharAt(0);
            }
            newExcl = excl.toString();

            // oldHost and oldExcl must be non-null here, or equals() throws.
            if (!oldHost.equals(newHost)
                    || oldPort != newPort
                    || !oldExcl.equals(newExcl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method checks whether the given network ID is configured as proxy
     * settings to none or not. No proxy setting means the phone do not use
     * proxy server. In Android, it is defined as <i>WifiStateMachine</i>
     * <b>setProxyLocked</b> method.
     *
     * @param network The Android Wi-Fi network to determine whether the
     *                proxy is set or not.
     * @return <b>true</b> if the proxy is NONE, <b>false</b> otherwise.
     */
    private boolean isProxySettingsNONE(WifiConfiguration network) {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            WifiConfigUtil wifiConfigUtil = WifiConfigUtil.getInstance(sContext);
            return wifiConfigUtil.isProxyNone(network);
        } else {
            ProxySettings proxySettings = network.getProxySettings();
            // A null ProxySettings is treated as not NONE, so callers go on to read proxy details.
            return proxySettings != null && proxySettings == ProxySettings.NONE;
        }
    }

    /**
     * Checks whether the proxy settings of the Wi-Fi APN config is valid or not. Validates
     * the host, the exclusion list entries and the port.
     *
     * @param proxyConfig Wi-Fi APN proxy configuration as input.
     * @return <b>true</b> if the proxy settings imply correct, <b>false</b>
     * otherwise.
     */
    private boolean isProxySettingsValid(final WifiConfigProxy proxyConfig) {
        boolean isValid = false;
        final String host = proxyConfig.getHost();

        // This accepts an empty string or dot-separated alphanumeric labels with inner hyphens. So
        // an empty host passes, and wildcard exclusions such as "*.example" fail.
        String hostNameRegEx = "^$|^[a-zA-Z0-9]+(\\-[a-zA-Z0-9]+)*(\\.[a-zA-Z0-9]+(\\-[a-zA-Z0-9]+)*)*$";

        Pattern p = Pattern.compile(hostNameRegEx);

        if (!p.matcher(host).matches()) {
            return isValid;
        }
        if (proxyConfig.getExcList() != null) {
            for (String ex : proxyConfig.getExcList()) {
                if (!p.matcher(ex).matches()) {
                    return isValid;
                }
            }
        }

        final int port = proxyConfig.getPort();
        // PORT_MAX is 65536, one above the highest TCP port, so 65536 passes this check.
        isValid = (port >= PORT_MIN) && (port <= PORT_MAX);
        return isValid;
    }

    /**
     * Checks whether the given string is a valid data or not. This method is
     * used to check whether the string is empty or not.
     *
     * @param value input to check
     * @return true if it is neither null nor blank, false otherwise.
     */
    @SuppressWarnings("WeakerAccess")
    private boolean isValid(final String value) {
        return value != null && value.trim().length() != 0;
    }


    /**
     * Copies the enterprise fields onto wifiConfig. It returns false on null input or on any
     * method/phase-2 combination the switch rejects, and may leave wifiConfig partly filled in.
     */
    private boolean setWifiApnConfigEnterpriseField(WifiConfig config, WifiConfiguration wifiConfig) {

        String eapClientCert, eapCACert, anonId, eapPasswd, identity, eapPrivateKeyId;
        int eap, phase2;
        if (config != null && wifiConfig != null) {
            eap = config.getWcEnterprise().getEapMethod().ordinal();
            phase2 = config.getWcEnterprise().getPhase2Type().ordinal();
            eapCACert = config.getWcEnterprise().getEapCACert();
            eapClientCert = config.getWcEnterprise().getEapClientCert();
            anonId = config.getWcEnterprise().getAnonId();
            eapPasswd = config.getWcEnterprise().getEapPasswd();
            identity = config.getWcEnterprise().getIdentity();
            eapPrivateKeyId = config.getWcEnterprise().getEapPrivateKeyId();

            // On JELLY_BEAN_MR1 and lower, the helper applies the credentials with no field
            // checks, and the call always reports success.
            if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                EnterpriseConfigHelper.getInstance(sContext).applyCredentials(eapClientCert, eapPrivateKeyId, eapCACert,
                        config.getWcEnterprise().getEapMethod().toString(),
                        config.getWcEnterprise().getPhase2Type().toString(),
                        anonId, eapPasswd, identity, wifiConfig);
                return true;
            } else {

                // These are set before validation, so a later false return still leaves the EAP
                // method and phase 2 written. All the strings checked below must be non-null, or
                // trim() throws.
                wifiConfig.enterpriseConfig.setEapMethod(eap);
                wifiConfig.enterpriseConfig.setPhase2Method(phase2);
                // EAP values as used by WifiEnterpriseConfig.Eap
                switch (eap) {
                    case 1: // TLS
                        if (phase2 != 0
                                || eapCACert.trim().isEmpty()
                                || eapClientCert.trim().isEmpty()
                                || identity.trim().isEmpty()) {
                            return false;
                        }
                        wifiConfig.enterpriseConfig.setClientCertificateAlias(eapClientCert);
                        wifiConfig.enterpriseConfig.setCaCertificateAlias(eapCACert);
                        wifiConfig.enterpriseConfig.setIdentity(identity);
                        break;
                    case 2: // TTLS
                        if (eapCACert.trim().isEmpty()
                                || eapPasswd.trim().isEmpty()
                                || identity.trim().isEmpty()) {
                            return false;
                        }
                        wifiConfig.enterpriseConfig.setCaCertificateAlias(eapCACert);
                        wifiConfig.enterpriseConfig.setIdentity(identity);
                        wifiConfig.enterpriseConfig.setAnonymousIdentity(anonId);
                        wifiConfig.enterpriseConfig.setPassword(eapPasswd);
                        break;
                    case 3: // PWD
                        if (phase2 != 0
                                || eapPasswd.trim().isEmpty()
                                || identity.trim().isEmpty()) {
                            return false;
                        }
                        wifiConfig.enterpriseConfig.setIdentity(identity);
                        wifiConfig.enterpriseConfig.setPassword(eapPasswd);
                        break;
                    case 0: // PEAP
                        if (eapCACert.trim().isEmpty()
                                || eapPasswd.trim().isEmpty()
                                || identity.trim().isEmpty()) {
                            return false;
                        }

                        // For PEAP, only phase 2 values 0, 3 and 4 are accepted; any other value
                        // fails the whole save.
                        switch (phase2) {
                            case 0:
                            case 3:
                            case 4:
                                wifiConfig.enterpriseConfig.setCaCertificateAlias(eapCACert);
                                wifiConfig.enterpriseConfig.setIdentity(identity);
                                wifiConfig.enterpriseConfig.setAnonymousIdentity(anonId);
                                wifiConfig.enterpriseConfig.setPassword(eapPasswd);
                                break;
                            default:
                                return false;
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("all")
    private boolean setWifiApnConfigIpAssignments(WifiConfig config, WifiConfiguration wifiConfiguration) {

        if (config == null || wifiConfiguration == null) {
            return false;
        }

        // Above JELLY_BEAN_MR1 up to KITKAT, WifiConfigUtil sets the IPs, as it reads them back
        // elsewhere here; the following branch covers only API levels up to JELLY_BEAN_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            WifiConfigUtil wifiConfigUtil = WifiConfigUtil.getInstance(sContext);

            return wifiConfigUtil.setStaticIp(
                    config.getWcIps().getIpAddress(),
                    config.getWcIps().getGateway(),
                    config.getWcIps().getNetPrefix(),
                    config.getWcIps().getDns1(),
                    config.getWcIps().getDns2(),
                    wifiConfiguration) != null;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return StaticIpConfigHelper.getInstance(sContext)
                    .applyStaticIp(config.getWcIps().getIpAddress(),
                            config.getWcIps().getGateway(),
                            config.getWcIps().getNetPrefix(),
                            config.getWcIps().getDns1(),
                            config.getWcIps().getDns2(),
                            wifiConfiguration) != null;
        } else {
            // STATIC is set before parsing, so a later failure returns false with the assignment
            // already changed. The caller discards this object in that case.
            wifiConfiguration.setIpAssignment(IpAssignment.STATIC);

            StaticIpConfiguration staticIpConfiguration = new StaticIpConfiguration();
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                    Logger.info(TAG, "Use reflection to access restricted source " +
                            "NetworkUtils.numericToInetAddress() for SDK 28 and upper");

                    // The static method is looked up by name and invoked reflectively. The
                    // receiver argument is ignored for a static method, so passing the Method
                    // object there is harmless.
                    Class<?> networkUtils = Class.forName("android.net.NetworkUtils");
                    Class[] cArgs = new Class[1];
                    cArgs[0] = String.class;
                    Method method = networkUtils.getMethod("numericToInetAddress", cArgs);

                    InetAddress inetAddressIp = (InetAddress) method.invoke(method, config.getWcIps().getIpAddress());
                    InetAddress inetAddresGateway = (InetAddress) method.invoke(method, config.getWcIps().getGateway());
                    final int netPrefix = config.getWcIps().getNetPrefix();

                    // The prefix range 0 to 32 is IPv4 only, and any other value rejects the
                    // config. DNS entries must be non-null strings; blank ones are skipped.
                    if (netPrefix >= 0 && netPrefix <= 32) {
                        staticIpConfiguration.ipAddress = new LinkAddress(inetAddressIp, netPrefix);
                        staticIpConfiguration.gateway = inetAddresGateway;
                        if (!config.getWcIps().getDns1().trim().isEmpty()) {
                            InetAddress inetAddresDns1 = (InetAddress) method.invoke(method, config.getWcIps().getDns1());
                            staticIpConfiguration.dnsServers.add(inetAddresDns1);

                        }
                        if (!config.getWcIps().getDns2().trim().isEmpty()) {
                            InetAddress inetAddresDns2 = (InetAddress) method.invoke(method, config.getWcIps().getDns2());
                            staticIpConfiguration.dnsServers.add(inetAddresDns2);
                        }
                    } else {
                        return false;
                    }
                } else {
                    InetAddress inetAddressIp = NetworkUtils.numericToInetAddress(config.getWcIps().getIpAddress());
                    InetAddress inetAddresGateway = NetworkUtils.numericToInetAddress(config.getWcIps().getGateway());
                    final int netPrefix = config.getWcIps().getNetPrefix();

                    if (netPrefix >= 0 && netPrefix <= 32) {
                        staticIpConfiguration.ipAddress = new LinkAddress(inetAddressIp, netPrefix);
                        staticIpConfiguration.gateway = inetAddresGateway;

                        if (!config.getWcIps().getDns1().trim().isEmpty()) {
                            InetAddress inetAddresDns1 = NetworkUtils.numericToInetAddress(config.getWcIps().getDns1());
                            staticIpConfiguration.dnsServers.add(inetAddresDns1);
                        }
                        if (!config.getWcIps().getDns2().trim().isEmpty()) {
                            InetAddress inetAddresDns2 = NetworkUtils.numericToInetAddress(config.getWcIps().getDns2());
                            staticIpConfiguration.dnsServers.add(inetAddresDns2);
                        }
                    } else {
                        return false;
                    }
                }

                wifiConfiguration.setStaticIpConfiguration(staticIpConfiguration);
            } catch (IllegalArgumentException | ClassNotFoundException | NoSuchMethodException
                    | IllegalAccessException | InvocationTargetException iae) {
                Logger.error(TAG, "setWifiApnConfigIpAssignments() Exception="
                        + iae.toString(), iae);
                return false;
            }
        }

        return true;
    }

    @SuppressWarnings("all")
    private boolean setWifiApnConfigProxySettings(WifiConfig config, WifiConfiguration wifiConfiguration) {
        // Validation runs on every API level before any setting is applied, and getWcProxy() must
        // be non-null here.
        if (!isProxySettingsValid(config.getWcProxy())) {
            return false;
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            WifiConfigUtil wifiConfigUtil = WifiConfigUtil.getInstance(sContext);

            return wifiConfigUtil.setHttpProxy(
                    config.getWcProxy().getHost(),
                    config.getWcProxy().getPort(),
                    config.getWcProxy().getExcList(),
                    wifiConfiguration) != null;
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            wifiConfiguration.setProxySettings(ProxySettings.STATIC);

            // The exclusion list is joined with commas, matching the comma-separated form
            // isProxyFieldChanged builds and compares against.
            String exclist = config.getWcProxy().getExcList() != null
                    ? TextUtils.join(",", config.getWcProxy().getExcList()) : "";

            ProxyInfo proxyInfo = new ProxyInfo(config.getWcProxy().getHost(),
                    config.getWcProxy().getPort(),
                    exclist);
            wifiConfiguration.setHttpProxy(proxyInfo);
        } else {
            Logger.info(TAG, "Use reflection to access restricted source " +
                    "IpConfiguration.STATIC for SDK 28 and upper");
            try {
                Class<?> ipConfiguration = Class.forName("android.net.IpConfiguration");
                for (Class<?> clazz : ipConfiguration.getDeclaredClasses()) {
                    if ("ProxySettings".equals(clazz.getSimpleName())) {
                        Object[] enumValues = clazz.getEnumConstants();
                        for (Object object : enumValues) {
                            if ("STATIC".equals(((Enum) object).name())) {
                                wifiConfiguration.setProxySettings((ProxySettings) object);
                                wifiConfiguration.setHttpProxy(new ProxyInfo(config.getWcProxy().getHost(),
                                        config.getWcProxy().getPort(),
                                        config.getWcProxy().getExcList() != null
                                                ? TextUtils.join(",", config.getWcProxy().getExcList()) : ""));
                                return true;
                            }
                        }
                    }
                }
                return false;
            } catch (ClassNotFoundException e) {
                Logger.error(TAG, "setWifiApnConfigProxySettings Exception="
                        + e.toString(), e);
                return false;
            }
        }
        return true;
    }

    /**
     * This method removes the quotation marks of the SSID value
     *
     * @param ssid the Wi-Fi SSID value
     * @return a SSID which does not have any quotation marks
     */
    private String trimSsidQuotes(String ssid) {
        // Strips one leading and one trailing quote only. Null becomes an empty string, and
        // hex-form SSIDs pass through unchanged.
        return ssid != null ? ssid.replaceAll("\"$|^\"", "") : "";
    }

    /**
     * This method clears the Android Wi-Fi related stored configurations in the
     * Android system.
     *
     * @return <b>true</b> if there is no configured Wi-Fi APN anymore,
     * <b>false</b> otherwise.
     */
    public boolean clearWifiConfigs() {
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null) {
            return false;
        }

        // Stops at the first network that fails to be removed, without saving, so earlier removals
        // may remain unsaved. A null list still reaches saveConfiguration().
        List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
        if (wifiConfigurationList != null) {
            if (wifiConfigurationList.isEmpty()) {
                return true;
            }
            for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
                if (!wifiManager.removeNetwork(wifiConfiguration.networkId)) {
                    return false;
                }
            }
        }
        return wifiManager.saveConfiguration();
    }

    /**
     * This method allows to connect the Wi-Fi APN of the given NetId. The
     * other configured Wi-Fi APNs are enabled again afterwards.
     *
     * @param netId the ID of the stored APN.
     * @return <b>true</b> if the connection is successful, <b>false</b>
     * otherwise.
     */
    public boolean connectToWifiApn(final int netId) {

        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null) {
            return false;
        }

        // Enable the given APN while disabling the others, then re-enable the others.
        boolean retVal = wifiManager.enableNetwork(netId, true);
        List<WifiConfigBasic> wifiApnConfigs = getAllConfiguredWifiApn();
        if (wifiApnConfigs != null) {
            for (WifiConfigBasic aConfig : wifiApnConfigs) {
                wifiManager.enableNetwork(aConfig.getNetworkId(), false);
            }
        }
        return retVal;
    }

    /**
     * This method returns all configured WifiNetworks in the system as basic
     * configuration forms.
     *
     * @return List of All Configured WifiNetworks in the system. Empty list if
     * the Wi-Fi service is not available.
     */
    public List<WifiConfigBasic> getAllConfiguredWifiApn() {
        List<WifiConfigBasic> wifiConfigList = new ArrayList<>();

        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null) {
            return wifiConfigList;
        }

        List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();

        if (wifiConfigurationList != null) {
            for (WifiConfiguration aConfig : wifiConfigurationList) {

                WifiConfigBasic wifiConfig = new WifiConfigBasic(
                        trimSsidQuotes(aConfig.SSID),
                        aConfig.preSharedKey,
                        WifiConfigBasic.SecurityType.toEnum(getWifiSecurity(aConfig)),
                        aConfig.hiddenSSID);
                wifiConfig.setNetworkId(aConfig.networkId);

                wifiConfigList.add(wifiConfig);
            }
        }

        return wifiConfigList;
    }

    /**
     * Returns all available Wi-Fi APNs with the configured security types. But,
     * other configurations like "ips" are not taken into account.
     *
     * @return List of Available Wi-Fi APNs
     */
    public List<WifiConfigBasic> getAllInRangeWifiApnsBasicConfigs() {
        List<WifiConfigBasic> wifiConfigList = new ArrayList<>();

        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null) {
            return wifiConfigList;
        }

        if (!wifiManager.isWifiEnabled()) {
            return wifiConfigList;
        }

        List<ScanResult> sr = wifiManager.getScanResults();

        if (sr == null) {
            return wifiConfigList;
        }
        for (ScanResult aConfig : sr) {
            SecurityType security;
            // WEP is checked before PSK and EAP, so mixed capability strings resolve in this
            // order; anything unmatched is reported as open.
            if (aConfig.capabilities.contains("WEP")) {
                security = SecurityType.SECURITY_WEP;
            } else if (aConfig.capabilities.contains("PSK")) {
                security = SecurityType.SECURITY_PSK;
            } else if (aConfig.capabilities.contains("EAP")) {
                security = SecurityType.SECURITY_EAP;
            } else {
                // Open network
                security = SecurityType.SECURITY_NONE;
            }
            if (aConfig.SSID == null || aConfig.SSID.length() <= 0
                    || aConfig.capabilities.contains("[IBSS]")) {
                // Ad-hoc (IBSS) networks are skipped.
                continue;
            }

            // The PSK is a placeholder "*" and hidden is false. Duplicates are removed with
            // WifiConfigBasic.equals, so one entry stands for several BSSIDs of the same network.
            WifiConfigBasic wifiConfig = new WifiConfigBasic(
                    trimSsidQuotes(aConfig.SSID),
                    "*",
                    security,
                    false);
            if (!wifiConfigList.contains(wifiConfig)) {
                wifiConfigList.add(wifiConfig);
            }
        }
        return wifiConfigList;
    }

    /**
     * Returns the detailed security configuration of the Android Security type.
     *
     * @param netId The NetId of the stored APN
     * @return Security Type of the configured WifiNetwork. The ordinal of
     * SECURITY_UNKNOWN if the NetId does not match up.
     */
    public int getConfiguredWifiApnSecurityType(final int netId) {
        int securityType = SecurityType.SECURITY_UNKNOWN.ordinal();
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null) {
            return securityType;
        }
        List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
        if (wifiConfigurationList != null) {

            // The loop does not stop at a match, so if net IDs repeated, the last match would win.
            for (WifiConfiguration aConfig : wifiConfigurationList) {
                if (aConfig.networkId == netId) {
                    securityType = getWifiSecurity(aConfig);
                }
            }
        }
        return securityType;
    }

    /**
     * This method allows to find the unique NetworkId of the given Wifi
     * APN. If the configured list of networks do not have the given WifiConfig,
     * -1 is returned.
     *
     * @param config Wi-Fi APN config as basic
     * @return Unique NetId of the Wi-Fi APN. -1, otherwise.
     */
    public int getWifiApnNetworkId(final WifiConfigBasic config) {

        if (config == null || !isValid(config.getSsid())) {
            return INVALID_NETWORK_ID;
        }

        final WifiManager wifiManager = getWifiManager();
        if (wifiManager == null) {
            return INVALID_NETWORK_ID;
        }
        final String ssid = formatSsid(config.getSsid());
        final List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();

        if (wifiConfigurationList != null) {
            for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
                // A match needs both the quoted SSID and the same security ordinal. The same SSID
                // under another security type returns -1.
                if (ssid.equals(wifiConfiguration.SSID)
                        && getWifiSecurity(wifiConfiguration) == config.getSecurityType().ordinal()) {
                    return wifiConfiguration.networkId;
                }
            }
        }
        return INVALID_NETWORK_ID;
    }

    /**
     * This method converts the Wi-Fi APN config of the given NetId from Android format into
     * {@link WifiConfig} format.
     *
     * @param netId the ID of the Wi-Fi APN
     * @return corresponding {@link WifiConfig} of the Wi-Fi APN, or {@code null} if it is not
     * found or the Wi-Fi service is not available.
     */
    @SuppressWarnings("deprecation")
    public WifiConfig getWifiConfiguration(final int netId) {

        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null) {
            return null;
        }
        List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
        if (wifiConfigurationList != null) {
            for (WifiConfiguration aConfig : wifiConfigurationList) {
                if (aConfig.networkId == netId) {
                    WifiConfigBasic wcBasic = new WifiConfigBasic(
                            trimSsidQuotes(aConfig.SSID),
                            aConfig.preSharedKey,
                            WifiConfigBasic.SecurityType.toEnum(getWifiSecurity(aConfig)),
                            aConfig.hiddenSSID);

                    String ipAddress, dns1, dns2, defaultGateway;
                    String excl, host = "";
                    Iterator<InetAddress> listIpDns = null;

                    int netPrefix = -1, port = -1;

                    // All four WEP key slots are read directly, so wepKeys must have at least four
                    // entries.
                    WifiConfigWep wcWep = new WifiConfigWep(
                            aConfig.wepTxKeyIndex,
                            aConfig.wepKeys[0],
                            aConfig.wepKeys[1],
                            aConfig.wepKeys[2],
                            aConfig.wepKeys[3]);

                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
                        WifiConfigUtil wifiConfigUtil = WifiConfigUtil.getInstance(sContext);
                        ipAddress = wifiConfigUtil.getFirstLinkAddress(aConfig);
                        netPrefix = wifiConfigUtil.getFirstPrefixLength(aConfig);
                        defaultGateway = wifiConfigUtil.getDefaultGateway(aConfig);
                        Collection<InetAddress> dnsServers = wifiConfigUtil.getDnsServers(aConfig);
                        listIpDns = (new ArrayList<>(dnsServers)).iterator();
                    } else {

                        StaticIpConfiguration staticIpConfiguration = aConfig.getStaticIpConfiguration();
                        if (staticIpConfiguration != null) {
                            netPrefix = staticIpConfiguration.ipAddress.getNetworkPrefixLength();
                            ipAddress = staticIpConfiguration.ipAddress.getAddress().getHostAddress();
                            defaultGateway = staticIpConfiguration.gateway != null
                                    ? staticIpConfiguration.gateway.getHostAddress() : null;
                            listIpDns = staticIpConfiguration.dnsServers.iterator();
                        } else {
                            ipAddress = null;
                            defaultGateway = null;
                        }
                    }

                    InetAddress currentIpDns;

                    if (listIpDns != null && listIpDns.hasNext()) {
                        currentIpDns = listIpDns.next();
                        dns1 = currentIpDns.getHostAddress();
                    } else {
                        dns1 = null;
                    }
                    if (listIpDns != null && listIpDns.hasNext()) {
                        currentIpDns = listIpDns.next();
                        dns2 = currentIpDns.getHostAddress();
                    } else {
                        dns2 = null;
                    }

                    WifiConfigIps wcIps = new WifiConfigIps(
                            ipAddress,
                            defaultGateway,
                            netPrefix,
                            dns1,
                            dns2);
                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
                        WifiConfigUtil wifiConfigUtil = WifiConfigUtil.getInstance(sContext);
                        host = wifiConfigUtil.getHttpProxyHost(aConfig);
                        port = wifiConfigUtil.getHttpProxyPort(aConfig);
                        excl = wifiConfigUtil.getHttpExclusionList(aConfig);
                    } else {
                        if (aConfig.getHttpProxy() != null) {
                            host = aConfig.getHttpProxy().getHost();
                            port = aConfig.getHttpProxy().getPort();
                            excl = aConfig.getHttpProxy().getExclusionListAsString();
                        } else {
                            excl = "";
                        }
                    }

                    String[] httpProxyArray = null;
                    // A null exclusion string yields a null list, while an empty one yields a list
                    // holding one empty string, because split keeps a lone empty token.
                    if (excl != null) {
                        httpProxyArray = excl.split(EXCL_DELIMITER);
                    }
                    ArrayList<String> httpProxy = null;
                    if (httpProxyArray != null) {
                        httpProxy = new ArrayList<>(Arrays.asList(httpProxyArray));
                    }
                    WifiConfigProxy wcProxy = new WifiConfigProxy(host, port, httpProxy);

                    WifiConfigEnterpriseField enterpriseField;
                    if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                        WifiCredentials wifiCredentials = EnterpriseConfigHelper.getInstance(sContext)
                                .toCredentials(aConfig);

                        enterpriseField = new WifiConfigEnterpriseField(
                                WifiConfigEnterpriseField.EapMethod.toEnum(wifiCredentials.getEap().toString()),
                                WifiConfigEnterpriseField.Phase2Type.toEnum(wifiCredentials.getPhase2().toString()),
                                wifiCredentials.getAnonymousIdentity(),
                                wifiCredentials.getIdentity(),
                                wifiCredentials.getPassword(),
                                wifiCredentials.getClientCert(),
                                wifiCredentials.getCaCert(),
                                wifiCredentials.getKeyId());
                    } else {
                        enterpriseField = new WifiConfigEnterpriseField(
                                WifiConfigEnterpriseField.EapMethod.toEnum(aConfig.enterpriseConfig.getEapMethod()),
                                WifiConfigEnterpriseField.Phase2Type.toEnum(aConfig.enterpriseConfig.getPhase2Method()),
                                aConfig.enterpriseConfig.getAnonymousIdentity(),
                                aConfig.enterpriseConfig.getIdentity(),
                                aConfig.enterpriseConfig.getPassword(),
                                aConfig.enterpriseConfig.getClientCertificateAlias(),
                                aConfig.enterpriseConfig.getCaCertificateAlias(),
                                aConfig.enterpriseConfig.getClientCertificateAlias());
                    }

                    return new WifiConfig(wcBasic, wcWep, wcIps, wcProxy, enterpriseField);
                }
            }
        }
        return null;
    }

    /**
     * Determine the given new {@link WifiConfig} and the provided
     * {@link WifiConfiguration} have the same settings. Two closed networks
     * with the same SSID can be changed with this information.
     *
     * @param newWifiConfig newly set Wi-Fi APN config as input.
     * @param network       the comparision settings as input.
     * @return <b>true</b> if the new configuration is different, <b>false</b>
     * otherwise.
     */
    public boolean isConfigDifferent(final WifiConfig newWifiConfig,
                                     final WifiConfiguration network) {

        WifiConfigEnterpriseField newEnterprise;
        WifiConfigIps newIps;
        WifiConfigProxy newProxy;
        boolean oldHidden;
        boolean newHidden;

        // newWifiConfig and its basic part must be non-null. The enterprise part may be null.
        newEnterprise = newWifiConfig.getWcEnterprise();
        newIps = newWifiConfig.getWcIps();
        newProxy = newWifiConfig.getWcProxy();
        newHidden = newWifiConfig.getWcBasic().isHidden();
        oldHidden = network.hiddenSSID;

        boolean hiddenSettingsChanged = oldHidden != newHidden;

        // The checks stop at the first change found, so later comparisons, and their possible
        // exceptions, are skipped.
        return isEnterpriseFieldChanged(newEnterprise, network)
                || isIpFieldChanged(newIps, network)
                || isProxyFieldChanged(newProxy, network)
                || hiddenSettingsChanged;
    }

    /**
     * This method checks whether the given SSID is stored in the system or
     * not.
     *
     * @param ssid the SSID string without double quotation marks
     * @return <b>true</b> if the SSID is stored in the system, <b>false</b>
     * otherwise.
     */
    public boolean isWifiApnConfigured(final String ssid) {
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null) {
            return false;
        }
        boolean result = false;

        if (isValid(ssid)) {
            List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();

            if (wifiConfigurationList != null) {
                String tmpSsid = formatSsid(ssid);

                for (WifiConfiguration aConfig : wifiConfigurationList) {
                    if (tmpSsid.equals(aConfig.SSID)) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * This method allows to look up to the Wi-Fi state of the system. It tells
     * whether the Wi-Fi is open or closed.
     *
     * @return <b>true</b> if Wi-Fi is open, <b>false</b> otherwise.
     */
    public boolean isWifiOn() {
        int wifiMode = 0;
        // From JELLY_BEAN_MR1 the global setting is read: 1 is on, and 2 is on while airplane
        // mode is active. Earlier releases ask WifiManager directly, without a null check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiMode = Settings.Global.getInt(sContext.getContentResolver(),
                    Settings.Global.WIFI_ON, 0);
        } else {
            //noinspection deprecation
            final WifiManager wifiManager = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
            wifiMode = wifiManager.isWifiEnabled() ? 1 : 0;
        }
        return (wifiMode == 1 || wifiMode == 2);
    }

    /**
     * This method is used to check whether the Wi-Fi is supported or not in the
     * current Android build.
     *
     * @return <b>true</b> if supported, <b>false</b> otherwise.
     */
    public boolean isWifiSupported() {
        return sContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }

    /**
     * This method removes the Wi-Fi APN of the given Network Id among the
     * stored Wi-Fi APNs in order to make easy connection for future trials.
     *
     * @param netId the ID of the stored APN
     * @return <b>true</b> if removing the Wi-Fi APN is successful, <b>false</b>
     * otherwise.
     */
    public boolean removeWifiApnConfig(final int netId) {
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null) {
            return false;
        }

        // The removal counts as successful only if the configuration is also persisted.
        boolean removed = wifiManager.removeNetwork(netId);
        if (removed && wifiManager.saveConfiguration()) {
            return true;
        }
        return false;
    }


    /**
     * This method allows to configure Android with the given Wi-Fi APN
     * configurations. If a Wi-Fi APN is already configured previously, it
     * is updated. A netId is created also when a Wi-Fi configuration has
     * been saved in the system which even is not applied yet to the system.
     *
     * @param config the raw Wi-Fi AP configuration
     * @return the corresponding unique netId if the config is valid. If not,
     * -1 is returned.
     */
    @SuppressWarnings("deprecation")
    public int saveWifiConfiguration(WifiConfig config) {
        int netId;

        if (config == null
                || config.getWcBasic() == null
                || !isValid(config.getWcBasic().getSsid())
                || config.getWcBasic().getSecurityType() == null) {
            Logger.debug(TAG, "saveWifiConfiguration ERROR! Reason: Invalid Wi-Fi Configuration as input.");
            return INVALID_NETWORK_ID;
        }
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null) {
            Logger.debug(TAG, "saveWifiConfiguration ERROR! Reason: Unable to bind to WifiService.");
            return INVALID_NETWORK_ID;
        }

        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.SSID = formatSsid(config.getWcBasic().getSsid());
        wifiConfiguration.hiddenSSID = config.getWcBasic().isHidden();
        wifiConfiguration.status = WifiConfiguration.Status.ENABLED;

        // With no IP config, DHCP is set on every level; on P and above it is found by reflection.
        // If no DHCP constant is found, the assignment is silently left unset.
        if (config.getWcIps() == null) {
            // The IP address will be assigned by DHCP protocol
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Logger.info(TAG, "Use reflection to access restricted source " +
                        "IpAssignment.DHCP for SDK 28 and upper");

                try {
                    Class<?> ipConfiguration = Class.forName("android.net.IpConfiguration");
                    for (Class<?> clazz : ipConfiguration.getDeclaredClasses()) {
                        if ("IpAssignment".equals(clazz.getSimpleName())) {
                            Object[] enumValues = clazz.getEnumConstants();
                            for (Object object : enumValues) {
                                if ("DHCP".equals(((Enum) object).name())) {
                                    wifiConfiguration.setIpAssignment((IpAssignment) object);
                                }
                            }
                        }
                    }
                } catch (ClassNotFoundException e) {
                    Logger.error(TAG, "ClassNotFoundException");
                    return INVALID_NETWORK_ID;
                }

            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                WifiConfigUtil wifiConfigUtil = WifiConfigUtil.getInstance(sContext);
                // The helper returns the configuration object to use, so the local reference is
                // replaced here.
                wifiConfiguration = wifiConfigUtil.setDhcp(wifiConfiguration);
            } else {
                wifiConfiguration.setIpAssignment(IpAssignment.DHCP);
            }
        } else {
            if (!setWifiApnConfigIpAssignments(config, wifiConfiguration)) {
                Logger.debug(TAG, "saveWifiConfiguration ERROR! Reason: Unable to assign IP addresses.");
                return INVALID_NETWORK_ID;
            }
        }

        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            if (config.getWcProxy() == null) {
                WifiConfigUtil wifiConfigUtil = WifiConfigUtil.getInstance(sContext);
                wifiConfiguration = wifiConfigUtil.setProxyNone(wifiConfiguration);
            } else {
                if (!setWifiApnConfigProxySettings(config, wifiConfiguration)) {
                    Logger.debug(TAG, "saveWifiConfiguration ERROR! Reason: Unable to adjust proxy settings.");
                    return INVALID_NETWORK_ID;
                }
            }
        } else {
            if (config.getWcProxy() == null) {
                wifiConfiguration.setProxySettings(ProxySettings.NONE);

            } else {
                if (!setWifiApnConfigProxySettings(config, wifiConfiguration)) {
                    Logger.debug(TAG, "saveWifiConfiguration ERROR! Reason: Unable to adjust proxy settings.");
                    return INVALID_NETWORK_ID;
                }
            }
        }

        // Enterprise fields are applied whenever present, whatever the security type, so a failing
        // enterprise part rejects even a PSK or open save.
        if (config.getWcEnterprise() != null) {
            if (!setWifiApnConfigEnterpriseField(config, wifiConfiguration)) {
                Logger.debug(TAG, "saveWifiConfiguration ERROR! Reason: Unable to adjust Wi-Fi WPA EAP settings.");
                return INVALID_NETWORK_ID;
            }
        }
        switch (config.getWcBasic().getSecurityType()) {
            case SECURITY_NONE:
                wifiConfiguration.allowedKeyManagement.set(KeyMgmt.NONE);
                break;

            case SECURITY_WEP:
                // WEP requires getWcWep() to be non-null, with all four keys non-null, or
                // formatWepKey throws.
                wifiConfiguration.wepTxKeyIndex = config.getWcWep().getWepKeyIndex();
                wifiConfiguration.wepKeys[0] = formatWepKey(config.getWcWep().getWepKeyAtIndex0());
                wifiConfiguration.wepKeys[1] = formatWepKey(config.getWcWep().getWepKeyAtIndex1());
                wifiConfiguration.wepKeys[2] = formatWepKey(config.getWcWep().getWepKeyAtIndex2());
                wifiConfiguration.wepKeys[3] = formatWepKey(config.getWcWep().getWepKeyAtIndex3());
                wifiConfiguration.allowedKeyManagement.set(KeyMgmt.NONE);
                wifiConfiguration.allowedGroupCiphers.set(GroupCipher.CCMP);
                wifiConfiguration.allowedGroupCiphers.set(GroupCipher.TKIP);
                wifiConfiguration.allowedGroupCiphers.set(GroupCipher.WEP104);
                wifiConfiguration.allowedGroupCiphers.set(GroupCipher.WEP40);
                wifiConfiguration.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
                wifiConfiguration.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
                // Setting both OPEN and SHARED is what getWifiSecurity uses to tell WEP from an
                // open network, so dropping either makes saved WEP networks read back as open.
                wifiConfiguration.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
                wifiConfiguration.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
                wifiConfiguration.allowedProtocols.set(Protocol.WPA);
                wifiConfiguration.allowedProtocols.set(Protocol.RSN);
                break;

            case SECURITY_PSK:
                wifiConfiguration.preSharedKey = formatPsk(config.getWcBasic().getPsk());
                wifiConfiguration.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
                wifiConfiguration.allowedGroupCiphers.set(GroupCipher.CCMP);
                wifiConfiguration.allowedGroupCiphers.set(GroupCipher.TKIP);
                wifiConfiguration.allowedGroupCiphers.set(GroupCipher.WEP104);
                wifiConfiguration.allowedGroupCiphers.set(GroupCipher.WEP40);
                wifiConfiguration.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
                wifiConfiguration.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
                wifiConfiguration.allowedProtocols.set(Protocol.WPA);
                wifiConfiguration.allowedProtocols.set(Protocol.RSN);
                break;

            case SECURITY_EAP:
                wifiConfiguration.allowedKeyManagement.set(KeyMgmt.IEEE8021X);
                wifiConfiguration.allowedKeyManagement.set(KeyMgmt.WPA_EAP);
                wifiConfiguration.allowedGroupCiphers.set(GroupCipher.CCMP);
                wifiConfiguration.allowedGroupCiphers.set(GroupCipher.TKIP);
                wifiConfiguration.allowedGroupCiphers.set(GroupCipher.WEP104);
                wifiConfiguration.allowedGroupCiphers.set(GroupCipher.WEP40);
                wifiConfiguration.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
                wifiConfiguration.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
                wifiConfiguration.allowedProtocols.set(Protocol.WPA);
                wifiConfiguration.allowedProtocols.set(Protocol.RSN);
                break;

            default:
                Logger.debug(TAG, "saveWifiConfiguration ERROR! Reason: Unknown Wi-Fi security type.");
                return INVALID_NETWORK_ID;

        }

        // The lock makes the check-then-add or check-then-update atomic only among callers of this
        // method. The ID is looked up by SSID alone, as isWifiApnConfigured matches, so a network
        // stored under another security type is updated too.
        synchronized (WIFI_CONFIG_HANDLER) {
            if (isWifiApnConfigured(config.getWcBasic().getSsid())) {
                // The WifiManager.updateNetwork() requires a Network ID object.
                // Thus, we need to look for the stored APN Network ID in the
                // system.
                for (WifiConfiguration aConfig : wifiManager.getConfiguredNetworks()) {
                    if (wifiConfiguration.SSID.equals(aConfig.SSID)) {
                        wifiConfiguration.networkId = aConfig.networkId;
                        break;
                    }
                }
                if (wifiManager.updateNetwork(wifiConfiguration) == -1) {
                    Logger.debug(TAG, "saveWifiConfiguration ERROR! Reason: "
                            + "Unable to update the Wi-Fi APN. Wi-Fi state is ["
                            + wifiManager.getWifiState() + "]");
                    return INVALID_NETWORK_ID;
                }
            } else if (wifiManager.addNetwork(wifiConfiguration) == -1) {
                Logger.debug(TAG, "saveWifiConfiguration ERROR! Reason: "
                        + "Unable to add the Wi-Fi APN. Wi-Fi state is ["
                        + wifiManager.getWifiState() + "]");
                return INVALID_NETWORK_ID;
            }
        }

        if (wifiManager.saveConfiguration()) {
            // The ID is looked up again after saving rather than taken from addNetwork, so it
            // reflects the stored list. It is -1 if no entry has the same SSID and security type.
            netId = getWifiApnNetworkId(config.getWcBasic());
            Logger.debug(TAG, "saveWifiConfiguration SUCCESS NetId is [" + netId + "]");
            return netId;
        } else {
            Logger.debug(TAG, "saveWifiConfiguration ERROR! Reason: "
                    + "Android WifiManager saveConfiguration method failed.");
        }

        Logger.debug(TAG, "saveWifiConfiguration returns with failure!");
        return INVALID_NETWORK_ID;
    }

    /**
     * Turns the Wi-Fi on or off.
     *
     * @param enable If true, then Wi-Fi is attempted to open. Otherwise, to
     *               close.
     * @return <b>true</b> if status of Wi-Fi is desired, <b>false</b> otherwise.
     */
    public boolean setWifiState(boolean enable) {
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null) {
            return false;
        }
        return wifiManager.setWifiEnabled(enable);
    }

    /**
     * An inner static class to implement Singleton design pattern for
     * Wi-Fi configuration handling.
     */

    private static final class InstanceHolder {
        private final static LiteWifiConfigHandler INSTANCE = new LiteWifiConfigHandler();
    }

}
