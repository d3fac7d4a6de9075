/*
 * Forwards every IWifiConfigManager call, with the same arguments, to the object held in the
 * static field instanceHolder and returns that object's result unchanged. Because the field is
 * static, all ProxyWifiConfigManager instances share one target, and reassigning it redirects
 * every existing proxy at once. The field is package-private and never assigned in this class, so
 * it must be set from within the package before the first call; while it is null, every method
 * throws NullPointerException. AfexException from the target passes straight through, so a target
 * such as LiteWifiConfigManager that rejects an operation makes the proxy reject it in the same
 * way.
 */
package com.torlezo.android.managers.wificonfig;

import android.net.wifi.WifiConfiguration;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.PolicyItem;
import com.torlezo.android.parcelables.WifiConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;
import com.torlezo.android.parcelables.WifiConfigEnterpriseField;

import java.util.List;

/**
 * Package-private like the class it can point at; the proxy adds no checks, logging or conversion
 * of its own.
 */
class ProxyWifiConfigManager implements IWifiConfigManager {

    /**
     * Shared by all instances and null until package code assigns it. Each call reads it afresh,
     * so a swap between two calls sends the second call to the new target.
     */
    static IWifiConfigManager instanceHolder;

    /**
     * Holds no reference to a target, so creating a proxy before instanceHolder is set is allowed;
     * only calling a method then fails.
     */
    public ProxyWifiConfigManager() {}

    /**
     * Every method below follows this shape: it dereferences instanceHolder once and passes the
     * arguments along. A null method argument is not checked here and reaches the target as is.
     */
    @Override
    public boolean addEapMethodToAllowedlist(WifiConfigEnterpriseField.EapMethod method) throws AfexException {
        return instanceHolder.addEapMethodToAllowedlist(method);
    }

    @Override
    public boolean addUnconfigurableWifiApn(String ssid) throws AfexException {
        return instanceHolder.addUnconfigurableWifiApn(ssid);
    }

    @Override
    public boolean addWifiApnToBlacklist(String ssid) throws AfexException {
        return instanceHolder.addWifiApnToBlacklist(ssid);
    }

    @Override
    public boolean addWifiApnToWhitelist(String ssid) throws AfexException {
        return instanceHolder.addWifiApnToWhitelist(ssid);
    }

    @Override
    public boolean addWifiNetworkPolicy(PolicyItem.PolicyName policyName, int value) throws AfexException {
        return instanceHolder.addWifiNetworkPolicy(policyName, value);
    }

    @Override
    public boolean clearAllowedEapMethodlist() throws AfexException {
        return instanceHolder.clearAllowedEapMethodlist();
    }

    @Override
    public boolean clearBlacklist() throws AfexException {
        return instanceHolder.clearBlacklist();
    }

    @Override
    public boolean clearUnconfigurableWifiApn() throws AfexException {
        return instanceHolder.clearUnconfigurableWifiApn();
    }

    @Override
    public boolean clearWhitelist() throws AfexException {
        return instanceHolder.clearWhitelist();
    }

    /**
     * Whether this clears anything or throws depends entirely on the current target; the proxy
     * returns its boolean unchanged.
     */
    @Override
    public boolean clearWifiConfigs() throws AfexException {
        return instanceHolder.clearWifiConfigs();
    }

    @Override
    public boolean clearWifiNetworkPolicy() throws AfexException {
        return instanceHolder.clearWifiNetworkPolicy();
    }

    /**
     * netId goes to the target without validation.
     */
    @Override
    public boolean connectToWifiApn(int netId) throws AfexException {
        return instanceHolder.connectToWifiApn(netId);
    }

    @Override
    public List<WifiConfigEnterpriseField.EapMethod> getAllAllowedEapMethods() throws AfexException {
        return instanceHolder.getAllAllowedEapMethods();
    }

    @Override
    public List<WifiConfigBasic> getAllConfiguredWifiApn() throws AfexException {
        return instanceHolder.getAllConfiguredWifiApn();
    }

    @Override
    public List<WifiConfigBasic> getAllInRangeWifiApnsBasicConfigs() throws AfexException {
        return instanceHolder.getAllInRangeWifiApnsBasicConfigs();
    }

    @Override
    public List<String> getAllUnconfigurableWifiApn() throws AfexException {
        return instanceHolder.getAllUnconfigurableWifiApn();
    }

    @Override
    public List<PolicyItem> getAllWifiNetworkPolicy() throws AfexException {
        return instanceHolder.getAllWifiNetworkPolicy();
    }

    @Override
    public List<String> getBlacklist() throws AfexException {
        return instanceHolder.getBlacklist();
    }

    /**
     * The target already returns a SecurityType, so no conversion happens here, unlike the toEnum
     * mapping inside LiteWifiConfigManager.
     */
    @Override
    public WifiConfigBasic.SecurityType getConfiguredWifiApnSecurityType(int netId) throws AfexException {
        return instanceHolder.getConfiguredWifiApnSecurityType(netId);
    }

    @Override
    public List<String> getWhitelist() throws AfexException {
        return instanceHolder.getWhitelist();
    }

    @Override
    public int getWifiApnNetworkId(WifiConfigBasic basicConfig) throws AfexException {
        return instanceHolder.getWifiApnNetworkId(basicConfig);
    }

    /**
     * The parameter name is kept as declared; the value is handed to the target unchanged.
     */
    @Override
    public WifiConfig getWifiConfiguration(int newtworkId) throws AfexException {
        return instanceHolder.getWifiConfiguration(newtworkId);
    }

    /**
     * Both configurations are passed through as the same references, and the proxy keeps no copy.
     */
    @Override
    public boolean isConfigDifferent(WifiConfig torlezoWifiConfig, WifiConfiguration androidConfig) throws AfexException {
        return instanceHolder.isConfigDifferent(torlezoWifiConfig, androidConfig);
    }

    @Override
    public boolean isEapWifiConfigUpdateBlocked() throws AfexException {
        return instanceHolder.isEapWifiConfigUpdateBlocked();
    }

    @Override
    public boolean isWifiApnAccessible(String ssid) throws AfexException {
        return instanceHolder.isWifiApnAccessible(ssid);
    }

    @Override
    public boolean isWifiApnAddBlocked() throws AfexException {
        return instanceHolder.isWifiApnAddBlocked();
    }

    @Override
    public boolean isWifiApnConfigured(String ssid) throws AfexException {
        return instanceHolder.isWifiApnConfigured(ssid);
    }

    @Override
    public boolean isWifiApnInBlacklist(String ssid) throws AfexException {
        return instanceHolder.isWifiApnInBlacklist(ssid);
    }

    @Override
    public boolean isWifiApnInUnconfigurablelist(String ssid) throws AfexException {
        return instanceHolder.isWifiApnInUnconfigurablelist(ssid);
    }

    @Override
    public boolean isWifiApnInWhitelist(String ssid) throws AfexException {
        return instanceHolder.isWifiApnInWhitelist(ssid);
    }

    @Override
    public boolean isWifiBlocked() throws AfexException {
        return instanceHolder.isWifiBlocked();
    }

    @Override
    public boolean isWifiEapMethodAllowedlistEmpty() throws AfexException {
        return instanceHolder.isWifiEapMethodAllowedlistEmpty();
    }

    @Override
    public boolean isWifiEapMethodInAllowedlist(WifiConfigEnterpriseField.EapMethod method) throws AfexException {
        return instanceHolder.isWifiEapMethodInAllowedlist(method);
    }

    /**
     * This is a pure read on the target; repeated calls may give different answers if
     * instanceHolder is reassigned in between.
     */
    @Override
    public boolean isWifiOn() throws AfexException {
        return instanceHolder.isWifiOn();
    }

    @Override
    public boolean isWifiPasswordHidden() throws AfexException {
        return instanceHolder.isWifiPasswordHidden();
    }

    @Override
    public boolean isWifiStateChangeBlocked() throws AfexException {
        return instanceHolder.isWifiStateChangeBlocked();
    }

    @Override
    public boolean isWifiSupported() throws AfexException {
        return instanceHolder.isWifiSupported();
    }

    @Override
    public boolean removeEapMethodFromAllowedlist(WifiConfigEnterpriseField.EapMethod method) throws AfexException {
        return instanceHolder.removeEapMethodFromAllowedlist(method);
    }

    @Override
    public boolean removeUnconfigurableWifiApn(String ssid) throws AfexException {
        return instanceHolder.removeUnconfigurableWifiApn(ssid);
    }

    @Override
    public boolean removeWifiApnConfig(int netId) throws AfexException {
        return instanceHolder.removeWifiApnConfig(netId);
    }

    @Override
    public boolean removeWifiApnFromBlacklist(String ssid) throws AfexException {
        return instanceHolder.removeWifiApnFromBlacklist(ssid);
    }

    @Override
    public boolean removeWifiApnFromWhitelist(String ssid) throws AfexException {
        return instanceHolder.removeWifiApnFromWhitelist(ssid);
    }

    @Override
    public boolean removeWifiNetworkPolicy(PolicyItem.PolicyName policyName) throws AfexException {
        return instanceHolder.removeWifiNetworkPolicy(policyName);
    }

    /**
     * The int returned by the target is passed back without inspection.
     */
    @Override
    public int saveWifiConfiguration(WifiConfig config) throws AfexException {
        return instanceHolder.saveWifiConfiguration(config);
    }

    @Override
    public boolean setEapWifiConfigUpdateBlocked(boolean blockUpdate) throws AfexException {
        return instanceHolder.setEapWifiConfigUpdateBlocked(blockUpdate);
    }

    @Override
    public boolean setWifiApnAddBlocked(boolean blockAdd) throws AfexException {
        return instanceHolder.setWifiApnAddBlocked(blockAdd);
    }

    @Override
    public boolean setWifiBlocked(boolean status) throws AfexException {
        return instanceHolder.setWifiBlocked(status);
    }

    @Override
    public boolean setWifiPasswordHidden(boolean hidePassword) throws AfexException {
        return instanceHolder.setWifiPasswordHidden(hidePassword);
    }

    /**
     * The state change goes straight to the target, and any blocking rule is the target's to
     * enforce.
     */
    @Override
    public boolean setWifiState(boolean state) throws AfexException {
        return instanceHolder.setWifiState(state);
    }

    /**
     * The last delegating method; as with the rest, the result and any AfexException come from the
     * target alone.
     */
    @Override
    public boolean setWifiStateChangeBlocked(boolean blockChange) throws AfexException {
        return instanceHolder.setWifiStateChangeBlocked(blockChange);
    }
}
