/*
 * Provides one hotspot API on top of two back ends: the INetworkConfigManager service and
 * LegacyHotspotManager. Each public method calls useAfexHotspot on every call. When it returns
 * true, the service is tried first, and an AfexException from it falls through silently to the
 * legacy manager. The legacy manager is also used whenever useAfexHotspot returns false.
 */
package app.connectivity;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Build;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.networkconfig.INetworkConfigManager;
import com.torlezo.android.managers.networkconfig.NetworkConfigManager;
import com.torlezo.android.parcelables.WifiConfigBasic;

import app.syvemex.AfexModeChecker;
import app.syvemex.AfexVersionChecker;
import app.wifi.LegacyHotspotManager;

public class HotspotManager {
	private Context context = null;

	private LegacyHotspotManager legacyManager;
	private INetworkConfigManager hotspotService;

	public HotspotManager(Context context) {
		this.context = context;
		this.legacyManager = new LegacyHotspotManager(context);
		this.hotspotService = NetworkConfigManager.getInterface(this.context);
	}

	/**
	 * Builds a WPA/WPA2 personal config: all bit sets cleared, open auth, WPA and RSN protocols,
	 * WPA_PSK key management, and TKIP plus CCMP group ciphers. networkId is set only when it
	 * isn't INVALID_NETWORK_ID; otherwise the new object's default stays.
	 */
	private WifiConfiguration buildConfiguration(String ssid, String psk, boolean isHidden, int networkId) {
		WifiConfiguration apConfig = new WifiConfiguration();

		apConfig.allowedAuthAlgorithms.clear();
		apConfig.allowedGroupCiphers.clear();
		apConfig.allowedKeyManagement.clear();
		apConfig.allowedPairwiseCiphers.clear();
		apConfig.allowedProtocols.clear();

		apConfig.SSID = ssid;
		apConfig.preSharedKey = psk;
		if(networkId != WifiConfiguration.INVALID_NETWORK_ID)
			apConfig.networkId = networkId;

		apConfig.hiddenSSID = isHidden;
		apConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		apConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		apConfig.allowedKeyManagement.clear();
		apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		apConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		apConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		apConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		return apConfig;
	}

	@SuppressWarnings("deprecation")
	private boolean useAfexHotspot() {
		if(AfexVersionChecker.isAfexSdkAtLeast(this.context, 5, 11)) {
			String afexMode = AfexModeChecker.getAfexMode(this.context);
			if("afex".equals(afexMode) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			    return true;
		}
		return false;
	}

	public WifiConfiguration getHotspotConfig() {
		if(this.useAfexHotspot()) {
			try {
				WifiConfigBasic afexCfg = this.hotspotService.getHotspotConfig();
				// The service's basic config is rebuilt into a full WifiConfiguration with the
				// fixed security settings from buildConfiguration.
				return this.buildConfiguration(afexCfg.getSsid(), afexCfg.getPsk(), afexCfg.isHidden(), afexCfg.getNetworkId());
			} catch (AfexException ignored) {}
		}
		return this.legacyManager.getApConfiguration();
	}

	public boolean isHotspotEnabled()	{
		if(this.useAfexHotspot()) {
			try {
				return this.hotspotService.isHotspotEnabled();
			} catch (AfexException ignored) {}
		}
		return this.legacyManager.isApEnabled();
	}

	public boolean isHotspotSupported()	{
		if(this.useAfexHotspot()) {
			try {
				return this.hotspotService.isHotspotSupported();
			} catch (AfexException ignored) {}
		}
		// On the legacy path, any AP state other than WIFI_AP_STATE_FAILED counts as supported.
		return this.legacyManager.getApState() != LegacyHotspotManager.WifiApState.WIFI_AP_STATE_FAILED;
	}

	public boolean setHotspotEnabled(WifiConfiguration wifiConfig, boolean enabled) {
		if(this.useAfexHotspot()) {
			try {
				return this.hotspotService.setHotspotEnabled(wifiConfig, enabled);
			} catch (AfexException ignored) {}
		}
		return this.legacyManager.setApEnabled(wifiConfig, enabled);
	}
}
