/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so this holds the values that the managers read and write.
 */
package com.samsung.android.knox.accounts;

public class ExchangeAccount {
    public final String emailAddress;
    public final String easUser;
    public final String easDomain;
    public final String serverAddress;
    public final String serverPassword;

    public ExchangeAccount(String emailAddress, String easUser, String easDomain, String serverAddress,
                           String serverPassword) {
        this.emailAddress = emailAddress;
        this.easUser = easUser;
        this.easDomain = easDomain;
        this.serverAddress = serverAddress;
        this.serverPassword = serverPassword;
    }
}
