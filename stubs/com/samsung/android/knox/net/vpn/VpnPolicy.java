/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so every call is refused with the SecurityException that the SDK
 * throws to a caller that may not use it; the managers report it as a SECURITY failure.
 */
package com.samsung.android.knox.net.vpn;

import java.util.List;

public class VpnPolicy {
    public boolean createProfile(VpnAdminProfile profile) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public boolean deleteProfile(String profileName) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public String[] getVpnList() {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public boolean setL2TPSecret(String profileName, boolean enable, String secret) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public boolean isPPTPEncryptionEnabled(String profileName) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public String getType(String profileName) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public String getServerName(String profileName) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public String getUserName(String profileName) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public String getUserPassword(String profileName) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public String getL2TPSecret(String profileName) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public String getIpSecIdentifier(String profileName) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public String getIPSecPreSharedKey(String profileName) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public String getIPSecCaCertificate(String profileName) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public String getIPSecUserCertificate(String profileName) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public List<String> getDnsDomains(String profileName) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public List<String> getDnsServers(String profileName) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }

    public List<String> getForwardRoutes(String profileName) {
        throw new SecurityException("VpnPolicy: no vendor device service on this device");
    }
}
