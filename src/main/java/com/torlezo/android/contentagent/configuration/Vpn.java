/*
 * Bean for a VPN payload, filled by Gson from the "data" object of a vpn configuration. DNS
 * domains, DNS servers and routes are each kept as one String in whatever format the JSON carries,
 * and splitting is left to callers.
 */
package com.torlezo.android.contentagent.configuration;

public class Vpn {

    /**
     * A free string rather than an enum, so it is never checked against a known VPN kind; fields
     * that do not apply to a given kind simply stay null.
     */
    private String vpnType;
    /**
     * dnsSearchDomains, dnsServers and forwardRoutes each hold a single string value and are not
     * split or parsed here.
     */
    private String dnsSearchDomains;
    private String dnsServers;
    private String forwardRoutes;
    private String name;
    private String server;
    private String userName;
    private String password;
    /**
     * The IPsec certificate, secret and identifier fields are strings taken as received; this
     * class does not decode or check them.
     */
    private String ipSecCaCert;
    private String ipSecSecret;
    private String ipSecIdentifier;
    private String ipSecUserCert;
    private String ipSecServerCert;
    private String l2tpSecret;
    /**
     * false when the key is absent from the JSON.
     */
    private boolean mppe;

    /**
     * The accessors are ordered differently from the fields; Gson reads the fields, so this order
     * has no effect on parsing.
     */
    public String getDnsSearchDomains() {
        return dnsSearchDomains;
    }

    public String getDnsServers() {
        return dnsServers;
    }

    public String getForwardRoutes() {
        return forwardRoutes;
    }

    public String getIpSecCaCert() {
        return ipSecCaCert;
    }

    public String getIpSecIdentifier() {
        return ipSecIdentifier;
    }

    public String getIpSecSecret() {
        return ipSecSecret;
    }

    public String getIpSecServerCert() {
        return ipSecServerCert;
    }

    public String getIpSecUserCert() {
        return ipSecUserCert;
    }

    public String getL2tpSecret() {
        return l2tpSecret;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getServer() {
        return server;
    }

    public String getUserName() {
        return userName;
    }

    public String getVpnType() {
        return vpnType;
    }

    public boolean isMppe() {
        return mppe;
    }

    /**
     * Setters allow a Vpn to be built without JSON, with no checks on its values.
     */
    public void setDnsSearchDomains(String dnsSearchDomains) {
        this.dnsSearchDomains = dnsSearchDomains;
    }

    public void setDnsServers(String dnsServers) {
        this.dnsServers = dnsServers;
    }

    public void setForwardRoutes(String forwardRoutes) {
        this.forwardRoutes = forwardRoutes;
    }

    public void setIpSecCaCert(String ipSecCaCert) {
        this.ipSecCaCert = ipSecCaCert;
    }

    public void setIpSecIdentifier(String ipSecIdentifier) {
        this.ipSecIdentifier = ipSecIdentifier;
    }

    public void setIpSecSecret(String ipSecSecret) {
        this.ipSecSecret = ipSecSecret;
    }

    public void setIpSecServerCert(String ipSecServerCert) {
        this.ipSecServerCert = ipSecServerCert;
    }

    public void setIpSecUserCert(String ipSecUserCert) {
        this.ipSecUserCert = ipSecUserCert;
    }

    public void setL2tpSecret(String l2tpSecret) {
        this.l2tpSecret = l2tpSecret;
    }

    public void setMppe(boolean mppe) {
        this.mppe = mppe;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVpnType(String vpnType) {
        this.vpnType = vpnType;
    }
}
