package com.torlezo.android.managers.peripheralconfig;

import com.torlezo.android.exceptions.AfexException;

/**
 * Interface for peripheral config management.
 */
public interface IPeripheralConfigManager {

    /**
     * Returns whether the adb access blocked or not
     * 
     * @return {@code true} or {@code false}
     * @throws AfexException
     */
    boolean isAdbBlocked() throws AfexException;

    /**
     * Returns whether the adb enabled or disabled
     * 
     * @return {@code true} or {@code false}
     * @throws AfexException
     */
    boolean isAdbEnabled() throws AfexException;

    /**
     * Returns whether the camera blocked or not
     * 
     * @return {@code true} or {@code false}
     * @throws AfexException
     */
    boolean isCameraBlocked() throws AfexException;

    /**
     * Returns whether the camera picture feature is blocked.
     * 
     * @return {@code true} or {@code false}
     * @throws AfexException
     */
    boolean isCameraPictureBlocked() throws AfexException;

    /**
     * Returns whether the camera video feature blocked or not
     * 
     * @return {@code true} or {@code false}
     * @throws AfexException
     */
    boolean isCameraVideoBlocked() throws AfexException;

    /**
     * Returns whether the microphone blocked or not
     * 
     * @return {@code true} or {@code false}
     * @throws AfexException
     */
    boolean isMicrophoneBlocked() throws AfexException;

    /**
     * Returns whether is volume blocked or not
     * 
     * @param volumeName desired volume name
     * @return {@code true} or {@code false}
     * @throws AfexException
     */
    boolean isMountVolumeBlocked(String volumeName) throws AfexException;

    /**
     * Returns whether is Nfc blocked or not
     * 
     * @return {@code true} or {@code false}
     * @throws AfexException
     */
    boolean isNfcBlocked() throws AfexException;

    /**
     * Returns whether is NFC enabled or disabled
     * 
     * @return {@code true} or {@code false}
     * @throws AfexException
     */
    boolean isNfcEnabled() throws AfexException;

    /**
     * Returns whether is sdcard blocked or not
     * 
     * @return {@code true} or {@code false}
     * @throws AfexException
     */
    boolean isSdCardBlocked() throws AfexException;

    /**
     * Returns whether is UMS blocked or not
     * 
     * @return {@code true} or {@code false}
     * @throws AfexException
     */
    boolean isUmsBlocked() throws AfexException;

    /**
     * Returns whether the usb blocked or not
     * 
     * @return {@code true} or {@code false}
     * @throws AfexException
     */
    boolean isUsbBlocked() throws AfexException;

    /**
     * Returns whether changing the usb function is blocked or not.
     * 
     * @return {@code true} or {@code false}
     * @throws AfexException
     */
    boolean isUsbFunctionChangeBlocked() throws AfexException;

    /**
     * Returns whether is the usb host storage is blocked or not
     * 
     * @return {@code true} or {@code false}
     * @throws AfexException
     */
    boolean isUsbHostStorageBlocked() throws AfexException;

    /**
     * Set adb block setting
     * 
     * @param finalState desired state
     * @return result reported by the service
     * @throws AfexException
     */
    boolean setAdbBlocked(boolean finalState) throws AfexException;

    /**
     * Set adb enable/disable setting
     * 
     * @param finalState desired state
     * @return result reported by the service
     * @throws AfexException
     */
    boolean setAdbEnabled(boolean finalState) throws AfexException;

    /**
     * Set camera block setting
     * 
     * @param finalState desired state
     * @return result reported by the service
     * @throws AfexException
     */
    boolean setCameraBlocked(boolean finalState) throws AfexException;

    /**
     * Set camera picture block setting
     * 
     * @param finalState desired state
     * @return result reported by the service
     * @throws AfexException
     */
    boolean setCameraPictureBlocked(boolean finalState) throws AfexException;

    /**
     * Set camera video block setting
     * 
     * @param finalState desired state
     * @return result reported by the service
     * @throws AfexException
     */
    boolean setCameraVideoBlocked(boolean finalState) throws AfexException;

    /**
     * Set microphone block setting
     * 
     * @param finalState desired state
     * @return result reported by the service
     * @throws AfexException
     */
    boolean setMicrophoneBlocked(boolean finalState) throws AfexException;

    /**
     * Set NFC block setting
     * 
     * @param finalState desired state
     * @return result reported by the service
     * @throws AfexException
     */
    boolean setNfcBlocked(boolean finalState) throws AfexException;

    /**
     * Set NFC enable/disable setting
     * 
     * @param finalState desired state
     * @return result reported by the service
     * @throws AfexException
     */
    boolean setNfcEnabled(boolean finalState) throws AfexException;

    /**
     * Set SD card block setting
     * 
     * @param finalState desired state
     * @return result reported by the service
     * @throws AfexException
     */
    boolean setSdCardBlocked(boolean finalState) throws AfexException;

    /**
     * Set UMS block setting
     * 
     * @param finalState desired state
     * @return result reported by the service
     * @throws AfexException
     */
    boolean setUmsBlocked(boolean finalState) throws AfexException;

    /**
     * Set USB block setting
     * 
     * @param finalState desired state
     * @return result reported by the service
     * @throws AfexException
     */
    boolean setUsbBlocked(boolean finalState) throws AfexException;

    /**
     * Set USB Host Storage block setting
     * 
     * @param finalState desired state
     * @return result reported by the service
     * @throws AfexException
     */
    boolean setUsbHostStorageBlocked(boolean finalState) throws AfexException;

    /**
     * Wipe external storage
     * 
     * @return result reported by the service
     * @throws AfexException
     */
    boolean wipeExternalStorage() throws AfexException;

}
