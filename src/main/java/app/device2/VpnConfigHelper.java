package app.device2;

import android.content.Context;
import android.util.Log;

import com.torlezo.android.contentagent.configuration.Vpn;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.networkconfig.INetworkConfigManager;
import com.torlezo.android.managers.networkconfig.NetworkConfigManager;
import com.torlezo.android.parcelables.VpnProfileConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that maps a Vpn configuration to a platform VPN profile.
 */
public final class VpnConfigHelper
{
	private static final String TAG = "j";
	private static VpnConfigHelper instance = null;

	private INetworkConfigManager networkConfigManager = null;

	/**
	 * Keeps the first Context it receives. Later calls to getInstance ignore their argument.
	 */
	private VpnConfigHelper(Context context)
	{
		this.networkConfigManager = NetworkConfigManager.getInterface(context);
	}

	public static synchronized VpnConfigHelper getInstance(Context context) {
		if (instance == null)
			instance = new VpnConfigHelper(context);
		return instance;

	}

	/**
	 * Returns false for null input or when the manager throws AfexException. Otherwise returns the
	 * manager's result.
	 */
	public boolean saveVpnProfile(Vpn vpn)
	{
		if (vpn == null)
			return false;

		List routeList;
		String vpnType = vpn.getVpnType();
		String dnsSearchDomains = vpn.getDnsSearchDomains();
		String name = vpn.getName();
		String userName = vpn.getUserName();
		String ipSecUserCert = vpn.getIpSecUserCert();
		String server = vpn.getServer();
		String forwardRoutes = vpn.getForwardRoutes();
		String password = vpn.getPassword();
		String dnsServers = vpn.getDnsServers();
		String ipSecServerCert = vpn.getIpSecServerCert();
		String ipSecCaCert = vpn.getIpSecCaCert();
		String l2tpSecret = vpn.getL2tpSecret();
		String ipSecIdentifier = vpn.getIpSecIdentifier();
		String ipSecSecret = vpn.getIpSecSecret();
		boolean mppe = vpn.isMppe();

		com.torlezo.android.parcelables.VpnProfileConfig.VpnType vpntype = com.torlezo.android.parcelables.VpnProfileConfig.VpnType.VPNTYPE_UNKNOWN;
		List searchDomainList;
		// vpnType must be non-null. Any unmatched or lower-case value stays VPNTYPE_UNKNOWN and is
		// still saved.
		if (vpnType.equals("PPTP"))
			vpntype = com.torlezo.android.parcelables.VpnProfileConfig.VpnType.VPNTYPE_PPTP;
		else if (vpnType.equals("L2TP_IPSEC_PSK"))
			vpntype = com.torlezo.android.parcelables.VpnProfileConfig.VpnType.VPNTYPE_L2TP_IPSEC_PSK;
		else if (vpnType.equals("L2TP_IPSEC_RSA"))
			vpntype = com.torlezo.android.parcelables.VpnProfileConfig.VpnType.VPNTYPE_L2TP_IPSEC_RSA;
		else if (vpnType.equals("IPSEC_XAUTH_PSK"))
			vpntype = com.torlezo.android.parcelables.VpnProfileConfig.VpnType.VPNTYPE_IPSEC_XAUTH_PSK;
		else if (vpnType.equals("IPSEC_XAUTH_RSA"))
			vpntype = com.torlezo.android.parcelables.VpnProfileConfig.VpnType.VPNTYPE_IPSEC_XAUTH_RSA;
		else if (vpnType.equals("IPSEC_HYBRID_RSA"))
			vpntype = com.torlezo.android.parcelables.VpnProfileConfig.VpnType.VPNTYPE_IPSEC_HYBRID_RSA;
		searchDomainList = new ArrayList<String>();
		if (dnsSearchDomains != null)
		{
			// Items are not trimmed, and empty items are kept. For example, "a.com, b.com" gives
			// "a.com" and " b.com", and "a,,b" gives three items.
			for (String domain : dnsSearchDomains.split(","))
				searchDomainList.add(domain);
		}

		routeList = new ArrayList<String>();

		if (forwardRoutes != null)
		{
			for (String route : forwardRoutes.split(",")){
				routeList.add(route);

			}
		}

		List<String> dnsServerList = new ArrayList<String>();
		if (dnsServers != null)
		{
			for (String dnsServer : dnsServers.split(",")){
				dnsServerList.add(dnsServer);

			}
		}

		// Null credentials are passed as "". The secrets and certificates are passed through
		// unchanged, even when null.
		if (userName==null)
			userName="";

		if (password==null)
			password="";

		VpnProfileConfig profileConfig = new VpnProfileConfig(name, vpntype, server, userName, password, searchDomainList, dnsServerList, routeList, mppe, l2tpSecret, ipSecIdentifier, ipSecSecret, ipSecUserCert, ipSecCaCert, ipSecServerCert);

		boolean flag = false;
		try {
			flag = networkConfigManager.saveVpnProfileConfig(profileConfig);
		} catch (AfexException e) {
			Log.d(TAG, "saveVpnProfileConfig() Exception=" + e.toString());
		}
		return flag;
	}
}
