/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so every call is refused with the SecurityException that the SDK
 * throws to a caller that may not use it; the managers report it as a SECURITY failure.
 */
package com.samsung.android.knox.net.apn;

import java.util.List;

public class ApnSettingsPolicy {
    public long createApnSettings(ApnSettings settings) {
        throw new SecurityException("ApnSettingsPolicy: no vendor device service on this device");
    }

    public boolean updateApnSettings(ApnSettings settings) {
        throw new SecurityException("ApnSettingsPolicy: no vendor device service on this device");
    }

    public boolean deleteApn(long id) {
        throw new SecurityException("ApnSettingsPolicy: no vendor device service on this device");
    }

    public List<ApnSettings> getApnList() {
        throw new SecurityException("ApnSettingsPolicy: no vendor device service on this device");
    }

    public ApnSettings getApnSettings(long id) {
        throw new SecurityException("ApnSettingsPolicy: no vendor device service on this device");
    }

    public ApnSettings getPreferredApnSettings() {
        throw new SecurityException("ApnSettingsPolicy: no vendor device service on this device");
    }

    public boolean setPreferredApn(long id) {
        throw new SecurityException("ApnSettingsPolicy: no vendor device service on this device");
    }
}
