/*
 * Forwards every IPeripheralConfigManager call unchanged to the static instanceHolder and returns
 * its result, letting any AfexException pass through. PeripheralConfigManager fills instanceHolder
 * in getInterface and overwrites it from its broadcast receivers, so the single proxy it hands out
 * keeps working while the backing Afex, Safe or Lite manager changes underneath.
 */
package com.torlezo.android.managers.peripheralconfig;

import com.torlezo.android.exceptions.AfexException;

class ProxyPeripheralConfigManager implements IPeripheralConfigManager {

    /**
     * Shared by all proxy instances and written only by PeripheralConfigManager; it must be set
     * before any method here runs, since each method dereferences it directly.
     */
    static IPeripheralConfigManager instanceHolder;

    public ProxyPeripheralConfigManager() {
    }

    /**
     * Each method reads instanceHolder afresh, so a call made after a switch goes to the new
     * manager rather than the one present when the proxy was obtained.
     */
    @Override public boolean isAdbBlocked() throws AfexException {
        return instanceHolder.isAdbBlocked();
    }

    @Override public boolean isAdbEnabled() throws AfexException {
        return instanceHolder.isAdbEnabled();
    }

    @Override public boolean isCameraBlocked() throws AfexException {
        return instanceHolder.isCameraBlocked();
    }

    @Override public boolean isCameraPictureBlocked() throws AfexException {
        return instanceHolder.isCameraPictureBlocked();
    }

    @Override public boolean isCameraVideoBlocked() throws AfexException {
        return instanceHolder.isCameraVideoBlocked();
    }

    @Override public boolean isMicrophoneBlocked() throws AfexException {
        return instanceHolder.isMicrophoneBlocked();
    }

    /**
     * The volume string is handed through as is; its meaning and null handling belong to the
     * backing manager.
     */
    @Override
    public boolean isMountVolumeBlocked(String volume) throws AfexException {
        return instanceHolder.isMountVolumeBlocked(volume);
    }

    @Override public boolean isNfcBlocked() throws AfexException {
        return instanceHolder.isNfcBlocked();
    }

    @Override public boolean isNfcEnabled() throws AfexException {
        return instanceHolder.isNfcEnabled();
    }

    @Override public boolean isSdCardBlocked() throws AfexException {
        return instanceHolder.isSdCardBlocked();
    }

    @Override public boolean isUmsBlocked() throws AfexException {
        return instanceHolder.isUmsBlocked();
    }

    @Override public boolean isUsbBlocked() throws AfexException {
        return instanceHolder.isUsbBlocked();
    }

    @Override public boolean isUsbFunctionChangeBlocked()
            throws AfexException {
        return instanceHolder.isUsbFunctionChangeBlocked();
    }

    @Override public boolean isUsbHostStorageBlocked()
            throws AfexException {
        return instanceHolder.isUsbHostStorageBlocked();
    }

    /**
     * Setters return whatever boolean the backing manager reports; the proxy adds no checks or
     * caching of the blocked state.
     */
    @Override public boolean setAdbBlocked(boolean blocked)
            throws AfexException {
        return instanceHolder.setAdbBlocked(blocked);
    }

    @Override public boolean setAdbEnabled(boolean enabled)
            throws AfexException {
        return instanceHolder.setAdbEnabled(enabled);
    }

    @Override public boolean setCameraBlocked(boolean blocked)
            throws AfexException {
        return instanceHolder.setCameraBlocked(blocked);
    }

    @Override public boolean setCameraPictureBlocked(
            boolean blocked) throws AfexException {
        return instanceHolder.setCameraPictureBlocked(blocked);
    }

    @Override public boolean setCameraVideoBlocked(boolean blocked)
            throws AfexException {
        return instanceHolder.setCameraVideoBlocked(blocked);
    }

    @Override public boolean setMicrophoneBlocked(boolean blocked)
            throws AfexException {
        return instanceHolder.setMicrophoneBlocked(blocked);
    }

    @Override public boolean setNfcBlocked(boolean blocked) throws AfexException {
        return instanceHolder.setNfcBlocked(blocked);
    }

    @Override public boolean setNfcEnabled(boolean enabled) throws AfexException {
        return instanceHolder.setNfcEnabled(enabled);
    }

    @Override public boolean setSdCardBlocked(boolean blocked)
            throws AfexException {
        return instanceHolder.setSdCardBlocked(blocked);
    }

    @Override public boolean setUmsBlocked(boolean blocked) throws AfexException {
        return instanceHolder.setUmsBlocked(blocked);
    }

    @Override public boolean setUsbBlocked(boolean blocked) throws AfexException {
        return instanceHolder.setUsbBlocked(blocked);
    }

    @Override public boolean setUsbHostStorageBlocked(boolean blocked)
            throws AfexException {
        return instanceHolder.setUsbHostStorageBlocked(blocked);
    }

    /**
     * The wipe goes straight to the current backing manager, so which implementation performs it
     * depends on the last selection or broadcast switch.
     */
    @Override public boolean wipeExternalStorage() throws AfexException {
        return instanceHolder.wipeExternalStorage();
    }

}
