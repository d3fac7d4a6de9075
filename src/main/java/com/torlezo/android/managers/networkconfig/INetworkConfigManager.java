package com.torlezo.android.managers.networkconfig;

import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.ProxyProperties;
import com.torlezo.android.parcelables.VpnProfileConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;

import java.util.List;

/**
 * Contract for network configuration management: DNS blacklist, VPN profiles, global proxy, Wi-Fi
 * hotspot and tethering restrictions. Every method reports failure through AfexException.
 * Depending on the implementation, an unavailable feature raises type NA and a failed remote call
 * raises type REMOTE.
 */
public interface INetworkConfigManager {

	/**
	 * Adds given dns to blacklist.
	 * 
	 * @param dns
	 *            The dns that will be added to the DNS blacklist.
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean addDnsToBlacklist(String dns) throws AfexException;

	/**
	 * Clears all the dns from blacklist.
	 * 
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean clearDnsBlacklist() throws AfexException;

	/**
	 * Connects to VPN profile which has given profileName.
	 * 
	 * @param profileName
	 *            The name value of the VPN profile that will be connected.
	 * @throws AfexException
	 */
	void connectToVpnProfile(String profileName) throws AfexException;

	/**
	 * Disconnects VPN.
	 * 
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean disconnectVpn() throws AfexException;

	/**
	 * Get all configured VPN profiles.
	 * 
	 * @return A VpnProfileConfig List.
	 * 
	 * @throws AfexException
	 */
	List<VpnProfileConfig> getAllConfiguredVpnProfiles() throws AfexException;

	/**
	 * Get all dns from blacklist.
	 * 
	 * @return a String List that includes blacklisted DNS.
	 * 
	 * @throws AfexException
	 */
	List<String> getDnsBlacklist() throws AfexException;

	/**
	 * Gets global proxy configuration.
	 * 
	 * @return a {@link ProxyProperties} object that represents global proxy
	 *         configurations.
	 * 
	 * @throws AfexException
	 */
	ProxyProperties getGlobalProxy() throws AfexException;

	/**
	 * Gets global proxy configuration.
	 * 
	 * @return a {@link ProxyInfo} object that represents global proxy
	 *         configurations.
	 * @throws AfexException
	 */
	ProxyInfo getGlobalProxyInfo() throws AfexException;

	/**
	 * Gets Wi-Fi hotspot configuration
	 * 
	 * @return a {@link WifiConfigBasic} object that represents Hotspot
	 *         configurations.
	 * @throws AfexException
	 */
	WifiConfigBasic getHotspotConfig() throws AfexException;

	/**
	 * Get VPN profile which has given profileName.
	 * 
	 * @return VPN profile object.
	 * 
	 * @throws AfexException
	 */
	VpnProfileConfig getVpnProfile(String profileName) throws AfexException;

	/**
	 * Checks Wi-Fi hotspot configuration result that last set.
	 * 
	 * @param configToCheck
	 *            {@link WifiConfiguration} that will be checked.
	 * @return a boolean that represents result.
	 * @throws AfexException
	 */
	boolean hasHotspotConfigChanged(WifiConfiguration configToCheck)
			throws AfexException;

	/**
	 * Checks if Bluetooth tethering blocked.
	 * 
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean isBluetoothTetheringBlocked() throws AfexException;

	/**
	 * Check that given dns is in blacklist or not.
	 * 
	 * @param dns
	 *            Dns that will be checked.
	 * @return a boolean that represents result.
	 * 
	 * @throws AfexException
	 */
	boolean isDnsInBlacklist(String dns) throws AfexException;

	/**
	 * Gets hotspot configuration change blocked or not.
	 * 
	 * @return a boolean that represents operation result.
	 * @throws AfexException
	 */
	boolean isHotspotConfigChangeBlocked() throws AfexException;

	/**
	 * Gets hotspot status.
	 * 
	 * @return a boolean that represents operation result.
	 * @throws AfexException
	 */
	boolean isHotspotEnabled() throws AfexException;

	/**
	 * Gets hotspot supported or not.
	 * 
	 * @return a boolean that represents operation result.
	 * @throws AfexException
	 */
	boolean isHotspotSupported() throws AfexException;

	/**
	 * Checks any tethering blocked.
	 * 
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean isTetheringBlocked() throws AfexException;

	/**
	 * Checks if Usb tethering blocked.
	 * 
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean isUsbTetheringBlocked() throws AfexException;

	/**
	 * Checks if Vpn blocked.
	 * 
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean isVpnBlocked() throws AfexException;

	/**
	 * Gets VPN connected or not.
	 * 
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean isVpnConnected() throws AfexException;

	/**
	 * Checks if Wi-Fi tethering blocked.
	 * 
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean isWifiTetheringBlocked() throws AfexException;

	/**
	 * Removes given dns from blacklist.
	 * 
	 * @param dns
	 *            Dns that will be removed.
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean removeDnsFromBlacklist(String dns) throws AfexException;

	/**
	 * Removes VPN profile which has given profileName.
	 * 
	 * @param profileName
	 * 
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean removeVpnProfile(String profileName) throws AfexException;

	/**
	 * Saves the given VPN profile.
	 * 
	 * @param vpnProfile
	 *            VPN profile that gonna be save.
	 * 
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean saveVpnProfileConfig(VpnProfileConfig vpnProfile)
			throws AfexException;

	/**
	 * Blocks or unblocks Bluetooth tethering based on the given flag.
	 * 
	 * @param blocked
	 *            If true, tethering will be blocked, otherwise unblocked.
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean setBluetoothTetheringBlocked(boolean blocked) throws AfexException;

	/**
	 * Sets global proxy.
	 * 
	 * @param proxy
	 *            The proxy to be set.
	 * @throws AfexException
	 */
	void setGlobalProxy(ProxyProperties proxy) throws AfexException;

	/**
	 * Sets global proxy.
	 * 
	 * @param proxyInfo
	 *            The proxy info to be set.
	 * @throws AfexException
	 */
	void setGlobalProxyInfo(ProxyInfo proxyInfo) throws AfexException;

	/**
	 * Sets Wi-Fi hotspot configuration.
	 * 
	 * @param hotspotConfig
	 *            {@link WifiConfigBasic} config object that be set.
	 * @return a boolean that represents result.
	 * 
	 * @throws AfexException
	 */
	boolean setHotspotConfig(WifiConfigBasic hotspotConfig)
			throws AfexException;

	/**
	 * Blocks or unblocks hotspot configuration change based on the given
	 * flag.
	 * 
	 * @param blocked
	 *            If true, hotspot confiuration change will be blocked,
	 *            otherwise unblocked.
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean setHotspotConfigChangeBlocked(boolean blocked) throws AfexException;

	/**
	 * Sets Wi-Fi hotspot enabled.
	 * 
	 * @param wifiConfig
	 *            {@link WifiConfiguration} object that contains hotspot
	 *            properties.
	 * @param enabled
	 *            If true, turn the hotspot on, otherwise turn it off.
	 * @return a boolean that represents result.
	 * 
	 * @throws AfexException
	 */
	boolean setHotspotEnabled(WifiConfiguration wifiConfig, boolean enabled)
			throws AfexException;

	/**
	 * Blocks or unblocks tethering based on the given flag.
	 * 
	 * @param blocked
	 *            If true, tethering will be blocked, otherwise unblocked.
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean setTetheringBlocked(boolean blocked) throws AfexException;

	/**
	 * Blocks or unblocks Usb tethering based on the given flag.
	 * 
	 * @param blocked
	 *            If true, tethering will be blocked, otherwise unblocked.
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean setUsbTetheringBlocked(boolean blocked) throws AfexException;

	/**
	 * Blocks or unblocks Vpn based on the given flag.
	 * 
	 * @param blocked
	 *            If true, vpn will be blocked, otherwise unblocked.
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean setVpnBlocked(boolean blocked) throws AfexException;

	/**
	 * Blocks or unblocks Wi-Fi tethering based on the given flag.
	 * 
	 * @param blocked
	 *            If true, tethering will be blocked, otherwise unblocked.
	 * @return a boolean that represents operation result.
	 * 
	 * @throws AfexException
	 */
	boolean setWifiTetheringBlocked(boolean blocked) throws AfexException;
}
