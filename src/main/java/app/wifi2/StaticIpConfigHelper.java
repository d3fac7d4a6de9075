package app.wifi2;

import android.content.Context;
import android.net.LinkAddress;
import android.net.NetworkUtils;
import android.net.StaticIpConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.IpConfiguration.IpAssignment;

import java.net.InetAddress;

public class StaticIpConfigHelper {

    /* Application context variables */
    private static Context appContext;

    /**
     * Method to get the utility instance
     *
     * @param context
     * An application context
     * @return The unique instance
     */
    public static StaticIpConfigHelper getInstance(Context context) {
        // Only the first context passed is kept; later calls never replace it.
        if(appContext == null) appContext = context;
        // The holder class is loaded on first access, so the instance is created lazily and once.
        return StaticIpConfigHolder.instance;
    }

    /**
     * Applies the fields obtained from a static IP configuration to a given network block
     *
     * @param ip the IP address for the static configuration
     * @param gatewayIp the gateway IP address for the static configuration
     * @param prefixLength prefix length of the network
     * @param dns1 DNS server 1
     * @param dns2 DNS server 2
     * @param networkBlock a {@link WifiConfiguration} block
     * @return the network block with the applied static IP configuration, or null
     * if the configuration is invalid
     */
    public WifiConfiguration applyStaticIp(String ip, String gatewayIp, int prefixLength, String dns1, String dns2,
                                           WifiConfiguration networkBlock) {

        // The assignment is switched to static before validation, so a block that fails below is
        // still left marked static.
        networkBlock.setIpAssignment(IpAssignment.STATIC);

        // Apply IP parameters
        try {
            InetAddress addr = NetworkUtils.numericToInetAddress(ip);
            // Range check only fits IPv4; an IPv6 address with a prefix above 32 is rejected.
            if(prefixLength < 0 || prefixLength > 32) return null;
            // Existing DNS servers are cleared, so applying twice to one block replaces them.
            StaticIpConfiguration staticIp = networkBlock.getStaticIpConfiguration() != null
                    ? networkBlock.getStaticIpConfiguration() : new StaticIpConfiguration();
            staticIp.dnsServers.clear();
            staticIp.ipAddress = new LinkAddress(addr, prefixLength);
            staticIp.gateway = NetworkUtils.numericToInetAddress(gatewayIp);
            networkBlock.setStaticIpConfiguration(staticIp);

            // dns1 is not trimmed, so a blank of spaces is parsed and lands in the catch; dns2 is
            // trimmed first.
            if(!dns1.isEmpty()) staticIp.addDnsServer(NetworkUtils.numericToInetAddress(dns1));
            if(!dns2.trim().isEmpty()) staticIp.addDnsServer(NetworkUtils.numericToInetAddress(dns2));
        } catch(IllegalArgumentException e) {
            // Invalid static IP configuration
            return null;
        }

        // On an IllegalArgumentException the block may already hold an address or route added
        // before the failing step.
        return networkBlock;
    }

    /**
     * Prevent the creation of instances from outside of this class
     */
    private StaticIpConfigHelper() {
    }

    /**
     * Helper holder for singleton unique instance
     *
     */
    private static abstract class StaticIpConfigHolder {

        /* Class instance */
        private static final StaticIpConfigHelper instance = new StaticIpConfigHelper();
    }
}
