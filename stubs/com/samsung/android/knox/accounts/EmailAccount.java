/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so this holds the values that the managers read and write.
 */
package com.samsung.android.knox.accounts;

public class EmailAccount {
    public final String emailAddress;
    public final String inComingProtocol;
    public final String inComingServerAddress;
    public final int inComingServerPort;
    public final String inComingServerLogin;
    public final String inComingServerPassword;
    public final String outGoingProtocol;
    public final String outGoingServerAddress;
    public final int outGoingServerPort;
    public final String outGoingServerLogin;
    public final String outGoingServerPassword;

    public EmailAccount(String emailAddress, String inComingProtocol, String inComingServerAddress,
                        int inComingServerPort, String inComingServerLogin, String inComingServerPassword,
                        String outGoingProtocol, String outGoingServerAddress, int outGoingServerPort,
                        String outGoingServerLogin, String outGoingServerPassword) {
        this.emailAddress = emailAddress;
        this.inComingProtocol = inComingProtocol;
        this.inComingServerAddress = inComingServerAddress;
        this.inComingServerPort = inComingServerPort;
        this.inComingServerLogin = inComingServerLogin;
        this.inComingServerPassword = inComingServerPassword;
        this.outGoingProtocol = outGoingProtocol;
        this.outGoingServerAddress = outGoingServerAddress;
        this.outGoingServerPort = outGoingServerPort;
        this.outGoingServerLogin = outGoingServerLogin;
        this.outGoingServerPassword = outGoingServerPassword;
    }
}
