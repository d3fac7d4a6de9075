package wificonfig;

import android.content.Context;
import android.net.LinkAddress;
import android.net.NetworkUtils;
import android.net.ProxyProperties;
import android.net.RouteInfo;
import android.net.wifi.WifiConfiguration;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class WifiConfigUtil {
    private WifiConfigUtil(){}
    public static WifiConfigUtil getInstance(Context context){
        if(WifiConfigUtil.context==null){
            WifiConfigUtil.context=context;
        }
        return InstanceHolder.instance;
    }

    public Collection getDnsServers(WifiConfiguration config){
        if(config!=null&&config.linkProperties!=null){
            return config.linkProperties.getDnses();
        }
        return null;
    }


    public String getDefaultGateway(WifiConfiguration config){
        if(config.linkProperties!=null){
            for(RouteInfo route: config.linkProperties.getRoutes()){
                if(route.isDefaultRoute()){
                    return route.getGateway().getHostAddress();
                }
            }

        }
        return null;
    }

    public String getHttpExclusionList(WifiConfiguration config){
        if(config.linkProperties!=null){
            ProxyProperties proxyProperties = config.linkProperties.getHttpProxy();
            if(proxyProperties!=null) {
                return proxyProperties.getExclusionList();
            }
        }
        return null;
    }


    public String getHttpProxyHost(WifiConfiguration config){
        if(config.linkProperties!=null){
            ProxyProperties proxyProperties = config.linkProperties.getHttpProxy();
            if(proxyProperties!=null) {
                return proxyProperties.getHost();
            }
        }
        return null;
    }

    public int getHttpProxyPort(WifiConfiguration config){
        if(config.linkProperties!=null){
            ProxyProperties proxyProperties = config.linkProperties.getHttpProxy();
            if(proxyProperties!=null) {
                return proxyProperties.getPort();
            }
        }
        return -1;
    }

    public String getFirstLinkAddress(WifiConfiguration config){
        if(config.linkProperties!=null){
            Iterator iterator =config.linkProperties.getLinkAddresses().iterator();
            if(iterator.hasNext()){
                LinkAddress linkAddress=(LinkAddress)iterator.next();

                 return linkAddress.getAddress().getHostAddress();

            }
        }
        return null;
    }

    public int getFirstPrefixLength(WifiConfiguration config){
        if(config.linkProperties!=null){
            Iterator iterator =config.linkProperties.getLinkAddresses().iterator();
            if(iterator.hasNext()){
                LinkAddress linkAddress=(LinkAddress)iterator.next();
                return linkAddress.getNetworkPrefixLength();

            }
        }
        return -1;
    }

    public boolean isDhcp(WifiConfiguration config){
        return config.ipAssignment== WifiConfiguration.IpAssignment.DHCP;
    }


    public boolean isStaticIp(WifiConfiguration config){
        return config.ipAssignment== WifiConfiguration.IpAssignment.STATIC;
    }

    public boolean isProxyNone(WifiConfiguration config){

        return config.proxySettings== WifiConfiguration.ProxySettings.NONE;
    }

    public WifiConfiguration setDhcp(WifiConfiguration config){
        config.ipAssignment= WifiConfiguration.IpAssignment.DHCP;
        return config;
    }

    public WifiConfiguration setProxyNone(WifiConfiguration config){
        config.proxySettings= WifiConfiguration.ProxySettings.NONE;
        return config;
    }

    public WifiConfiguration setStaticIp(String address,String gatewayStr,int prefixLength,String dns1, String dns2,WifiConfiguration config){
        config.ipAssignment= WifiConfiguration.IpAssignment.STATIC;
        if (prefixLength < 0 || prefixLength > 32) {
           return null;
        } else {

            try {
                InetAddress netmaskInet = NetworkUtils.numericToInetAddress(address);
                LinkAddress linkAddress=new LinkAddress(netmaskInet,prefixLength);
                boolean linkResult= config.linkProperties.addLinkAddress(linkAddress);
                if(!linkResult){
                    return null;
                }
                InetAddress gatewayInet = NetworkUtils.numericToInetAddress(gatewayStr);
                RouteInfo route = new RouteInfo(gatewayInet);

                config.linkProperties.addRoute(route);

                if(!dns1.trim().isEmpty()){
                    InetAddress dnsInet = NetworkUtils.numericToInetAddress(dns1);
                    config.linkProperties.addDns(dnsInet);
                }

                if(!dns2.trim().isEmpty()){
                    InetAddress dnsInet = NetworkUtils.numericToInetAddress(dns2);
                    config.linkProperties.addDns(dnsInet);
                }
                return config;
            } catch (IllegalArgumentException e) {
                return null;
            }


        }
    }

    public WifiConfiguration setHttpProxy(String host,int port, List<String> exclusionList,WifiConfiguration config){
        config.proxySettings= WifiConfiguration.ProxySettings.STATIC;
        StringBuilder stringBuilder = new StringBuilder();
        for(String exclusionPart: exclusionList){
            stringBuilder.append(exclusionPart+",");
        }
        ProxyProperties proxyProperties = new ProxyProperties(host,port,stringBuilder.toString());
        config.linkProperties.setHttpProxy(proxyProperties);
        return config;
    }


    private static Context context;

    // Holds the lazily created single instance
    private abstract static class InstanceHolder {
        private static final WifiConfigUtil instance = new WifiConfigUtil();
    }
}
