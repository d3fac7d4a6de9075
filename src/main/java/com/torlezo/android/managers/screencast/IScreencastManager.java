package com.torlezo.android.managers.screencast;

import com.torlezo.android.exceptions.AfexException;

/**
 * Screencast operations. Any method may throw AfexException instead of acting.
 */
public interface IScreencastManager {
    void initScreenCast() throws AfexException;

    boolean isScreenCastWorking() throws AfexException;

    void startScreenCast() throws AfexException;

    void stopScreenCast() throws AfexException;
}
