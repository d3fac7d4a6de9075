/*
 * Fallback backend used when neither the AFEX nor the SAFE backend is selected: every operation
 * throws an AfexException tagged NA instead of touching the device, giving callers one uniform
 * not-available signal.
 */
package com.torlezo.android.managers.lockscreen;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.LockScreenItem;

import java.util.List;

class LiteLockScreenManager implements ILockScreenManager {

    /**
     * The context is accepted so this constructor matches the other backends, but it is not
     * stored.
     */
    LiteLockScreenManager(Context context) {

    }

    @Override
    public List<LockScreenItem> getLockScreenList() throws AfexException {
        // Throws instead of returning an empty list or false, so callers cannot mistake an
        // unsupported operation for a real result.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean getLockSecureSetting() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean lockScreen(LockScreenItem lockScreenItem) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean resetPinPassword() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void setLockSecureSetting(boolean locked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setPinPassword(String pin) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean unlockScreen(LockScreenItem lockScreenItem) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean unlockScreenList() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }
}
