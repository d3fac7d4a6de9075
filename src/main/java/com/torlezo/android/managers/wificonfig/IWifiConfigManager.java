/*
 * Declares the wifi management operations that AfexWifiConfigManager carries out by relaying each
 * call to IWifiConfigService. The methods form matching sets. There are add, remove, clear and
 * query calls for the SSID blacklist, whitelist and unconfigurable list, the allowed EAP method
 * list and named network policies. There are get, save, remove and connect calls for stored
 * configurations keyed by an int network id, and paired is/set calls for blocking flags. Every
 * method declares AfexException, which the shown implementation throws when the remote call fails.
 */
package com.torlezo.android.managers.wificonfig;

import android.net.wifi.WifiConfiguration;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.PolicyItem;
import com.torlezo.android.parcelables.WifiConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;
import com.torlezo.android.parcelables.WifiConfigEnterpriseField;

import java.util.List;

public interface IWifiConfigManager {
    /**
     * In the shown implementation a null method returns false without a remote call, as do
     * isWifiEapMethodInAllowedlist() and removeEapMethodFromAllowedlist().
     */
    public boolean addEapMethodToAllowedlist(WifiConfigEnterpriseField.EapMethod method) throws AfexException;

    public boolean addUnconfigurableWifiApn(String ssid) throws AfexException;

    public boolean addWifiApnToBlacklist(String ssid) throws AfexException;

    public boolean addWifiApnToWhitelist(String ssid) throws AfexException;

    /**
     * A null name returns false in the shown implementation, and status is passed through without
     * a range check.
     */
    public boolean addWifiNetworkPolicy(PolicyItem.PolicyName name, int status) throws AfexException;

    public boolean clearAllowedEapMethodlist() throws AfexException;

    public boolean clearBlacklist() throws AfexException;

    public boolean clearUnconfigurableWifiApn() throws AfexException;

    public boolean clearWhitelist() throws AfexException;

    public boolean clearWifiConfigs() throws AfexException;

    public boolean clearWifiNetworkPolicy() throws AfexException;

    public boolean connectToWifiApn(int networkId) throws AfexException;

    /**
     * The shown implementation builds this list from the service's strings, keeping their order
     * and duplicates.
     */
    public List<WifiConfigEnterpriseField.EapMethod> getAllAllowedEapMethods() throws AfexException;

    public List<WifiConfigBasic> getAllConfiguredWifiApn() throws AfexException;

    public List<WifiConfigBasic> getAllInRangeWifiApnsBasicConfigs() throws AfexException;

    public List<String> getAllUnconfigurableWifiApn() throws AfexException;

    public List<PolicyItem> getAllWifiNetworkPolicy() throws AfexException;

    public List<String> getBlacklist() throws AfexException;

    public WifiConfigBasic.SecurityType getConfiguredWifiApnSecurityType(int networkId) throws AfexException;

    public List<String> getWhitelist() throws AfexException;

    /**
     * Returns the int id that connectToWifiApn(), getWifiConfiguration() and removeWifiApnConfig()
     * accept.
     */
    public int getWifiApnNetworkId(WifiConfigBasic basicConfig) throws AfexException;

    public WifiConfig getWifiConfiguration(int networkId) throws AfexException;

    /**
     * The comparison is done entirely by the service; the implementation forwards both objects.
     */
    public boolean isConfigDifferent(WifiConfig afexConfig, WifiConfiguration currentConfig) throws AfexException;

    public boolean isEapWifiConfigUpdateBlocked() throws AfexException;

    public boolean isWifiApnAccessible(String ssid) throws AfexException;

    public boolean isWifiApnAddBlocked() throws AfexException;

    public boolean isWifiApnConfigured(String ssid) throws AfexException;

    public boolean isWifiApnInBlacklist(String ssid) throws AfexException;

    public boolean isWifiApnInUnconfigurablelist(String ssid) throws AfexException;

    public boolean isWifiApnInWhitelist(String ssid) throws AfexException;

    public boolean isWifiBlocked() throws AfexException;

    public boolean isWifiEapMethodAllowedlistEmpty() throws AfexException;

    public boolean isWifiEapMethodInAllowedlist(WifiConfigEnterpriseField.EapMethod method) throws AfexException;

    public boolean isWifiOn() throws AfexException;

    public boolean isWifiPasswordHidden() throws AfexException;

    public boolean isWifiStateChangeBlocked() throws AfexException;

    public boolean isWifiSupported() throws AfexException;

    public boolean removeEapMethodFromAllowedlist(WifiConfigEnterpriseField.EapMethod method) throws AfexException;

    public boolean removeUnconfigurableWifiApn(String ssid) throws AfexException;

    public boolean removeWifiApnConfig(int networkId) throws AfexException;

    public boolean removeWifiApnFromBlacklist(String ssid) throws AfexException;

    public boolean removeWifiApnFromWhitelist(String ssid) throws AfexException;

    public boolean removeWifiNetworkPolicy(PolicyItem.PolicyName name) throws AfexException;

    /**
     * Returns the service's int result unchanged, with no local check of the config.
     */
    public int saveWifiConfiguration(WifiConfig afexConfig) throws AfexException;

    public boolean setEapWifiConfigUpdateBlocked(boolean isBlocked) throws AfexException;

    public boolean setWifiApnAddBlocked(boolean isBlocked) throws AfexException;

    public boolean setWifiBlocked(boolean isBlocked) throws AfexException;

    public boolean setWifiPasswordHidden(boolean isHidden) throws AfexException;

    public boolean setWifiState(boolean isEnabled) throws AfexException;

    public boolean setWifiStateChangeBlocked(boolean isBlocked) throws AfexException;
}
