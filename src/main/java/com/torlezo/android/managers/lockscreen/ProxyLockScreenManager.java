/*
 * Delegates every ILockScreenManager call to the static instanceHolder, so LockScreenManager can
 * replace the backend at any time while callers keep one proxy reference.
 */
package com.torlezo.android.managers.lockscreen;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.LockScreenItem;

import java.util.List;

class ProxyLockScreenManager implements ILockScreenManager {
    /**
     * Shared by all proxies and written by LockScreenManager; a call made before getInterface sets
     * it fails with a NullPointerException, since no method checks for null.
     */
    static ILockScreenManager instanceHolder = null;

    public ProxyLockScreenManager() {
    }

    @Override
    public List<LockScreenItem> getLockScreenList() throws AfexException {
        // Each call reads the field afresh, so a swap made by a broadcast receiver takes effect on
        // the very next call.
        return instanceHolder.getLockScreenList();
    }

    @Override
    public boolean getLockSecureSetting() throws AfexException {
        return instanceHolder.getLockSecureSetting();
    }

    @Override
    public boolean lockScreen(LockScreenItem lockScreenItem) throws AfexException {
        return instanceHolder.lockScreen(lockScreenItem);
    }

    @Override
    public boolean resetPinPassword() throws AfexException {
        return instanceHolder.resetPinPassword();
    }

    @Override
    public void setLockSecureSetting(boolean locked) throws AfexException {
        instanceHolder.setLockSecureSetting(locked);
    }

    @Override
    public boolean setPinPassword(String pin) throws AfexException {
        return instanceHolder.setPinPassword(pin);
    }

    @Override
    public boolean unlockScreen(LockScreenItem lockScreenItem) throws AfexException {
        return instanceHolder.unlockScreen(lockScreenItem);
    }

    @Override
    public boolean unlockScreenList() throws AfexException {
        return instanceHolder.unlockScreenList();
    }
}
