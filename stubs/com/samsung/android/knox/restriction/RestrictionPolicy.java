/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so every call is refused with the SecurityException that the SDK
 * throws to a caller that may not use it; the managers report it as a SECURITY failure.
 */
package com.samsung.android.knox.restriction;

public class RestrictionPolicy {
    public boolean allowBluetooth(boolean allow) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isBluetoothEnabled(boolean showMsg) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isCameraEnabled(boolean showMsg) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean setCameraState(boolean enable) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isMicrophoneEnabled(boolean showMsg) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean setMicrophoneState(boolean enable) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isVideoRecordAllowed() {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean allowVideoRecord(boolean allow) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isSdCardEnabled() {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean setSdCardState(boolean enable) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isUsbDebuggingEnabled() {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean setUsbDebuggingEnabled(boolean enable) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isUsbMediaPlayerAvailable(boolean showMsg) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean setUsbMediaPlayerAvailability(boolean enable) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isUsbHostStorageAllowed() {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean allowUsbHostStorage(boolean allow) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isScreenCaptureEnabled(boolean showMsg) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isCellularDataAllowed() {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean setCellularData(boolean enable) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean allowWiFi(boolean allow) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isWiFiEnabled(boolean showMsg) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean allowSettingsChanges(boolean allow) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isSettingsChangesAllowed(boolean showMsg) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean allowVpn(boolean allow) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isVpnAllowed() {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean setAllowNonMarketApps(boolean allow) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isNonMarketAppAllowed() {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean setTethering(boolean enable) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isTetheringEnabled() {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean setUsbTethering(boolean enable) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isUsbTetheringEnabled() {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean setWifiTethering(boolean enable) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isWifiTetheringEnabled() {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean setBluetoothTethering(boolean enable) {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }

    public boolean isBluetoothTetheringEnabled() {
        throw new SecurityException("RestrictionPolicy: no vendor device service on this device");
    }
}
