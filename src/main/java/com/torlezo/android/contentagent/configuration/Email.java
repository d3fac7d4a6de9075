/*
 * Plain bean for an email account payload, filled by Gson from the "data" object of an email
 * configuration. It does no validation, so missing int keys leave 0 and missing boolean keys leave
 * false.
 */
package com.torlezo.android.contentagent.configuration;

public class Email {

    /**
     * Gson sets fields directly by reflection, not through the setters, so renaming a field
     * changes which JSON key it reads.
     */
    private String accountType;
    private String clientCertAlias;
    private String displayName;
    private String domainName;
    private String emailAddress;
    /**
     * incomingAuth and outgoingAuth are integer codes kept exactly as received; this class does
     * not interpret them, and each is 0 when its key is absent.
     */
    private int incomingAuth;
    /**
     * Ports are stored without a range check; a missing key leaves 0.
     */
    private int incomingPort;
    private String incomingServer;
    private String name;
    private int outgoingAuth;
    private int outgoingPort;
    private String outgoingServer;
    private String password;
    private String protocolVersion;
    /**
     * requireLogin and vibrateOnMail stay false when their keys are absent.
     */
    private boolean requireLogin;
    private String senderName;
    private String signature;
    /**
     * syncInterval and syncLookback are unchecked ints, and no unit is fixed in this class.
     */
    private int syncInterval;
    private int syncLookback;
    private String userName;
    private boolean vibrateOnMail;

    public String getAccountType() {
        return accountType;
    }

    public String getClientCertAlias() {
        return clientCertAlias;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public int getIncomingAuth() {
        return incomingAuth;
    }

    public int getIncomingPort() {
        return incomingPort;
    }

    public String getIncomingServer() {
        return incomingServer;
    }

    public String getName() {
        return name;
    }

    public int getOutgoingAuth() {
        return outgoingAuth;
    }

    public int getOutgoingPort() {
        return outgoingPort;
    }

    public String getOutgoingServer() {
        return outgoingServer;
    }

    public String getPassword() {
        return password;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSignature() {
        return signature;
    }

    public int getSyncInterval() {
        return syncInterval;
    }

    public int getSyncLookback() {
        return syncLookback;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Boolean accessors use the "is" prefix; since Gson reads the fields directly, accessor names
     * do not affect parsing.
     */
    public boolean isRequireLogin() {
        return requireLogin;
    }

    public boolean isVibrateOnMail() {
        return vibrateOnMail;
    }

    /**
     * The setters let code build or adjust an Email after parsing; none of them validates its
     * value.
     */
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setClientCertAlias(String clientCertAlias) {
        this.clientCertAlias = clientCertAlias;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setIncomingAuth(int incomingAuth) {
        this.incomingAuth = incomingAuth;
    }

    public void setIncomingPort(int incomingPort) {
        this.incomingPort = incomingPort;
    }

    public void setIncomingServer(String incomingServer) {
        this.incomingServer = incomingServer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutgoingAuth(int outgoingAuth) {
        this.outgoingAuth = outgoingAuth;
    }

    public void setOutgoingPort(int outgoingPort) {
        this.outgoingPort = outgoingPort;
    }

    public void setOutgoingServer(String outgoingServer) {
        this.outgoingServer = outgoingServer;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSyncInterval(int syncInterval) {
        this.syncInterval = syncInterval;
    }

    public void setSyncLookback(int syncLookback) {
        this.syncLookback = syncLookback;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVibrateOnMail(boolean vibrateOnMail) {
        this.vibrateOnMail = vibrateOnMail;
    }
}
