package com.torlezo.android.contentagent.configuration;

/**
 * Payload for the mobile_apn type, bound by Gson from the "data" object by field name.
 */
public class MobileApn {

    private String name;
    private String apn;
    private String apnType;
    private String authType;
    private String bearer;
    private boolean carrierEnabled;
    private String mcc;
    private String mnc;
    private String mmsc;
    private String mmsProxy;
    private String mmsPort;
    private String port;
    private String protocol;
    private String roamingProtocol;
    private String proxy;
    private String server;
    private String userName;
    private String password;

    public String getName() {
        return name;
    }

    public String getApn() {
        return apn;
    }

    public String getApnType() {
        return apnType;
    }

    public String getAuthType() {
        return authType;
    }

    public String getBearer() {
        return bearer;
    }

    public boolean getCarrierEnabled() {
        return carrierEnabled;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getMmsc() {
        return mmsc;
    }

    public String getMmsProxy() {
        return mmsProxy;
    }

    public String getMmsPort() {
        return mmsPort;
    }

    public String getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getRoamingProtocol() {
        return roamingProtocol;
    }

    public String getProxy() {
        return proxy;
    }

    public String getServer() {
        return server;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

}
