/*
 * Implements the network-configuration operations (DNS blacklist, VPN profiles, global proxy,
 * hotspot and tethering blocks) by passing each call to an INetworkConfigService held in mService.
 * Each public method first calls interrogateService. That method probes the service, and if the
 * probe throws for any reason, including a still-null field on first use, it gets a new reference
 * through reconnectService. The call then goes to the service unchanged and its result comes back
 * as is. A RemoteException is rewrapped as an AfexException typed REMOTE, with the original as its
 * cause. The two ProxyInfo methods also check the SDK level first and fail with NA on KitKat or
 * older before touching the service.
 */
package com.torlezo.android.managers.networkconfig;

import android.content.Context;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.RemoteException;

import app.log.Logger;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.INetworkConfigService;
import com.torlezo.android.managers.BaseManager;
import com.torlezo.android.parcelables.ProxyProperties;
import com.torlezo.android.parcelables.VpnProfileConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;

import java.util.List;

/**
 * Package-private and final, so only code in this package can create it and no subclass can change
 * its forwarding. The service object it stores comes from BaseManager's onServiceDisconnected and
 * onServiceReconnected.
 */
final class AfexNetworkConfigManager extends BaseManager implements
		INetworkConfigManager {

	private final static String TAG = "AfexNetworkConfigManager";

	/**
	 * Shared by every forwarding method. It is null until the first interrogateService probe fails
	 * and reconnectService fills it. disconnectService overwrites it with whatever the base class
	 * returns.
	 */
	private INetworkConfigService mService = null;

	/**
	 * Passes the base class the context, the fully qualified name of the service's Stub class and
	 * a fixed string. No service is obtained here, so mService is still null after construction.
	 */
	AfexNetworkConfigManager(Context contex) {
		super(contex, INetworkConfigService.Stub.class.getName(),
				"afex_networkconfig");
	}

	@Override
	public boolean addDnsToBlacklist(String dns) throws AfexException {
		// Must come before the remote call, because it is what replaces a null or broken mService.
		// It runs on every call, not just once, so a service lost between calls is replaced on the
		// next one.
		interrogateService();
		try {
			return mService.addDnsToBlacklist(dns);
		} catch (RemoteException e) {
			// Only RemoteException is translated here; other runtime exceptions leave the method
			// unwrapped. Every forwarding method below repeats this pattern.
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean clearDnsBlacklist() throws AfexException {
		interrogateService();
		try {
			return mService.clearDnsBlacklist();
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Returns nothing, so the only sign of success is that no AfexException is thrown, whereas
	 * disconnectVpn reports a boolean.
	 */
	@Override
	public void connectToVpnProfile(final String profileName)
			throws AfexException {
		interrogateService();
		try {
			mService.connectToVpnProfile(profileName);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Stores the result of the base class's onServiceDisconnected as the service reference. The
	 * cast throws ClassCastException if that result is not an INetworkConfigService; a null result
	 * casts without error.
	 */
	@Override
	protected void disconnectService() throws AfexException {
		mService = (INetworkConfigService) super.onServiceDisconnected();
	}

	@Override
	public boolean disconnectVpn() throws AfexException {
		interrogateService();
		try {
			return mService.disconnectVpn();
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public List<VpnProfileConfig> getAllConfiguredVpnProfiles()
			throws AfexException {
		interrogateService();
		try {
			return mService.getAllConfiguredVpnProfiles();
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public List<String> getDnsBlacklist() throws AfexException {
		interrogateService();
		try {
			return mService.getDnsBlacklist();
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public ProxyProperties getGlobalProxy() throws AfexException {
		interrogateService();
		try {
			return mService.getGlobalProxy();
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public ProxyInfo getGlobalProxyInfo() throws AfexException {
		// Example: SDK_INT 19 (KITKAT) satisfies 19 <= 19, so the method logs and throws NA
		// without probing the service, and mService stays as it was. SDK_INT 21 skips to the probe
		// and the remote call.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			Logger.error(TAG, "getGlobalProxyInfo() Exception");
			throw new AfexException(AfexExceptionType.NA.toString());
		} else {
			interrogateService();
			try {
				return mService.getGlobalProxyInfo();
			} catch (RemoteException e) {
				throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
			}
		}
	}

	@Override
	public WifiConfigBasic getHotspotConfig() throws AfexException {
		interrogateService();
		try {
			return mService.getHotspotConfig();
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public VpnProfileConfig getVpnProfile(String profileName)
			throws AfexException {
		interrogateService();
		try {
			return mService.getVpnProfile(profileName);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The WifiConfiguration goes to the service as given; no comparison happens in this class.
	 */
	@Override
	public boolean hasHotspotConfigChanged(WifiConfiguration newConfig)
			throws AfexException {
		interrogateService();
		try {
			return mService.hasHotspotConfigChanged(newConfig);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * A readiness check. It catches Exception rather than RemoteException, so the
	 * NullPointerException from the initial null mService also triggers reconnection, which is how
	 * the first call gets a service. The probe is not repeated after reconnectService, so the
	 * caller continues with whatever reference was stored.
	 */
	@Override
	protected void interrogateService() throws AfexException {
		try {
			mService.interrogateService();
		} catch (Exception e) {
			Logger.error(TAG, "interrogateService() Service not ready!");
			// If this throws AfexException, the exception propagates out of the public method
			// before its remote call.
			reconnectService();
		}
	}

	@Override
	public boolean isBluetoothTetheringBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isBluetoothTetheringBlocked();
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isDnsInBlacklist(String dns) throws AfexException {
		interrogateService();
		try {
			return mService.isDnsInBlacklist(dns);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isHotspotConfigChangeBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isHotspotConfigChangeBlocked();
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isHotspotEnabled() throws AfexException {
		interrogateService();
		try {
			return mService.isHotspotEnabled();
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isHotspotSupported() throws AfexException {
		interrogateService();
		try {
			return mService.isHotspotSupported();
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isTetheringBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isTetheringBlocked();
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isUsbTetheringBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isUsbTetheringBlocked();
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isVpnBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isVpnBlocked();
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isVpnConnected() throws AfexException {
		interrogateService();
		try {
			return mService.isVpnConnected();
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isWifiTetheringBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isWifiTetheringBlocked();
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Mirrors disconnectService but takes the reference from onServiceReconnected.
	 * interrogateService is its only caller in this class.
	 */
	@Override
	protected void reconnectService() throws AfexException {
		mService = (INetworkConfigService) super.onServiceReconnected();
	}

	@Override
	public boolean removeDnsFromBlacklist(String dns) throws AfexException {
		interrogateService();
		try {
			return mService.removeDnsFromBlacklist(dns);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean removeVpnProfile(String profileName) throws AfexException {
		interrogateService();
		try {
			return mService.removeVpnProfile(profileName);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean saveVpnProfileConfig(VpnProfileConfig profileConfig)
			throws AfexException {
		interrogateService();
		try {
			return mService.saveVpnProfileConfig(profileConfig);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setBluetoothTetheringBlocked(boolean blocked)
			throws AfexException {
		interrogateService();
		try {
			return mService.setBluetoothTetheringBlocked(blocked);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public void setGlobalProxy(ProxyProperties proxy) throws AfexException {
		interrogateService();
		try {
			mService.setGlobalProxy(proxy);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Uses the same SDK gate as getGlobalProxyInfo: on KitKat or lower it logs and throws NA, so
	 * nothing is applied. Otherwise the ProxyInfo is sent unchanged.
	 */
	@Override
	public void setGlobalProxyInfo(final ProxyInfo proxyInfo)
			throws AfexException {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			Logger.error(TAG, "setGlobalProxyInfo() Exception");
			throw new AfexException(AfexExceptionType.NA.toString());
		} else {
			interrogateService();
			try {
				mService.setGlobalProxyInfo(proxyInfo);
			} catch (RemoteException e) {
				throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
			}
		}

	}

	@Override
	public boolean setHotspotConfig(WifiConfigBasic hotspotConfig)
			throws AfexException {
		interrogateService();
		try {
			return mService.setHotspotConfig(hotspotConfig);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setHotspotConfigChangeBlocked(boolean blocked)
			throws AfexException {
		interrogateService();
		try {
			return mService.setHotspotConfigChangeBlocked(blocked);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The configuration and the on/off flag go to the service in one remote call.
	 */
	@Override
	public boolean setHotspotEnabled(WifiConfiguration wifiConfig,
			boolean enabled) throws AfexException {
		interrogateService();
		try {
			return mService.setHotspotEnabled(wifiConfig, enabled);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setTetheringBlocked(boolean blocked) throws AfexException {
		interrogateService();
		try {
			return mService.setTetheringBlocked(blocked);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setUsbTetheringBlocked(boolean blocked) throws AfexException {
		interrogateService();
		try {
			return mService.setUsbTetheringBlocked(blocked);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setVpnBlocked(boolean blocked) throws AfexException {
		interrogateService();
		try {
			return mService.setVpnBlocked(blocked);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Like the other setters, it returns the service's boolean without checking it, so a false
	 * result does not become an exception.
	 */
	@Override
	public boolean setWifiTetheringBlocked(boolean blocked)
			throws AfexException {
		interrogateService();
		try {
			return mService.setWifiTetheringBlocked(blocked);
		} catch (RemoteException e) {
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

}
