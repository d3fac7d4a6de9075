/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so this holds the values that the managers read and write.
 */
package com.samsung.android.knox.net.wifi;

import java.util.List;

public class WifiAdminProfile {
    public String ssid;
    public String psk;
    public String password;
    public String security;
    public String wepKey1;
    public String wepKey2;
    public String wepKey3;
    public String wepKey4;
    public int wepKeyId;
    public String phase2;
    public String userIdentity;
    public String anonymousIdentity;
    public String caCertificate;
    public String clientCertification;
    public boolean staticIpEnabled;
    public String staticIp;
    public String staticGateway;
    public String staticSubnetMask;
    public String staticPrimaryDns;
    public String staticSecondaryDns;
    public int proxyState;
    public String proxyHostname;
    public int proxyPort;
    public List<String> proxyBypassList;
}
