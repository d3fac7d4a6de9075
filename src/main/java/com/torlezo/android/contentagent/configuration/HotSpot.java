package com.torlezo.android.contentagent.configuration;

/**
 * Payload for the hotspot type, bound by Gson from the "data" object by field name.
 */
public class HotSpot {

    private String name;
    private String ssid;
    private String password;
    /**
     * The security type as text; any field missing from data stays null.
     */
    private String security;

    public String getName() {
        return name;
    }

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
