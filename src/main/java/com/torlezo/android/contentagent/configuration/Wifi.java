/*
 * Bean for a Wi-Fi payload: a name plus nested basic, EAP, IP, proxy and WEP sections. Gson fills
 * these into the imported policy product-data types, and a section stays null when its key is
 * missing.
 */
package com.torlezo.android.contentagent.configuration;

import com.torlezo.policychecker.policy.productdata.WifiConfig2;
import com.torlezo.policychecker.policy.productdata.WepKeys;
import com.torlezo.policychecker.policy.productdata.ProxyConfig;
import com.torlezo.policychecker.policy.productdata.BasicWifiConfig;
import com.torlezo.policychecker.policy.productdata.IpSettings;

public class Wifi {
    private String name;
    /**
     * The nested sections are typed with the imported policychecker classes, not the WifiConfigEap
     * or WifiConfigProxy classes in this package, so Gson parses the JSON into those imported
     * types.
     */
    private BasicWifiConfig wifiConfigBasic;
    private WifiConfig2 wifiConfigEap;
    private IpSettings wifiConfigIps;
    private ProxyConfig wifiConfigProxy;
    private WepKeys wifiConfigWep;

    public String getName() {
        return this.name;
    }

    public BasicWifiConfig getWifiConfigBasic() {
        return this.wifiConfigBasic;
    }

    public WifiConfig2 getWifiConfigEap() {
        return this.wifiConfigEap;
    }

    public IpSettings getWifiConfigIps() {
        return this.wifiConfigIps;
    }

    public ProxyConfig getWifiConfigProxy() {
        return this.wifiConfigProxy;
    }

    public WepKeys getWifiConfigWep() {
        return this.wifiConfigWep;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWifiConfigBasic(BasicWifiConfig wifiConfigBasic) {
        this.wifiConfigBasic = wifiConfigBasic;
    }

    public void setWifiConfigEap(WifiConfig2 wifiConfigEap) {
        this.wifiConfigEap = wifiConfigEap;
    }

    public void setWifiConfigIps(IpSettings wifiConfigIps) {
        this.wifiConfigIps = wifiConfigIps;
    }

    public void setWifiConfigProxy(ProxyConfig wifiConfigProxy) {
        this.wifiConfigProxy = wifiConfigProxy;
    }

    public void setWifiConfigWep(WepKeys wifiConfigWep) {
        this.wifiConfigWep = wifiConfigWep;
    }
}
