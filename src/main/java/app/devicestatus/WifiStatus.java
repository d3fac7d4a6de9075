/*
 * Reports the Wi-Fi connection: the SSID and its hidden flag, the active network type,
 * DHCP-provided addresses and the network interface bound to the Wi-Fi IP. update() fills this
 * state from WifiManager, ConnectivityManager and the device status manager. The address getters
 * format the stored DhcpInfo anew on each call, and the interface getters read the
 * NetworkInterface found during update().
 */
package app.devicestatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;

import app.log.Logger;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class WifiStatus extends StatusBase {
	private String ssid;
	private boolean ssidHidden;
	private DhcpInfo dhcpInfo = new DhcpInfo();
	private NetworkInterface networkInterface;
	private String networkType;
	private Context context;

	private static final String TAG = "s7.p";

	public WifiStatus(Context context) {
		super(context);
		this.context = context;
	}

	// DhcpInfo holds IPv4 addresses with the first octet in the lowest byte
	private static String intToAddress(int address) {
		int addr1 = address & 0xff;
		int addr2 = (address >> 8) & 0xff;
		int addr3 = (address >> 16) & 0xff;
		int addr4 = (address >> 24) & 0xff;
		StringBuilder sb = new StringBuilder();
		sb.append(addr1);
		sb.append('.');
		sb.append(addr2);
		sb.append('.');
		sb.append(addr3);
		sb.append('.');
		sb.append(addr4);
		return sb.toString();
	}

	private String resolveIpAddress() {
		String ipAddress = "0.0.0.0";
		try {
			ipAddress = intToAddress(dhcpInfo.ipAddress);
			if (ipAddress.equals("0.0.0.0")) {
				ipAddress = findLocalIpAddress();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ipAddress;
	}

	public void update() {
		Logger.debug(TAG, "dump WifiStatus");
		// Only the SSID fields are reset here. networkType changes only when an active network
		// with a type name exists; otherwise it keeps its earlier value.
		ssid = null;
		ssidHidden = false;

		WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager != null) {
			if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().getTypeName() != null) {
				setNetworkType(connectivityManager.getActiveNetworkInfo().getTypeName());
			}
		}

		// Without a Wi-Fi service, dhcpInfo and networkInterface keep their previous values; a
		// new instance then reports empty DHCP addresses.
		if (wifiMan != null) {
			dhcpInfo = wifiMan.getDhcpInfo();

			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			int ip = wifiInfo.getIpAddress();
			// WifiInfo stores the first octet in the lowest byte; InetAddress expects network order
			BigInteger address = BigInteger.valueOf(Integer.reverseBytes(ip));
			byte[] mb = address.toByteArray();
			try {
				// Any failure of this lookup is ignored, and networkInterface keeps its previous
				// value.
				networkInterface = NetworkInterface.getByInetAddress(InetAddress.getByAddress(mb));
			} catch (Exception e) {

			}
		}

		if (getDeviceStatusManager() != null) {
			try {
				ssid = getDeviceStatusManager().getCurrentWifiApnSsid();
			} catch (AfexException t) {

			}

			// An AfexException is ignored, while any other exception is logged at info level with
			// its message or a fixed fallback text.
			try {
				ssidHidden = getDeviceStatusManager().isCurrentWifiApnSsidHidden();

			} catch (AfexException t) {

			} catch (Exception ex) {
				Log.i(TAG, ex.getMessage() != null ? ex.getMessage() : "WifiStatus Exception");
			}
		}
	}

	public boolean isSsidHidden() {
		return ssidHidden;
	}

	public String getSsid() {
		return ssid;
	}

	public String getPrimaryDns() {
		return intToAddress(dhcpInfo.dns1);
	}

	public String getSecondaryDns() {
		return intToAddress(dhcpInfo.dns2);
	}

	public String getGateway() {
		return intToAddress(dhcpInfo.gateway);
	}

	public String getIpAddress() {
		return resolveIpAddress();
	}

	/**
	 * The lease duration in seconds, as a decimal number.
	 */
	public String getLeaseDuration() {
		return String.valueOf(dhcpInfo.leaseDuration);
	}

	/**
	 * Returns the first address, in enumeration order, that is neither loopback nor link-local; it
	 * may be IPv6 or belong to a non-Wi-Fi interface. Returns null when no address qualifies or
	 * the scan throws SocketException.
	 */
	public String findLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public String getNetmask() {
		return intToAddress(dhcpInfo.netmask);
	}

	public String getDisplayName() {
		if (networkInterface != null) {
			return networkInterface.getDisplayName();
		}
		return null;
	}

	/**
	 * Returns -1 when update() found no interface or the MTU query fails.
	 */
	public int getMtu() {
		int mtu = -1;
		if (networkInterface != null) {
			try {
				mtu = networkInterface.getMTU();
			} catch (SocketException ex) {

			}
		}
		return mtu;
	}

	public String getInterfaceName() {
		if (networkInterface != null) {
			return networkInterface.getName();
		}
		return null;
	}

	public String getNetworkType() {
		return networkType;
	}

	public String getServerAddress() {
		return intToAddress(dhcpInfo.serverAddress);
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
}
