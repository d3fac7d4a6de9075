/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so this holds the values that the managers read and write.
 */
package com.samsung.android.knox.accounts;

public class Account {
    public long id;
    public String displayName;
    public String emailAddress;
    public String senderName;
    public String signature;
    public int syncInterval;
    public int syncLookback;
    public String protocolVersion;
    public boolean emailNotificationVibrateAlways;
    public HostAuth hostAuthRecv;
    public HostAuth hostAuthSend;
}
