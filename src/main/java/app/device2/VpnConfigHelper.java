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
	private VpnConfigHelper(Context paramContext)
	{
		this.networkConfigManager = NetworkConfigManager.getInterface(paramContext);
	}

	public static synchronized VpnConfigHelper getInstance(Context paramContext) {
		if (instance == null)
			instance = new VpnConfigHelper(paramContext);
		return instance;

	}

	/**
	 * Returns false for null input or when the manager throws AfexException. Otherwise returns the
	 * manager's result.
	 */
	public boolean saveVpnProfile(Vpn paramVpn)
	{
		if (paramVpn == null)
			return false;

		List routeList;
		String vpnType = paramVpn.getVpnType();
		String dnsSearchDomains = paramVpn.getDnsSearchDomains();
		String name = paramVpn.getName();
		String userName = paramVpn.getUserName();
		String ipSecUserCert = paramVpn.getIpSecUserCert();
		String server = paramVpn.getServer();
		String forwardRoutes = paramVpn.getForwardRoutes();
		String password = paramVpn.getPassword();
		String dnsServers = paramVpn.getDnsServers();
		String ipSecServerCert = paramVpn.getIpSecServerCert();
		String ipSecCaCert = paramVpn.getIpSecCaCert();
		String l2tpSecret = paramVpn.getL2tpSecret();
		String ipSecIdentifier = paramVpn.getIpSecIdentifier();
		String ipSecSecret = paramVpn.getIpSecSecret();
		boolean mppe = paramVpn.isMppe();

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

		VpnProfileConfig localVpnProfileConfig = new VpnProfileConfig(name, vpntype, server, userName, password, searchDomainList, dnsServerList, routeList, mppe, l2tpSecret, ipSecIdentifier, ipSecSecret, ipSecUserCert, ipSecCaCert, ipSecServerCert);

		boolean flag = false;
		try {
			flag = networkConfigManager.saveVpnProfileConfig(localVpnProfileConfig);
		} catch (AfexException localAfexException) {
			Log.d(TAG, "saveVpnProfileConfig() Exception=" + localAfexException.toString());
		}
		return flag;
	}
}
