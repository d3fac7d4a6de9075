/*
 * An implementation of the network-configuration interface that does no work: every method, query
 * or setter, throws an AfexException typed NA at once and never returns a value. It keeps no state
 * and never contacts a service. Callers written against INetworkConfigManager can hold it in place
 * of the service-backed manager but must handle NA on every call.
 */
package com.torlezo.android.managers.networkconfig;

import android.content.Context;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.ProxyProperties;
import com.torlezo.android.parcelables.VpnProfileConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;

import java.util.List;

/**
 * Package-private, so only code in this package can construct it. Unlike the service-backed
 * manager, it does not extend BaseManager and has no connect or reconnect hooks.
 */
class LiteNetworkConfigManager implements INetworkConfigManager {

	/**
	 * The context is neither stored nor read, so construction has no side effects and cannot fail.
	 */
	LiteNetworkConfigManager(Context context) {
	}

	/**
	 * Arguments are never examined, so a null or empty dns still yields NA rather than a
	 * NullPointerException. The same holds for every parameter in this class.
	 */
	@Override
	public boolean addDnsToBlacklist(String dns) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean clearDnsBlacklist() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public void connectToVpnProfile(String profileName) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean disconnectVpn() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public List<VpnProfileConfig> getAllConfiguredVpnProfiles()
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public List<String> getDnsBlacklist() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public ProxyProperties getGlobalProxy() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	/**
	 * Throws NA whatever SDK_INT is, whereas the service-backed version throws NA only on KitKat
	 * or lower.
	 */
	@Override
	public ProxyInfo getGlobalProxyInfo() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public WifiConfigBasic getHotspotConfig() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public VpnProfileConfig getVpnProfile(String profileName)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean hasHotspotConfigChanged(WifiConfiguration configToCheck)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean isBluetoothTetheringBlocked() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean isDnsInBlacklist(String dns) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean isHotspotConfigChangeBlocked() throws AfexException {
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
	public boolean isTetheringBlocked() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean isUsbTetheringBlocked() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean isVpnBlocked() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	/**
	 * Query methods throw too instead of returning false, so a caller cannot read false here as
	 * not connected and must catch the exception instead.
	 */
	@Override
	public boolean isVpnConnected() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean isWifiTetheringBlocked() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean removeDnsFromBlacklist(String dns) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean removeVpnProfile(String profileName) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean saveVpnProfileConfig(VpnProfileConfig vpnProfile)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean setBluetoothTetheringBlocked(boolean blocked)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public void setGlobalProxy(ProxyProperties proxy) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	/**
	 * Like getGlobalProxyInfo, there is no SDK check: the ProxyInfo is ignored and NA is thrown.
	 */
	@Override
	public void setGlobalProxyInfo(ProxyInfo proxyInfo) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean setHotspotConfig(WifiConfigBasic hotspotConfig)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean setHotspotConfigChangeBlocked(boolean blocked)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());

	}

	/**
	 * Neither the WifiConfiguration nor the enabled flag is read, so the hotspot is left as it was
	 * whether true or false is passed.
	 */
	@Override
	public boolean setHotspotEnabled(WifiConfiguration wifiConfig,
			boolean enabled) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean setTetheringBlocked(boolean blocked) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean setUsbTetheringBlocked(boolean blocked) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean setVpnBlocked(boolean blocked) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean setWifiTetheringBlocked(boolean blocked)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}
}
