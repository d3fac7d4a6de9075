package com.torlezo.policychecker.policy.productdata;

/**
 * The Wi-Fi hotspot of a policy profile: SSID, password and security type, as strings.
 */
public class HotspotConfig {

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
