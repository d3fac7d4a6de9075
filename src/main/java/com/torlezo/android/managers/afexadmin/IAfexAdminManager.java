/*
 * Declares the operations offered by the manager class in this package, each matched one-to-one by
 * a same-named method on the remote admin service that the implementation forwards to. Every
 * method declares AfexException, which the implementation uses both for failed reconnects and,
 * typed REMOTE, for wrapped RemoteExceptions, so callers handle one checked type.
 */
package com.torlezo.android.managers.afexadmin;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;

/**
 * Public, while its only shown implementation is package-private and final, so code outside the
 * package works through this type.
 */
public interface IAfexAdminManager {

    public ComponentName getActiveAdmin() throws AfexException;

    public int getActivePasswordQuality() throws AfexException;

    public Bitmap getLockViewIcon() throws AfexException;

    public String getLockViewText() throws AfexException;

    public int getPasswordMaximumLetterSequence() throws AfexException;

    public int getPasswordMaximumNumericSequence() throws AfexException;

    public int getPasswordMaximumSymbolSequence() throws AfexException;

    public String getRequiredPasswordPattern() throws AfexException;

    public boolean isActivePasswordSufficient() throws AfexException;

    public boolean isCameraDisabled() throws AfexException;

    public boolean isLocked() throws AfexException;

    public boolean isPasswordChangeEnforced() throws AfexException;

    public void lockNow() throws AfexException;

    /**
     * The implementation names the second argument flags and passes it to the service unchanged,
     * as it does the password.
     */
    public boolean resetPassword(String password, int reserved)
            throws AfexException;

    public void setCameraDisabled(boolean isDisabled) throws AfexException;

    public boolean setLockViewIcon(Bitmap bm) throws AfexException;

    public boolean setLockViewText(String text) throws AfexException;

    public void setMaximumFailedPasswordsForWipe(int maxFailedPasswords)
            throws AfexException;

    public void setMaximumTimeToLock(long timeInMs) throws AfexException;

    public boolean setPasswordChangeEnforced(boolean isEnforced)
            throws AfexException;

    public void setPasswordExpirationTimeout(long timeout) throws AfexException;

    public void setPasswordHistoryLength(int length) throws AfexException;

    public boolean setPasswordMaximumLetterSequence(int maxLength)
            throws AfexException;

    public boolean setPasswordMaximumNumericSequence(int maxLength)
            throws AfexException;

    public boolean setPasswordMaximumSymbolSequence(int maxLength)
            throws AfexException;

    public void setPasswordMinimumLength(int length) throws AfexException;

    public void setPasswordMinimumLetters(int length) throws AfexException;

    public void setPasswordMinimumLowerCase(int length) throws AfexException;

    public void setPasswordMinimumNonLetter(int length) throws AfexException;

    public void setPasswordMinimumNumeric(int length) throws AfexException;

    public void setPasswordMinimumSymbols(int length) throws AfexException;

    public void setPasswordMinimumUpperCase(int length) throws AfexException;

    public void setPasswordQuality(int quality) throws AfexException;

    public boolean setRequiredPasswordPattern(String requiredPasswordPattern)
            throws AfexException;

    /**
     * The int result is the service's own value, returned untouched; the implementation adds no
     * mapping of its own.
     */
    public int setStorageEncryption(boolean isEncryptionEnabled)
            throws AfexException;

    public boolean startStorageEncryption() throws AfexException;

    /**
     * Returns whatever string the service produces for the given input; the implementation neither
     * checks nor changes it.
     */
    public String validatePasswordPattern(String password)
            throws AfexException;

    /**
     * Same as validatePasswordPattern but also sends the UserHandle, which the implementation
     * forwards without inspecting.
     */
    public String validatePasswordPatternForUser(String password,
                                                 UserHandle userHandle) throws AfexException;

    public String validatePasswordSequence(String password)
            throws AfexException;

    public String validatePasswordSequenceForUser(String password,
                                                  UserHandle userHandle) throws AfexException;

    /**
     * The flag value reaches the service exactly as given; no range is checked on this side.
     */
    public void wipeData(int flag) throws AfexException;
}
