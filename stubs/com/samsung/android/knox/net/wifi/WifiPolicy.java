/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so every call is refused with the SecurityException that the SDK
 * throws to a caller that may not use it; the managers report it as a SECURITY failure.
 */
package com.samsung.android.knox.net.wifi;

import android.net.wifi.WifiConfiguration;
import java.util.List;

public class WifiPolicy {
    public boolean addWifiSsidsToBlackList(List<String> ssids) {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean removeWifiSsidsFromBlackList(List<String> ssids) {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean addWifiSsidsToWhiteList(List<String> ssids) {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean removeWifiSsidsFromWhiteList(List<String> ssids) {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean clearWifiSsidsFromBlackList() {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean clearWifiSsidsFromWhiteList() {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public List<WifiControlInfo> getWifiSsidsFromBlackLists() {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public List<WifiControlInfo> getWifiSsidsFromWhiteLists() {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean activateWifiSsidRestriction(boolean activate) {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean isWifiSsidRestrictionActive() {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean setAllowUserProfiles(boolean allow) {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean getAllowUserProfiles(boolean showMsg) {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean setPasswordHidden(boolean hidden) {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean getPasswordHidden() {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean setWifiStateChangeAllowed(boolean allow) {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean isWifiStateChangeAllowed() {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean setWifiProfile(WifiAdminProfile profile) {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean setWifiApSetting(String ssid, String security, String password) {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public WifiConfiguration getWifiApSetting() {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean allowWifiApSettingUserModification(boolean allow) {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }

    public boolean isWifiApSettingUserModificationAllowed() {
        throw new SecurityException("WifiPolicy: no vendor device service on this device");
    }
}
