/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so this holds the values that the managers read and write.
 */
package com.samsung.android.knox.net.vpn;

import java.util.List;

public class VpnAdminProfile {
    public String profileName;
    public String serverName;
    public String userName;
    public String userPassword;
    public String vpnType;
    public List<String> searchDomains;
    public List<String> dnsServers;
    public List<String> forwardRoutes;
    public boolean enablePPTPEncryption;
    public String l2tpSecret;
    public String ipsecIdentifier;
    public String ipsecPreSharedKey;
    public String ipsecCaCertificate;
    public String ipsecUserCertificate;
}
