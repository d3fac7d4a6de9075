package com.torlezo.policychecker.policy.productdata;

/**
 * A mobile APN of a policy profile, every field a string as the product JSON holds it.
 */
public class MobileApnConfig {

    private String name;
    /**
     * mcc, mnc, port and mmsPort are strings, although they hold numbers. Callers convert them and
     * must handle null or non-numeric text.
     */
    private String mcc;
    private String mnc;
    private String apn;
    private String user;
    private String server;
    private String password;
    private String proxy;
    private String port;
    private String mmsProxy;
    private String mmsPort;
    private String mmsc;
    /**
     * authType, protocol, roamingProtocol and bearer are kept raw, with no mapping to platform
     * constants here.
     */
    private String authType;
    private String protocol;
    private String roamingProtocol;
    private String bearer;

    public String getName() {
        return name;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getApn() {
        return apn;
    }

    public String getUser() {
        return user;
    }

    public String getServer() {
        return server;
    }

    public String getPassword() {
        return password;
    }

    public String getProxy() {
        return proxy;
    }

    public String getPort() {
        return port;
    }

    public String getMmsProxy() {
        return mmsProxy;
    }

    public String getMmsPort() {
        return mmsPort;
    }

    public String getMmsc() {
        return mmsc;
    }

    public String getAuthType() {
        return authType;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getRoamingProtocol() {
        return roamingProtocol;
    }

    public String getBearer() {
        return bearer;
    }
}
