/*
 * Implements IWifiConfigManager by forwarding part of the interface to LiteWifiConfigHandler and
 * rejecting the rest. The forwarded calls cover saving, removing, clearing and reading stored
 * configurations, connecting by network id, looking up ids and security types, comparing
 * configurations, and reading or setting the Wi-Fi state. All other interface methods throw
 * AfexException straight away and change nothing. The only state is the Context fixed at
 * construction, which is passed to LiteWifiConfigHandler.getInstance on every forwarded call
 * rather than being resolved once. Handler results and exceptions reach the caller unchanged,
 * except that the security type is converted with SecurityType.toEnum.
 */
package com.torlezo.android.managers.wificonfig;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.PolicyItem;
import com.torlezo.android.parcelables.WifiConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;
import com.torlezo.android.parcelables.WifiConfigEnterpriseField;

import java.util.List;

/**
 * Package-private, so only code in this package can name or construct it; outside callers see it
 * only as an IWifiConfigManager.
 */
class LiteWifiConfigManager implements IWifiConfigManager {

    /**
     * The only field; it is final, so every forwarded call hands getInstance the same Context for
     * the life of this object.
     */
    private final Context mContext;

    /**
     * Stores the context as given and does not reject null; any effect of a bad context appears
     * only when a forwarded method calls getInstance.
     */
    LiteWifiConfigManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Like every method here that does not reach the handler, this one throws a new AfexException
     * whose message is AfexExceptionType.NA's toString(). The boolean is never returned, so
     * callers must handle the exception rather than test the result.
     */
    @Override
    public boolean addEapMethodToAllowedlist(WifiConfigEnterpriseField.EapMethod method) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean addUnconfigurableWifiApn(String ssid) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean addWifiApnToBlacklist(String ssid) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean addWifiApnToWhitelist(String ssid) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * The policy name and value are ignored; the call throws before anything is recorded, so a
     * later getAllWifiNetworkPolicy cannot observe it (that call throws too).
     */
    @Override
    public boolean addWifiNetworkPolicy(PolicyItem.PolicyName policyName, int value) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearAllowedEapMethodlist() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearBlacklist() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearUnconfigurableWifiApn() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearWhitelist() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * This is the first forwarded method: the handler is looked up with the stored context, and
     * its boolean comes back unchanged. Handler exceptions propagate as they are.
     */
    @Override
    public boolean clearWifiConfigs() throws AfexException {
        return LiteWifiConfigHandler.getInstance(mContext).clearWifiConfigs();
    }

    @Override
    public boolean clearWifiNetworkPolicy() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * netId is passed through unchecked; any range or existence test belongs to the handler.
     */
    @Override
    public boolean connectToWifiApn(int netId) throws AfexException {
        return LiteWifiConfigHandler.getInstance(mContext).connectToWifiApn(netId);
    }

    @Override
    public List<WifiConfigEnterpriseField.EapMethod> getAllAllowedEapMethods() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * The handler's list is returned as is; this class neither copies nor filters it.
     */
    @Override
    public List<WifiConfigBasic> getAllConfiguredWifiApn() throws AfexException {
        return LiteWifiConfigHandler.getInstance(mContext).getAllConfiguredWifiApn();
    }

    @Override
    public List<WifiConfigBasic> getAllInRangeWifiApnsBasicConfigs() throws AfexException {
        return LiteWifiConfigHandler.getInstance(mContext).getAllInRangeWifiApnsBasicConfigs();
    }

    @Override
    public List<String> getAllUnconfigurableWifiApn() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<PolicyItem> getAllWifiNetworkPolicy() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<String> getBlacklist() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * This is the only forwarded method that reshapes the answer. The handler's security value is
     * mapped through SecurityType.toEnum, so unknown values behave however toEnum handles them.
     */
    @Override
    public WifiConfigBasic.SecurityType getConfiguredWifiApnSecurityType(int netId) throws AfexException {
        return WifiConfigBasic.SecurityType.toEnum(LiteWifiConfigHandler.getInstance(mContext).getConfiguredWifiApnSecurityType(netId));
    }

    @Override
    public List<String> getWhitelist() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Returns the handler's int unchanged, with no check here on its value.
     */
    @Override
    public int getWifiApnNetworkId(WifiConfigBasic basicConfig) throws AfexException {
        return LiteWifiConfigHandler.getInstance(mContext).getWifiApnNetworkId(basicConfig);
    }

    @Override
    public WifiConfig getWifiConfiguration(int newtworkId) throws AfexException {
        return LiteWifiConfigHandler.getInstance(mContext).getWifiConfiguration(newtworkId);
    }

    /**
     * Compares the package's WifiConfig with the platform WifiConfiguration; both are passed on
     * without null checks, and the comparison rules live in the handler.
     */
    @Override
    public boolean isConfigDifferent(WifiConfig torlezoWifiConfig, WifiConfiguration androidConfig) throws AfexException {
        return LiteWifiConfigHandler.getInstance(mContext).isConfigDifferent(torlezoWifiConfig, androidConfig);
    }

    @Override
    public boolean isEapWifiConfigUpdateBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isWifiApnAccessible(String ssid) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isWifiApnAddBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * The ssid goes to the handler as given; the related blacklist, whitelist and accessibility
     * checks all throw in this class, so only configured-or-not can be asked.
     */
    @Override
    public boolean isWifiApnConfigured(String ssid) throws AfexException {
        return LiteWifiConfigHandler.getInstance(mContext).isWifiApnConfigured(ssid);
    }

    @Override
    public boolean isWifiApnInBlacklist(String ssid) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isWifiApnInUnconfigurablelist(String ssid) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isWifiApnInWhitelist(String ssid) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isWifiBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isWifiEapMethodAllowedlistEmpty() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isWifiEapMethodInAllowedlist(WifiConfigEnterpriseField.EapMethod method) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Reading whether Wi-Fi is on is forwarded, while isWifiBlocked and isWifiStateChangeBlocked
     * throw, so no blocking flag is available here to qualify this answer.
     */
    @Override
    public boolean isWifiOn() throws AfexException {
        return LiteWifiConfigHandler.getInstance(mContext).isWifiOn();
    }

    @Override
    public boolean isWifiPasswordHidden() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isWifiStateChangeBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Forwarded like isWifiOn.
     */
    @Override
    public boolean isWifiSupported() throws AfexException {
        return LiteWifiConfigHandler.getInstance(mContext).isWifiSupported();
    }

    @Override
    public boolean removeEapMethodFromAllowedlist(WifiConfigEnterpriseField.EapMethod method) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeUnconfigurableWifiApn(String ssid) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeWifiApnConfig(int netId) throws AfexException {
        return LiteWifiConfigHandler.getInstance(mContext).removeWifiApnConfig(netId);
    }

    @Override
    public boolean removeWifiApnFromBlacklist(String ssid) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeWifiApnFromWhitelist(String ssid) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeWifiNetworkPolicy(PolicyItem.PolicyName policyName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Returns the handler's int result directly; whatever that number means is decided by the
     * handler.
     */
    @Override
    public int saveWifiConfiguration(WifiConfig config) throws AfexException {
        return LiteWifiConfigHandler.getInstance(mContext).saveWifiConfiguration(config);
    }

    @Override
    public boolean setEapWifiConfigUpdateBlocked(boolean blockUpdate) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setWifiApnAddBlocked(boolean blockAdd) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setWifiBlocked(boolean status) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setWifiPasswordHidden(boolean hidePassword) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Changes the state through the handler without consulting any block flag, because
     * setWifiStateChangeBlocked and isWifiStateChangeBlocked both throw in this class.
     */
    @Override
    public boolean setWifiState(boolean state) throws AfexException {
        return LiteWifiConfigHandler.getInstance(mContext).setWifiState(state);
    }

    /**
     * The last of the throwing methods; like the others, it ignores its argument.
     */
    @Override
    public boolean setWifiStateChangeBlocked(boolean blockChange) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }
}
