package com.torlezo.policychecker.policy.productdata;

/**
 * The static IP settings of a Wi-Fi network: address, gateway, prefix length and two DNS servers, as strings.
 */
public class IpSettings {

    private String ip;
    private String gateway;
    private String prefix;
    private String dns1;
    private String dns2;

    public String getIp() {
        return ip;
    }

    public String getGateway() {
        return gateway;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getDns1() {
        return dns1;
    }

    public String getDns2() {
        return dns2;
    }
}
