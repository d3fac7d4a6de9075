/*
 * Implements the Wi-Fi configuration manager interface on top of Knox enterprise policies. SSID
 * blacklist and whitelist edits, the SSID restriction switch, Wi-Fi and state-change restrictions,
 * password hiding and profile saving go to WifiPolicy or RestrictionPolicy. Connect, scan, remove
 * and radio-state calls are handed to the SafeWifiConfigHelper singleton. Most public methods turn
 * a SecurityException from a policy call, or a RemoteException from a helper call, into an
 * AfexException built from the matching AfexExceptionType string. Operations this backend does not
 * support throw an NA AfexException. List reads keep only entries owned by the calling admin
 * package, and saving on API 28 and up is handed entirely to LiteWifiConfigHandler.
 */
package com.torlezo.android.managers.wificonfig;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.RemoteException;

import admin.AdminHelper;
import app.log.Logger;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.PolicyItem;
import com.torlezo.android.parcelables.PolicyItem.PolicyName;
import com.torlezo.android.parcelables.PolicyItem.PolicyType;
import com.torlezo.android.parcelables.WifiConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;
import com.torlezo.android.parcelables.WifiConfigBasic.SecurityType;
import com.torlezo.android.parcelables.WifiConfigEnterpriseField.EapMethod;
import com.torlezo.android.parcelables.WifiConfigIps;
import com.torlezo.android.parcelables.WifiConfigProxy;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.net.wifi.WifiAdminProfile;
import com.samsung.android.knox.net.wifi.WifiControlInfo;
import com.samsung.android.knox.net.wifi.WifiPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private and final. All policy handles and the helper are fetched once in the
 * constructor, and every method reuses them without further lookups.
 */
final class SafeWifiConfigManager implements IWifiConfigManager {

    private static final String TAG = SafeWifiConfigManager.class.getSimpleName();
    /**
     * Knox policy used for SSID lists, the SSID restriction flag, user profiles, password hiding,
     * state-change control and saving profiles.
     */
    private final WifiPolicy mWifiPolicy;
    /**
     * Separate Knox policy used only for the overall allow or deny of Wi-Fi in isWifiBlocked and
     * setWifiBlocked.
     */
    private final RestrictionPolicy wRestrictionPolicy;
    /**
     * Shared helper instance for operations that can raise RemoteException, such as connecting,
     * listing configured networks and looking up network ids.
     */
    private final SafeWifiConfigHelper mWifiConfigHelper;
    private final EnterpriseDeviceManager edm;
    private final Context mContext;
    /**
     * Values written to WifiAdminProfile.wepKeyId. saveWifiConfiguration shifts the zero-based
     * WifiConfig index up by one, so WEP_KEY_1 to WEP_KEY_4 stand for indices 0 to 3. WEP_KEY_0 is
     * the fallback when no WEP part is given or the index is out of range.
     */
    private static final int WEP_KEY_0 = 0;
    private static final int WEP_KEY_1 = 1;
    private static final int WEP_KEY_2 = 2;
    private static final int WEP_KEY_3 = 3;
    private static final int WEP_KEY_4 = 4;

    /**
     * Obtains the EnterpriseDeviceManager for the given context, then takes its WifiPolicy and
     * RestrictionPolicy and the helper singleton; later calls use only these stored references.
     */
    SafeWifiConfigManager(Context context) {
        mContext = context;
        edm = EnterpriseDeviceManager.getInstance(mContext);
        mWifiPolicy = edm.getWifiPolicy();
        wRestrictionPolicy = edm.getRestrictionPolicy();
        mWifiConfigHelper = SafeWifiConfigHelper
                .getInstance(mContext);
    }

    /**
     * Collects blacklisted SSIDs owned by the calling admin package only. Knox returns
     * WifiControlInfo items tagged with their admin package, and items from other packages are
     * skipped. For example, if admin A holds ["Cafe"] and caller B holds ["Lab"], B gets ["Lab"].
     * A SecurityException here is not caught and reaches the public caller, which wraps it.
     */
    private List<String> getWifiBlackList() {
        /**
         * Knox implementation for getting wifi black list
         */
        List<String> listBlackList = new ArrayList<String>();

        List<WifiControlInfo> whList = mWifiPolicy.getWifiSsidsFromBlackLists();
        final String callerPackageName = AdminHelper
                .getCallerPackageName(mContext);
        // A null answer from Knox leaves the list empty, so callers always get a non-null list and
        // can call contains directly.
        if (whList != null) {
            for (WifiControlInfo info : whList) {
                if (info.adminPackageName.equals(callerPackageName)) {
                    listBlackList.addAll(info.entries);
                }
            }
        }
        return listBlackList;
    }

    /**
     * Same filtering as getWifiBlackList, applied to the whitelist: only entries whose
     * adminPackageName equals the caller's package are merged, in Knox's order.
     */
    private List<String> getWifiWhiteList() {
        /**
         * Knox implementation for getting wifi white list
         */
        List<WifiControlInfo> whList = mWifiPolicy.getWifiSsidsFromWhiteLists();
        List<String> listWhiteList = new ArrayList<String>();

        final String callerPackageName = AdminHelper
                .getCallerPackageName(mContext);
        if (whList != null) {
            for (WifiControlInfo info : whList) {
                if (info.adminPackageName.equals(callerPackageName)) {
                    listWhiteList.addAll(info.entries);
                }
            }
        }
        return listWhiteList;
    }


    /**
     * Enables the manual proxy by setting proxyState to 1 and copies host and port as given. The
     * bypass list is written only when it is non-null and non-empty; otherwise the profile's field
     * is not touched.
     */
    private void setManualProxy(WifiConfigProxy wifiConfigProxy,
            WifiAdminProfile wifiAdminProfile) {
        wifiAdminProfile.proxyState = 1;
        wifiAdminProfile.proxyHostname = wifiConfigProxy.getHost();
        wifiAdminProfile.proxyPort = wifiConfigProxy.getPort();
        if (wifiConfigProxy.getExcList() != null
                && !wifiConfigProxy.getExcList().isEmpty()) {
            wifiAdminProfile.proxyBypassList = wifiConfigProxy.getExcList();
        }
    }

    /**
     * Marks the profile as using a static IP and copies the address, gateway and both DNS servers
     * unchanged; only the prefix length needs conversion.
     */
    private void setStaticIpConfig(WifiConfigIps wifiConfigIps,
            WifiAdminProfile wifiAdminProfile) {
        wifiAdminProfile.staticIpEnabled = true;
        wifiAdminProfile.staticIp = wifiConfigIps.getIpAddress();
        wifiAdminProfile.staticGateway = wifiConfigIps.getGateway();
        // The subnet mask field receives the prefix length as a dotted mask, for example prefix
        // 24 gives "255.255.255.0".
        wifiAdminProfile.staticSubnetMask = prefixToSubnetMask(wifiConfigIps.getNetPrefix());
        wifiAdminProfile.staticPrimaryDns = wifiConfigIps.getDns1();
        wifiAdminProfile.staticSecondaryDns = wifiConfigIps.getDns2();
    }

    private static String prefixToSubnetMask(int prefix) {
        int mask = prefix <= 0 ? 0 : -1 << (32 - prefix);
        return ((mask >>> 24) & 0xff) + "." + ((mask >>> 16) & 0xff) + "."
                + ((mask >>> 8) & 0xff) + "." + (mask & 0xff);
    }

    /**
     * Not supported on this backend: logs an error and always throws an NA AfexException without
     * returning. The other EAP allowed-list and unconfigurable-APN methods below behave the same
     * way.
     */
    @Override
    public boolean addEapMethodToAllowedlist(EapMethod eapMethod)
            throws AfexException {
        Logger.error(TAG, "addEapMethodToAllowedlist() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean addUnconfigurableWifiApn(String ssid) throws AfexException {
        Logger.error(TAG, "addUnconfigurableWifiApn() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Blank or null SSIDs return false before any policy call. The SSID is wrapped in a
     * one-element list because the Knox call takes a list, and Knox's boolean is returned as is.
     */
    @Override
    public boolean addWifiApnToBlacklist(String ssid) throws AfexException {
        if (ssid == null || ssid.trim().isEmpty()) {
            return false;
        }
        try {
            /**
             * Knox implementation for adding Wifi ssid to blacklist
             */
            List<String> listBlackList = new ArrayList<String>();
            listBlackList.add(ssid);
            return mWifiPolicy.addWifiSsidsToBlackList(listBlackList);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    /**
     * Mirrors addWifiApnToBlacklist for the whitelist, with the same blank-SSID rejection and
     * one-element list.
     */
    @Override
    public boolean addWifiApnToWhitelist(String ssid) throws AfexException {
        if (ssid == null || ssid.trim().isEmpty()) {
            return false;
        }
        try {
            /**
             * Knox implementation for adding Wifi ssid to whitelist
             */
            List<String> listWhiteList = new ArrayList<String>();
            listWhiteList.add(ssid);
            return mWifiPolicy.addWifiSsidsToWhiteList(listWhiteList);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    e);
        }
    }

    /**
     * Whitelist and blacklist share one Knox SSID restriction switch, so either name turns on
     * enforcement for both lists. Any other policy name returns false without touching the device,
     * as does a null name or one whose string form is empty.
     */
    @Override
    public boolean addWifiNetworkPolicy(PolicyName policyName, int apnType)
            throws AfexException {
        if (policyName == null || policyName.toString().isEmpty()) {
            return false;
        }
        try {
            /**
             * Knox implementation for Wifi SSID restriction
             */
            if (policyName == PolicyName.POLICYNAME_WHITELIST
                    || policyName == PolicyName.POLICYNAME_BLACKLIST) {
                return mWifiPolicy.activateWifiSsidRestriction(true);
            }
            return false;
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    e);
        }
    }

    @Override
    public boolean clearAllowedEapMethodlist() throws AfexException {
        Logger.error(TAG, "clearAllowedEapMethodlist() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Empties the SSID blacklist through Knox and returns Knox's result. The shared restriction
     * flag is left as it is.
     */
    @Override
    public boolean clearBlacklist() throws AfexException {
        try {
            /**
             * Knox implementation for clearing Wifi blacklist
             */
            return mWifiPolicy.clearWifiSsidsFromBlackList();
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean clearUnconfigurableWifiApn() throws AfexException {
        Logger.error(TAG, "clearUnconfigurableWifiApn() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Empties the SSID whitelist through Knox. The restriction flag stays as set, so an active
     * restriction then runs with no whitelist entries.
     */
    @Override
    public boolean clearWhitelist() throws AfexException {
        try {
            /**
             * Knox implementation for clearing Wifi whitelist
             */
            return mWifiPolicy.clearWifiSsidsFromWhiteList();
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    /**
     * Helper-backed methods like this one return the helper's value unchanged, and a
     * RemoteException becomes a REMOTE AfexException.
     */
    @Override
    public boolean clearWifiConfigs() throws AfexException {
        try {
            return mWifiConfigHelper.clearWifiConfigs();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Turns the shared SSID restriction off, which stops enforcement of both lists at once. The
     * list contents themselves remain until clearBlacklist or clearWhitelist is called.
     */
    @Override
    public boolean clearWifiNetworkPolicy() throws AfexException {
        try {
            /**
             * Knox implementation for Wifi SSID restriction clearing
             */
            return mWifiPolicy.activateWifiSsidRestriction(false);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    e);
        }
    }

    /**
     * The network id passed here is the one returned by getWifiApnNetworkId or
     * saveWifiConfiguration.
     */
    @Override
    public boolean connectToWifiApn(int networkId) throws AfexException {
        try {
            return mWifiConfigHelper.connectToWifiApn(networkId);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public List<EapMethod> getAllAllowedEapMethods() throws AfexException {
        Logger.error(TAG, "getAllAllowedEapMethods() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<WifiConfigBasic> getAllConfiguredWifiApn()
            throws AfexException {
        try {
            return mWifiConfigHelper.getAllConfiguredWifiApn();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public List<WifiConfigBasic> getAllInRangeWifiApnsBasicConfigs()
            throws AfexException {
        try {
            return mWifiConfigHelper.getAllInRangeWifiApnsBasicConfigs();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public List<String> getAllUnconfigurableWifiApn() throws AfexException {
        Logger.error(TAG, "getAllUnconfigurableWifiApn() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Because one Knox flag covers both lists, an active restriction is reported as two APN
     * PolicyItems, blacklist first and whitelist second. When inactive the list is empty rather
     * than null. This mirrors addWifiNetworkPolicy, where either name sets the same flag.
     */
    @Override
    public List<PolicyItem> getAllWifiNetworkPolicy() throws AfexException {
        try {
            /**
             * Knox implementation for getting Wifi SSID restriction
             * status
             */
            List<PolicyItem> listPolicyItems = new ArrayList<PolicyItem>();
            if (mWifiPolicy.isWifiSsidRestrictionActive()) {
                listPolicyItems.add(new PolicyItem(
                        PolicyType.POLICYTYPE_APN,
                        PolicyName.POLICYNAME_BLACKLIST));
                listPolicyItems.add(new PolicyItem(
                        PolicyType.POLICYTYPE_APN,
                        PolicyName.POLICYNAME_WHITELIST));
            }
            return listPolicyItems;
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    e);
        }
    }

    /**
     * Returns only the caller-owned entries filtered by getWifiBlackList. A SecurityException from
     * the Knox read surfaces here as a SECURITY AfexException.
     */
    @Override
    public List<String> getBlacklist() throws AfexException {
        try {
            /**
             * Knox implementation for getting Wifi SSIDs in blacklist
             */
            return getWifiBlackList();
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    /**
     * The helper's value is converted with SecurityType.toEnum before it is returned.
     */
    @Override
    public SecurityType getConfiguredWifiApnSecurityType(int networkId)
            throws AfexException {
        try {
            return SecurityType.toEnum(mWifiConfigHelper
                    .getConfiguredWifiApnSecurityType(networkId));
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Returns only the caller-owned whitelist entries, wrapped the same way as getBlacklist.
     */
    @Override
    public List<String> getWhitelist() throws AfexException {
        try {
            /**
             * Knox implementation for getting Wifi SSIDs in whitelist
             */
            return getWifiWhiteList();
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    /**
     * Also used at the end of saveWifiConfiguration to find the id of the profile just written.
     */
    @Override
    public int getWifiApnNetworkId(WifiConfigBasic wifiConfigBasic)
            throws AfexException {
        try {
            return mWifiConfigHelper.getWifiApnNetworkId(wifiConfigBasic);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * This is the only helper call here without a RemoteException handler, so whatever the helper
     * throws reaches the caller unchanged.
     */
    @Override
    public WifiConfig getWifiConfiguration(int networkId) throws AfexException {
        return mWifiConfigHelper.getWifiConfiguration(networkId);
    }

    /**
     * Not supported here: always throws an NA AfexException, without logging first.
     */
    @Override
    public boolean isConfigDifferent(WifiConfig config,
            WifiConfiguration wifiConfigForEdm) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isEapWifiConfigUpdateBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Consults the caller's lists only while the SSID restriction is active; when it is inactive
     * every non-blank SSID is accessible. With it on, an empty blacklist allows all, and a
     * blacklist without "*" denies just the listed SSIDs. A blacklist with "*" denies everything
     * not whitelisted, and an empty whitelist then allows all. Example: blacklist ["*"] with
     * whitelist ["Office"] gives true for "Office" and false for "Cafe"; blacklist ["Cafe"] gives
     * false for "Cafe".
     */
    @Override
    public boolean isWifiApnAccessible(String ssid) throws AfexException {
        // A null or blank SSID is reported as not accessible, before the restriction state is
        // read.
        if (ssid == null || ssid.trim().isEmpty()) {
            return false;
        }
        try {
            /**
             * Knox implementation for accessing wifi SSID
             */
            if (mWifiPolicy.isWifiSsidRestrictionActive()) {
                List<String> listBlackList = getWifiBlackList();

                // If there is no SSID in the Blacklist, the APN is accessible
                if (listBlackList == null || listBlackList.isEmpty()) {
                    return true;
                }

                // Without the wildcard the blacklist is an exact, case-sensitive deny list through
                // List.contains, and the whitelist is never read.
                if (!listBlackList.contains("*")) {
                    return !listBlackList.contains(ssid);
                }

                // If Blacklist contains "*", check Whitelist

                List<String> listWhiteList = getWifiWhiteList();

                // If there is no SSID in the Whitelist, the APN is
                // accessible
                if (listWhiteList == null || listWhiteList.isEmpty()) {
                    return true;
                }

                // if Whitelist has the SSID, the APN is accessible
                return listWhiteList.contains(ssid);

            }
            return true;
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    /**
     * True when Knox disallows user-created profiles, the inverse of getAllowUserProfiles.
     * setWifiApnAddBlocked writes the same setting with the opposite sense.
     */
    @Override
    public boolean isWifiApnAddBlocked() throws AfexException {
        try {
            /**
             * Knox implementation for checking wifi apn add block
             */
            return !mWifiPolicy.getAllowUserProfiles(false);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean isWifiApnConfigured(String ssid) throws AfexException {
        try {
            return mWifiConfigHelper.isWifiApnConfigured(ssid);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Checks only the caller's blacklist by exact equality. A "*" entry is not treated as matching
     * other SSIDs here, unlike in isWifiApnAccessible, and the restriction flag is not consulted.
     */
    @Override
    public boolean isWifiApnInBlacklist(String ssid) throws AfexException {
        if (ssid == null || ssid.trim().isEmpty()) {
            return false;
        }
        try {
            /**
             * Knox implementation for accessing wifi SSID blacklist
             */
            List<String> listBlackList = getWifiBlackList();
            return listBlackList.contains(ssid);

        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean isWifiApnInUnconfigurablelist(String ssid)
            throws AfexException {
        Logger.error(TAG, "isWifiApnInUnconfigurablelist() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Same exact-match check against the caller's whitelist, regardless of whether the SSID
     * restriction is active.
     */
    @Override
    public boolean isWifiApnInWhitelist(String ssid) throws AfexException {
        if (ssid == null || ssid.trim().isEmpty()) {
            return false;
        }
        try {
            /**
             * Knox implementation for accessing wifi SSID whitelist
             */
            List<String> listWhiteList = getWifiWhiteList();
            return listWhiteList.contains(ssid);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    /**
     * Uses RestrictionPolicy rather than WifiPolicy and inverts isWiFiEnabled, so true means Wi-Fi
     * is disallowed by policy. setWifiBlocked writes the same setting through allowWiFi.
     */
    @Override
    public boolean isWifiBlocked() throws AfexException {
        try {
            /**
             * Knox implementation for checking wifi state
             */
            return !wRestrictionPolicy.isWiFiEnabled(false);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean isWifiEapMethodAllowedlistEmpty() throws AfexException {
        Logger.error(TAG, "isWifiEapMethodAllowedlistEmpty() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isWifiEapMethodInAllowedlist(EapMethod eapMethod)
            throws AfexException {
        Logger.error(TAG, "isWifiEapMethodInAllowedlist() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isWifiOn() throws AfexException {
        try {
            return mWifiConfigHelper.isWifiOn();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Returns Knox's password-hidden flag unchanged; setWifiPasswordHidden writes it.
     */
    @Override
    public boolean isWifiPasswordHidden() throws AfexException {
        try {
            /**
             * Knox implementation for Wifi password hidden
             */
            return mWifiPolicy.getPasswordHidden();
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    e);
        }
    }

    /**
     * True when Knox disallows Wi-Fi state changes, the inverse of isWifiStateChangeAllowed.
     */
    @Override
    public boolean isWifiStateChangeBlocked() throws AfexException {
        try {
            /**
             * Knox implementation for checking Wifi state change restriction
             */
            return !mWifiPolicy.isWifiStateChangeAllowed();
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    e);
        }
    }

    @Override
    public boolean isWifiSupported() throws AfexException {
        try {
            return mWifiConfigHelper.isWifiSupported();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean removeEapMethodFromAllowedlist(EapMethod eapMethod)
            throws AfexException {
        Logger.error(TAG, "removeEapMethodFromAllowedlist() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeUnconfigurableWifiApn(String ssid)
            throws AfexException {
        Logger.error(TAG, "removeUnconfigurableWifiApn() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Removes the saved network with this id through the helper; the SSID lists are not affected.
     */
    @Override
    public boolean removeWifiApnConfig(int networkId) throws AfexException {
        try {
            return mWifiConfigHelper.removeWifiApnConfig(networkId);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Removes one SSID from the caller's blacklist using a one-element list. Blank or null input
     * returns false without a policy call.
     */
    @Override
    public boolean removeWifiApnFromBlacklist(String ssid)
            throws AfexException {
        if (ssid == null || ssid.trim().isEmpty()) {
            return false;
        }
        try {
            /**
             * Knox implementation for removing Wifi ssid from black
             * list
             */
            List<String> listBlackList = new ArrayList<String>();
            listBlackList.add(ssid);
            return mWifiPolicy.removeWifiSsidsFromBlackList(listBlackList);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    e);
        }
    }

    /**
     * Whitelist counterpart of removeWifiApnFromBlacklist, with the same input checks.
     */
    @Override
    public boolean removeWifiApnFromWhitelist(String ssid)
            throws AfexException {
        if (ssid == null || ssid.trim().isEmpty()) {
            return false;
        }
        try {
            /**
             * Knox implementation for removing Wifi ssid from white
             * list
             */
            List<String> listWhiteList = new ArrayList<String>();
            listWhiteList.add(ssid);
            return mWifiPolicy.removeWifiSsidsFromWhiteList(listWhiteList);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    e);
        }
    }

    /**
     * Not supported: logs and always throws NA. The restriction can only be turned off as a whole
     * through clearWifiNetworkPolicy.
     */
    @Override
    public boolean removeWifiNetworkPolicy(PolicyName policyName)
            throws AfexException {
        Logger.error(TAG, "removeWifiNetworkPolicy() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Fills a Knox WifiAdminProfile from whichever WifiConfig parts are present, writes it with
     * setWifiProfile, then looks the network up again by its basic config to get its id. The
     * result is -1 when mandatory basic fields are missing or the security type has no case below.
     * Otherwise it is the value returned by getWifiApnNetworkId.
     */
    @Override
    public int saveWifiConfiguration(WifiConfig wifiConfig)
            throws AfexException {
        // -1 is the value returned for each rejected input below.
        int networkId = -1;

        // On API 28 and later the whole save is delegated before any validation here, so
        // LiteWifiConfigHandler receives even a null config and its result is returned unchanged.
        if (Build.VERSION.SDK_INT >= 28) {
            Logger.info(TAG, "Use saveWifiConfiguration of LiteConfigHandler for SDK 28 and upper");
            return LiteWifiConfigHandler.getInstance(mContext).saveWifiConfiguration(wifiConfig);
        }

        // Check mandatory fields
        if (wifiConfig == null || wifiConfig.getWcBasic() == null
                || wifiConfig.getWcBasic().getSsid() == null
                || wifiConfig.getWcBasic().getSsid().trim().isEmpty()
                || wifiConfig.getWcBasic().getSecurityType() == null) {
            // A null config, missing basic part, blank SSID or missing security type stops here,
            // before any profile is built or written.
            return networkId;
        }
        try {
            // EDM structure
            WifiAdminProfile wifiAdminProfile = new WifiAdminProfile();

            // BASIC CONFIG
            if (wifiConfig.getWcBasic() != null) {
                // Maps the security enum to the profile's string. PSK, WEP and NONE are fixed
                // strings, while EAP appends the enterprise EAP method's enum name, so a constant
                // X becomes "EAP-X". With no enterprise part the security string is not assigned.
                // An unhandled type returns -1 without saving.
                switch (wifiConfig.getWcBasic().getSecurityType()) {
                    case SECURITY_PSK:
                        wifiAdminProfile.security = "PSK";
                        break;
                    case SECURITY_WEP:
                        wifiAdminProfile.security = "WEP";
                        break;
                    case SECURITY_EAP:
                        if (wifiConfig.getWcEnterprise() != null) {
                            wifiAdminProfile.security = "EAP-"
                                    + wifiConfig.getWcEnterprise()
                                            .getEapMethod().name();
                        }
                        break;
                    case SECURITY_NONE:
                        wifiAdminProfile.security = "NONE";
                        break;
                    default:
                        return networkId;
                }
                // The PSK and SSID are copied for every security type, WEP and NONE included.
                wifiAdminProfile.psk = wifiConfig.getWcBasic().getPsk();
                wifiAdminProfile.ssid = wifiConfig.getWcBasic().getSsid();
            }

            // WEP CONFIG
            if (wifiConfig.getWcWep() != null) {

                int wepIndex = wifiConfig.getWcWep().getWepKeyIndex();
                // The WifiConfig index is zero-based while the profile's key id runs from 1 to 4:
                // index 0 becomes WEP_KEY_1 and index 3 becomes WEP_KEY_4. Any other value, such
                // as -1 or 4, falls back to WEP_KEY_0.
                switch (wepIndex) {
                    case 0:
                        wifiAdminProfile.wepKeyId = WEP_KEY_1;
                        break;

                    case 1:
                        wifiAdminProfile.wepKeyId = WEP_KEY_2;
                        break;

                    case 2:
                        wifiAdminProfile.wepKeyId = WEP_KEY_3;
                        break;

                    case 3:
                        wifiAdminProfile.wepKeyId = WEP_KEY_4;
                        break;

                    default:
                        wifiAdminProfile.wepKeyId = WEP_KEY_0;
                        break;
                }

                // All four key slots are copied regardless of which index was chosen.
                wifiAdminProfile.wepKey1 = wifiConfig.getWcWep()
                        .getWepKeyAtIndex0();
                wifiAdminProfile.wepKey2 = wifiConfig.getWcWep()
                        .getWepKeyAtIndex1();
                wifiAdminProfile.wepKey3 = wifiConfig.getWcWep()
                        .getWepKeyAtIndex2();
                wifiAdminProfile.wepKey4 = wifiConfig.getWcWep()
                        .getWepKeyAtIndex3();

            } else {
                // Without a WEP part the key id is WEP_KEY_0 and all four keys are set explicitly
                // to empty strings.
                wifiAdminProfile.wepKeyId = WEP_KEY_0;
                wifiAdminProfile.wepKey1 = "";
                wifiAdminProfile.wepKey2 = "";
                wifiAdminProfile.wepKey3 = "";
                wifiAdminProfile.wepKey4 = "";
            }

            // EAP CONFIG
            if (wifiConfig.getWcEnterprise() != null) {
                // Enterprise fields are copied only when an enterprise part exists. phase2 is
                // stored as the string form of the phase-2 type.
                wifiAdminProfile.anonymousIdentity = wifiConfig
                        .getWcEnterprise().getAnonId();
                wifiAdminProfile.caCertificate = wifiConfig.getWcEnterprise()
                        .getEapCACert();
                wifiAdminProfile.clientCertification = wifiConfig
                        .getWcEnterprise().getEapClientCert();
                wifiAdminProfile.password = wifiConfig.getWcEnterprise()
                        .getEapPasswd();
                wifiAdminProfile.phase2 = wifiConfig.getWcEnterprise()
                        .getPhase2Type().toString();
                wifiAdminProfile.userIdentity = wifiConfig.getWcEnterprise()
                        .getIdentity();
            } else {
                // Without an enterprise part every EAP field is written as an empty string.
                wifiAdminProfile.anonymousIdentity = "";
                wifiAdminProfile.caCertificate = "";
                wifiAdminProfile.clientCertification = "";
                wifiAdminProfile.password = "";
                wifiAdminProfile.phase2 = "";
                wifiAdminProfile.userIdentity = "";
            }

            // Static IP settings are applied when the Knox API level is 17 or higher; both of
            // those branches call setStaticIpConfig. Below 17 the part is logged as an error and
            // skipped, and the save continues without it.
            if (wifiConfig.getWcIps() != null) {
                if (EnterpriseDeviceManager.getAPILevel() < 17) {
                    Logger.error(TAG,
                            "saveWifiConfiguration() setStaticIpConfig Exception: API Level 17 required");
                } else if (EnterpriseDeviceManager.getAPILevel() == 17) {
                    setStaticIpConfig(wifiConfig.getWcIps(), wifiAdminProfile);
                } else {
                    setStaticIpConfig(wifiConfig.getWcIps(), wifiAdminProfile);
                }
            }

            // The proxy follows the same API level rule: level 17 or higher applies the manual
            // proxy, and lower levels log the problem and continue.
            if (wifiConfig.getWcProxy() != null) {
                if (EnterpriseDeviceManager.getAPILevel() < 17) {
                    Logger.error(TAG,
                            "saveWifiConfiguration() setManualProxy Exception: API Level 17 required");
                } else if (EnterpriseDeviceManager.getAPILevel() == 17) {
                    setManualProxy(wifiConfig.getWcProxy(), wifiAdminProfile);
                } else {
                    setManualProxy(wifiConfig.getWcProxy(), wifiAdminProfile);
                }
            }
            // EDM SET
            mWifiPolicy.setWifiProfile(wifiAdminProfile);

            // The id comes from a fresh helper lookup after the profile is written, so a
            // RemoteException during that lookup becomes a REMOTE AfexException from this method.
            return getWifiApnNetworkId(wifiConfig.getWcBasic());
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    e);
        }
    }

    /**
     * Not supported: always throws NA, without logging.
     */
    @Override
    public boolean setEapWifiConfigUpdateBlocked(boolean restrictionIsOn)
            throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Inverts the flag, so blocking APN adds means telling Knox to disallow user profiles.
     * isWifiApnAddBlocked reads the setting back inverted.
     */
    @Override
    public boolean setWifiApnAddBlocked(boolean restrictionIsOn)
            throws AfexException {
        try {
            return mWifiPolicy.setAllowUserProfiles(!restrictionIsOn);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    /**
     * Passing true calls allowWiFi(false), and the RestrictionPolicy result is returned.
     * isWifiBlocked reads the same setting.
     */
    @Override
    public boolean setWifiBlocked(boolean restrictionIsOn)
            throws AfexException {
        try {
            return wRestrictionPolicy.allowWiFi(!restrictionIsOn);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    /**
     * Passes the flag straight to Knox without inverting it, unlike the blocked setters around it.
     */
    @Override
    public boolean setWifiPasswordHidden(boolean hide) throws AfexException {
        try {
            /**
             * Knox implementation for restriction to see the wifi
             * password
             */
            return mWifiPolicy.setPasswordHidden(hide);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    e);
        }
    }

    /**
     * Switches the radio on or off through the helper; the policy restrictions in this class are
     * separate settings.
     */
    @Override
    public boolean setWifiState(boolean isOn) throws AfexException {
        try {
            return mWifiConfigHelper.setWifiState(isOn);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Inverts the flag, so true calls setWifiStateChangeAllowed(false). isWifiStateChangeBlocked
     * reads it back inverted.
     */
    @Override
    public boolean setWifiStateChangeBlocked(boolean restrictionIsOn)
            throws AfexException {
        try {
            /**
             * Knox implementation for Wifi state change restriction
             */
            return mWifiPolicy.setWifiStateChangeAllowed(!restrictionIsOn);
        } catch (SecurityException e) {
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    e);
        }
    }
}
