package com.torlezo.android.devicecontrolagent.dto.ring;

/**
 * The values of a "ring" action: alarm volume, how long to ring (ms) and the ringtone file.
 */
public class Param {

    /**
     * There are no setters, so outside this class these values can only be read.
     */
    private float volumeLevel;
    private int duration;
    private String localPath;

    public float getVolumeLevel() {
        return volumeLevel;
    }

    public int getDuration() {
        return duration;
    }

    public String getLocalPath() {
        return localPath;
    }
}
