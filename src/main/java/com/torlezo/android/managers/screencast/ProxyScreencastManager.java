package com.torlezo.android.managers.screencast;

import com.torlezo.android.exceptions.AfexException;

/**
 * Stable handle given to callers. It forwards to instanceHolder, which broadcasts may retarget
 * later, so one reference survives backend changes.
 */
class ProxyScreencastManager implements IScreencastManager {

    /**
     * Null until getInterface() runs. Calls made before then throw NullPointerException.
     */
    static IScreencastManager instanceHolder;

    public ProxyScreencastManager() {
    }

    @Override
    public void initScreenCast() throws AfexException {
        instanceHolder.initScreenCast();
    }

    @Override
    public boolean isScreenCastWorking() throws AfexException {
        return instanceHolder.isScreenCastWorking();
    }

    @Override
    public void startScreenCast() throws AfexException {
        instanceHolder.startScreenCast();
    }

    @Override
    public void stopScreenCast() throws AfexException {
        instanceHolder.stopScreenCast();
    }
}
