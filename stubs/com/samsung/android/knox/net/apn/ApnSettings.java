/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so this holds the values that the managers read and write.
 */
package com.samsung.android.knox.net.apn;

public class ApnSettings {
    public long id;
    public String name;
    public String apn;
    public String mcc;
    public String mnc;
    public String user;
    public String server;
    public String password;
    public String proxy;
    public int port;
    public String mmsProxy;
    public String mmsPort;
    public String mmsc;
    public String type;
    public int authType;
    public String protocol;
    public String roamingProtocol;
}
