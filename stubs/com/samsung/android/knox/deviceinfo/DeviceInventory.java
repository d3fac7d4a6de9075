/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so every call is refused with the SecurityException that the SDK
 * throws to a caller that may not use it; the managers report it as a SECURITY failure.
 */
package com.samsung.android.knox.deviceinfo;

public class DeviceInventory {
    public boolean isDeviceLocked() {
        throw new SecurityException("DeviceInventory: no vendor device service on this device");
    }

    public long getAvailableCapacityInternal() {
        throw new SecurityException("DeviceInventory: no vendor device service on this device");
    }

    public long getTotalCapacityInternal() {
        throw new SecurityException("DeviceInventory: no vendor device service on this device");
    }

    public long getAvailableCapacityExternal() {
        throw new SecurityException("DeviceInventory: no vendor device service on this device");
    }

    public long getTotalCapacityExternal() {
        throw new SecurityException("DeviceInventory: no vendor device service on this device");
    }

    public String getSerialNumber() {
        throw new SecurityException("DeviceInventory: no vendor device service on this device");
    }

    public SimChangeInfo getLastSimChangeInfo() {
        throw new SecurityException("DeviceInventory: no vendor device service on this device");
    }
}
