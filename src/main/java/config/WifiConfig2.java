package config;

import app.wifi.WifiUtils;

/**
 * Credentials of a Wi-Fi network to join: SSID, password and security type.
 */
public class WifiConfig2 {
    /**
     * All fields are final, so an instance never changes once built.
     */
    private final String ssid;
    private final String password;
    private final WifiUtils.WifiSecurityType securityType;

    public WifiConfig2(String ssid, String password, WifiUtils.WifiSecurityType securityType) {
        // Values are stored as given; none is checked, so nulls pass through.
        this.ssid = ssid;
        this.password = password;
        this.securityType = securityType;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public WifiUtils.WifiSecurityType getSecurityType() {
        return securityType;
    }
}
