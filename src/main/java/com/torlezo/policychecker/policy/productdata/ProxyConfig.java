/*
 * Holds three strings, proxy, port and excluded, as read from JSON. The port is a String, so both
 * "8080" and the bare JSON number 8080 parse to the text "8080".
 */
package com.torlezo.policychecker.policy.productdata;

public class ProxyConfig {

    private String excluded;
    private String port;
    private String proxy;

    public String getExcluded() {
        return excluded;
    }

    public String getPort() {
        return port;
    }

    public String getProxy() {
        return proxy;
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
