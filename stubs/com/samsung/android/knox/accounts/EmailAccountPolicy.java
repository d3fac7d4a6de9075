/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so every call is refused with the SecurityException that the SDK
 * throws to a caller that may not use it; the managers report it as a SECURITY failure.
 */
package com.samsung.android.knox.accounts;

public class EmailAccountPolicy {
    public long addNewAccount(EmailAccount account) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public boolean deleteAccount(long id) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public Account getAccountDetails(long id) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public Account[] getAllEmailAccounts() {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public void sendAccountsChangedBroadcast() {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public long setAccountName(String name, long id) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public long setSignature(String signature, long id) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public long setSenderName(String name, long id) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public long setInComingProtocol(String protocol, long id) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public long setInComingServerAddress(String address, long id) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public long setInComingServerPort(int port, long id) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public long setInComingServerSSL(boolean enable, long id) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public long setInComingServerPassword(String password, long id) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public long setInComingServerAcceptAllCertificates(boolean accept, long id) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public long setOutGoingServerAddress(String address, long id) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public long setOutGoingServerPort(int port, long id) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public long setOutGoingServerSSL(boolean enable, long id) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }

    public long setOutGoingServerAcceptAllCertificates(boolean accept, long id) {
        throw new SecurityException("EmailAccountPolicy: no vendor device service on this device");
    }
}
