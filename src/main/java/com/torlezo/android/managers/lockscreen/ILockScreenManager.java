/*
 * Defines the lock screen operations shared by the AFEX, SAFE, Lite and proxy implementations in
 * this package; every method may throw AfexException, which the implementations use for remote
 * failures or unsupported operations.
 */
package com.torlezo.android.managers.lockscreen;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.LockScreenItem;

import java.util.List;

public interface ILockScreenManager {

    List<LockScreenItem> getLockScreenList() throws AfexException;

    boolean getLockSecureSetting() throws AfexException;

    boolean lockScreen(LockScreenItem lockScreenItem) throws AfexException;

    boolean resetPinPassword() throws AfexException;

    void setLockSecureSetting(boolean locked) throws AfexException;

    boolean setPinPassword(String pin) throws AfexException;

    boolean unlockScreen(LockScreenItem lockScreenItem) throws AfexException;

    boolean unlockScreenList() throws AfexException;
}
