/*
 * Reads and writes the IP assignment mode, static IP settings and HTTP proxy of an Android Wi-Fi
 * configuration through one shared instance. Getters read from the configuration's static IP or
 * proxy object and return null or -1 when that object or field is absent. Setters change the
 * passed configuration in place and return it, so calls can be chained. setStaticIp instead
 * returns null when its input is rejected or nothing would change. The context given to
 * getInstance is kept in a static field shared by all callers.
 */
package wificonfig;

import android.content.Context;
import android.net.LinkAddress;
import android.net.NetworkUtils;
import android.net.IpConfiguration;
import android.net.ProxyInfo;
import android.net.StaticIpConfiguration;
import android.net.wifi.WifiConfiguration;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class WifiConfigUtil {
    private WifiConfigUtil(){}
    /**
     * Only the first call made while no context is held stores its context; later contexts are
     * ignored. Every call returns the same instance from the holder class.
     */
    public static WifiConfigUtil getInstance(Context context){
        if(WifiConfigUtil.context==null){
            WifiConfigUtil.context=context;
        }
        return InstanceHolder.instance;
    }

    /**
     * Returns null when either the configuration or its static IP settings are missing; otherwise
     * returns the DNS servers of the static settings.
     */
    public Collection getDnsServers(WifiConfiguration config){
        if(config!=null&&config.getStaticIpConfiguration()!=null){
            return config.getStaticIpConfiguration().getDnsServers();
        }
        return null;
    }


    public String getDefaultGateway(WifiConfiguration config){
        StaticIpConfiguration staticIp = config.getStaticIpConfiguration();
        if(staticIp!=null&&staticIp.getGateway()!=null){
            return staticIp.getGateway().getHostAddress();
        }
        return null;
    }

    public String getHttpExclusionList(WifiConfiguration config){
        ProxyInfo proxyProperties = config.getHttpProxy();
        if(proxyProperties!=null) {
            return proxyProperties.getExclusionListAsString();
        }
        return null;
    }


    public String getHttpProxyHost(WifiConfiguration config){
        ProxyInfo proxyProperties = config.getHttpProxy();
        if(proxyProperties!=null) {
            return proxyProperties.getHost();
        }
        return null;
    }

    /**
     * -1 stands for no proxy, since a real port number is never negative.
     */
    public int getHttpProxyPort(WifiConfiguration config){
        ProxyInfo proxyProperties = config.getHttpProxy();
        if(proxyProperties!=null) {
            return proxyProperties.getPort();
        }
        return -1;
    }

    /**
     * Gives only the address part of the static link address, as text; the prefix length comes
     * from getFirstPrefixLength.
     */
    public String getFirstLinkAddress(WifiConfiguration config){
        StaticIpConfiguration staticIp = config.getStaticIpConfiguration();
        if(staticIp!=null&&staticIp.getIpAddress()!=null){
            return staticIp.getIpAddress().getAddress().getHostAddress();
        }
        return null;
    }

    public int getFirstPrefixLength(WifiConfiguration config){
        StaticIpConfiguration staticIp = config.getStaticIpConfiguration();
        if(staticIp!=null&&staticIp.getIpAddress()!=null){
            return staticIp.getIpAddress().getPrefixLength();
        }
        return -1;
    }

    /**
     * This and isStaticIp are both false for any other assignment mode, so a configuration can be
     * neither DHCP nor static.
     */
    public boolean isDhcp(WifiConfiguration config){
        return config.getIpAssignment()== IpConfiguration.IpAssignment.DHCP;
    }


    public boolean isStaticIp(WifiConfiguration config){
        return config.getIpAssignment()== IpConfiguration.IpAssignment.STATIC;
    }

    public boolean isProxyNone(WifiConfiguration config){

        return config.getProxySettings()== IpConfiguration.ProxySettings.NONE;
    }

    public WifiConfiguration setDhcp(WifiConfiguration config){
        config.setIpAssignment(IpConfiguration.IpAssignment.DHCP);
        return config;
    }

    public WifiConfiguration setProxyNone(WifiConfiguration config){
        config.setProxySettings(IpConfiguration.ProxySettings.NONE);
        return config;
    }

    /**
     * Builds new static settings from a copy of the current ones, so the old object can still be
     * compared at the end. An unparsable address raises IllegalArgumentException, which makes the
     * method return null.
     */
    public WifiConfiguration setStaticIp(String address,String gatewayStr,int prefixLength,String dns1, String dns2,WifiConfiguration config){
        config.setIpAssignment(IpConfiguration.IpAssignment.STATIC);
        if (prefixLength < 0 || prefixLength > 32) {
           return null;
        } else {

            try {
                InetAddress netmaskInet = NetworkUtils.numericToInetAddress(address);
                LinkAddress linkAddress=new LinkAddress(netmaskInet,prefixLength);
                StaticIpConfiguration oldStaticIp = config.getStaticIpConfiguration();
                StaticIpConfiguration staticIp = oldStaticIp!=null
                        ? new StaticIpConfiguration(oldStaticIp) : new StaticIpConfiguration();
                // DNS servers carried over in the copy are dropped, so only dns1 and dns2 remain.
                staticIp.dnsServers.clear();
                staticIp.ipAddress = linkAddress;
                staticIp.gateway = NetworkUtils.numericToInetAddress(gatewayStr);

                // A blank DNS string is skipped, so an empty dns2 leaves a single server.
                if(!dns1.trim().isEmpty()){
                    InetAddress dnsInet = NetworkUtils.numericToInetAddress(dns1);
                    staticIp.addDnsServer(dnsInet);
                }

                if(!dns2.trim().isEmpty()){
                    InetAddress dnsInet = NetworkUtils.numericToInetAddress(dns2);
                    staticIp.addDnsServer(dnsInet);
                }
                // Settings identical to the old ones count as no change: the method returns null
                // and stores nothing.
                if(staticIp.equals(oldStaticIp)){
                    return null;
                }
                config.setStaticIpConfiguration(staticIp);
                return config;
            } catch (IllegalArgumentException e) {
                return null;
            }


        }
    }

    /**
     * Switches the proxy mode to static and stores a new proxy built from the host, the port and
     * the joined exclusion list.
     */
    public WifiConfiguration setHttpProxy(String host,int port, List<String> exclusionList,WifiConfiguration config){
        config.setProxySettings(IpConfiguration.ProxySettings.STATIC);
        StringBuilder stringBuilder = new StringBuilder();
        if(exclusionList!=null){
            // Each entry gets a trailing comma, so ["a.com","b.com"] gives "a.com,b.com,". A null
            // list gives an empty string.
            for(String exclusionPart: exclusionList){
                stringBuilder.append(exclusionPart+",");
            }
        }
        ProxyInfo proxyProperties = new ProxyInfo(host,port,stringBuilder.toString());
        config.setHttpProxy(proxyProperties);
        return config;
    }


    /**
     * Shared by every caller and set by getInstance.
     */
    private static Context context;

    // Holds the lazily created single instance
    private abstract static class InstanceHolder {
        /**
         * Created when the holder class is first used, which the JVM does once and thread-safely.
         */
        private static final WifiConfigUtil instance = new WifiConfigUtil();
    }
}
