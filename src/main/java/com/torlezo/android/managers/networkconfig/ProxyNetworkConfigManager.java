/*
 * Presents one fixed INetworkConfigManager object whose every method forwards its arguments to the
 * static instanceHolder and returns that object's result unchanged. NetworkConfigManager fills
 * instanceHolder on the first getInterface call and later replaces it from broadcast receivers.
 * Callers can therefore keep one reference while the implementation behind it changes.
 * NetworkConfigManager.getInterface must have run first: until then the field is null and any call
 * here throws NullPointerException.
 */
package com.torlezo.android.managers.networkconfig;

import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.ProxyProperties;
import com.torlezo.android.parcelables.VpnProfileConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;

import java.util.List;

class ProxyNetworkConfigManager implements INetworkConfigManager {

    /**
     * Written only by NetworkConfigManager, both under its mutex and directly from receivers. Each
     * forwarding call reads it afresh, so a replacement applies from the next call on.
     */
    static INetworkConfigManager instanceHolder;

    /**
     * NetworkConfigManager creates the single shared INSTANCE through this constructor.
     */
    public ProxyNetworkConfigManager() {
    }

    /**
     * The DNS blacklist methods pass the string through unchanged; any checking of the value is up
     * to the current implementation.
     */
    @Override
    public boolean addDnsToBlacklist(String dns) throws AfexException {
        return instanceHolder.addDnsToBlacklist(dns);
    }

    @Override
    public boolean clearDnsBlacklist() throws AfexException {
        return instanceHolder.clearDnsBlacklist();
    }

    /**
     * No try block anywhere in this class, so AfexException from the current implementation
     * reaches the caller unchanged.
     */
    @Override
    public void connectToVpnProfile(String profileName) throws AfexException {
        instanceHolder.connectToVpnProfile(profileName);
    }

    @Override
    public boolean disconnectVpn() throws AfexException {
        return instanceHolder.disconnectVpn();
    }


    @Override
    public List<VpnProfileConfig> getAllConfiguredVpnProfiles() throws AfexException {
        return instanceHolder.getAllConfiguredVpnProfiles();
    }

    @Override
    public List<String> getDnsBlacklist() throws AfexException {
        return instanceHolder.getDnsBlacklist();
    }

    /**
     * Two forms of the global proxy are offered, the library's ProxyProperties and the platform
     * ProxyInfo, and each is forwarded separately.
     */
    @Override
    public ProxyProperties getGlobalProxy() throws AfexException {
        return instanceHolder.getGlobalProxy();
    }

    @Override
    public ProxyInfo getGlobalProxyInfo() throws AfexException {
        return instanceHolder.getGlobalProxyInfo();
    }


    @Override
    public WifiConfigBasic getHotspotConfig() throws AfexException {
        return instanceHolder.getHotspotConfig();
    }


    @Override
    public VpnProfileConfig getVpnProfile(String profileName) throws AfexException {
        return instanceHolder.getVpnProfile(profileName);
    }

    /**
     * Hotspot queries and setters pass the platform WifiConfiguration through as given.
     */
    @Override
    public boolean hasHotspotConfigChanged(WifiConfiguration config) throws AfexException {
        return instanceHolder.hasHotspotConfigChanged(config);
    }

    @Override
    public boolean isBluetoothTetheringBlocked() throws AfexException {
        return instanceHolder.isBluetoothTetheringBlocked();
    }

    @Override
    public boolean isDnsInBlacklist(String dns) throws AfexException {
        return instanceHolder.isDnsInBlacklist(dns);
    }

    @Override
    public boolean isHotspotConfigChangeBlocked() throws AfexException {
        return instanceHolder.isHotspotConfigChangeBlocked();
    }

    @Override
    public boolean isHotspotEnabled() throws AfexException {
        return instanceHolder.isHotspotEnabled();
    }

    @Override
    public boolean isHotspotSupported() throws AfexException {
        return instanceHolder.isHotspotSupported();
    }


    /**
     * The general tethering switch and the USB, Wi-Fi and Bluetooth switches below are separate
     * forwarded calls; this class does not link them.
     */
    @Override
    public boolean isTetheringBlocked() throws AfexException {
        return instanceHolder.isTetheringBlocked();
    }

    @Override
    public boolean isUsbTetheringBlocked() throws AfexException {
        return instanceHolder.isUsbTetheringBlocked();
    }

    @Override
    public boolean isVpnBlocked() throws AfexException {
        return instanceHolder.isVpnBlocked();
    }

    @Override
    public boolean isVpnConnected() throws AfexException {
        return instanceHolder.isVpnConnected();
    }

    @Override
    public boolean isWifiTetheringBlocked() throws AfexException {
        return instanceHolder.isWifiTetheringBlocked();
    }

    @Override
    public boolean removeDnsFromBlacklist(String dns) throws AfexException {
        return instanceHolder.removeDnsFromBlacklist(dns);
    }

    @Override
    public boolean removeVpnProfile(String profileName) throws AfexException {
        return instanceHolder.removeVpnProfile(profileName);
    }

    @Override
    public boolean saveVpnProfileConfig(VpnProfileConfig profileName) throws AfexException {
        return instanceHolder.saveVpnProfileConfig(profileName);
    }

    @Override
    public boolean setBluetoothTetheringBlocked(boolean disable)
            throws AfexException {
        return instanceHolder.setBluetoothTetheringBlocked(disable);
    }

    /**
     * The void setters return nothing, so failure can show only as an AfexException from the
     * current implementation.
     */
    @Override
    public void setGlobalProxy(ProxyProperties proxyProperties) throws AfexException {
        instanceHolder.setGlobalProxy(proxyProperties);
    }

    @Override
    public void setGlobalProxyInfo(ProxyInfo proxyInfo) throws AfexException {
        instanceHolder.setGlobalProxyInfo(proxyInfo);
    }

    @Override
    public boolean setHotspotConfig(WifiConfigBasic basicConfig) throws AfexException {
        return instanceHolder.setHotspotConfig(basicConfig);
    }

    @Override
    public boolean setHotspotConfigChangeBlocked(boolean blocked) throws AfexException {
        return instanceHolder.setHotspotConfigChangeBlocked(blocked);
    }

    /**
     * The config and the enabled flag are passed together in a single call.
     */
    @Override
    public boolean setHotspotEnabled(WifiConfiguration config, boolean enabled) throws AfexException {
        return instanceHolder.setHotspotEnabled(config, enabled);
    }


    @Override
    public boolean setTetheringBlocked(boolean disable) throws AfexException {
        return instanceHolder.setTetheringBlocked(disable);
    }

    @Override
    public boolean setUsbTetheringBlocked(boolean disable) throws AfexException {
        return instanceHolder.setUsbTetheringBlocked(disable);
    }

    @Override
    public boolean setVpnBlocked(boolean disable) throws AfexException {
        return instanceHolder.setVpnBlocked(disable);
    }


    @Override
    public boolean setWifiTetheringBlocked(boolean disable) throws AfexException {
        return instanceHolder.setWifiTetheringBlocked(disable);
    }

}
