/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so every call is refused with the SecurityException that the SDK
 * throws to a caller that may not use it; the managers report it as a SECURITY failure.
 */
package com.samsung.android.knox.accounts;

public class ExchangeAccountPolicy {
    public long addNewAccount(ExchangeAccount account) {
        throw new SecurityException("ExchangeAccountPolicy: no vendor device service on this device");
    }

    public boolean deleteAccount(long id) {
        throw new SecurityException("ExchangeAccountPolicy: no vendor device service on this device");
    }

    public Account getAccountDetails(long id) {
        throw new SecurityException("ExchangeAccountPolicy: no vendor device service on this device");
    }

    public Account[] getAllEASAccounts() {
        throw new SecurityException("ExchangeAccountPolicy: no vendor device service on this device");
    }

    public void sendAccountsChangedBroadcast() {
        throw new SecurityException("ExchangeAccountPolicy: no vendor device service on this device");
    }

    public boolean setAccountName(String name, long id) {
        throw new SecurityException("ExchangeAccountPolicy: no vendor device service on this device");
    }

    public boolean setSignature(String signature, long id) {
        throw new SecurityException("ExchangeAccountPolicy: no vendor device service on this device");
    }

    public boolean setPassword(String password, long id) {
        throw new SecurityException("ExchangeAccountPolicy: no vendor device service on this device");
    }

    public boolean setSSL(boolean enable, long id) {
        throw new SecurityException("ExchangeAccountPolicy: no vendor device service on this device");
    }

    public boolean setAcceptAllCertificates(boolean accept, long id) {
        throw new SecurityException("ExchangeAccountPolicy: no vendor device service on this device");
    }

    public boolean setAlwaysVibrateOnEmailNotification(boolean enable, long id) {
        throw new SecurityException("ExchangeAccountPolicy: no vendor device service on this device");
    }
}
