package com.torlezo.policychecker.policy.productdata;

/**
 * The SSID, password and security type of a configured Wi-Fi network, as strings.
 */
public class BasicWifiConfig {

    private String ssid;
    private String password;
    /**
     * The security type is a free string; nothing here checks it against known types.
     */
    private String security;

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public String getSecurity() {
        return security;
    }
}
