/*
 * Bean holding proxy host, port and exclusion list as strings. The port stays a String, so no
 * numeric parsing or range check happens here.
 */
package com.torlezo.android.contentagent.configuration;

public class WifiConfigProxy {
    private String excluded;
    private String port;
    private String proxy;

    public String getExcluded() {
        return this.excluded;
    }

    public String getPort() {
        return this.port;
    }

    public String getProxy() {
        return this.proxy;
    }

    public void setExcluded(String excluded) {
        this.excluded = excluded;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }
}
