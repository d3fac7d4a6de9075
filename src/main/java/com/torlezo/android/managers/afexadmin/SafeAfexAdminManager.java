/*
 * Adapts a device-admin style interface onto SafeAfexAdminHandler by forwarding each supported
 * call to the handler obtained from the stored Context. Every forwarding method catches only
 * SecurityException, logs it under TAG with the method name, and rethrows an AfexException whose
 * message is the SECURITY type's string and whose cause is the original exception; any other
 * runtime exception passes through unwrapped. The lock-view icon and text, reading password-change
 * enforcement, symbol-sequence limits and the per-user validation calls never reach the handler
 * and instead throw an AfexException carrying the NA type. The Context is the only state kept, so
 * the methods need no particular call order.
 */
package com.torlezo.android.managers.afexadmin;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

import app.log.Logger;

/**
 * Package-private and final, so instances can only be created by code in this package and the
 * class cannot be subclassed.
 */
final class SafeAfexAdminManager implements IAfexAdminManager {

    /**
     * One tag for every error line below, so all failures from this adapter are logged under the
     * same name.
     */
    private final static String TAG = "SafeAfexAdminManager";
    /**
     * Passed to SafeAfexAdminHandler.getInstance on every call rather than caching a handler, so
     * each method looks the handler up again.
     */
    private final Context mContext;

    /**
     * Stores the context as given with no null check; nothing uses it until the first interface
     * method runs.
     */
    SafeAfexAdminManager(Context context) {
        mContext = context;
    }

    /**
     * Returns the handler's component as is, null included, and converts a SecurityException into
     * a SECURITY-type AfexException that keeps the platform exception as its cause for callers who
     * need it.
     */
    @Override
    public ComponentName getActiveAdmin() throws AfexException {
        // The null start value is never returned on failure, because the catch block always
        // throws; it only gives the variable a definite assignment before the try.
        ComponentName activeAdmin = null;
        try {
            activeAdmin = SafeAfexAdminHandler.getInstance(mContext).getActiveAdmin();
        } catch (SecurityException sE) {
            // Logging before the rethrow keeps a record of the failure even if the caller catches
            // and ignores the AfexException.
            Logger.error(TAG, "getActiveAdmin() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }

        return activeAdmin;
    }

    /**
     * The int quality comes straight from the handler with no mapping; the 0 below is only a
     * placeholder, since a failure throws instead of returning it.
     */
    @Override
    public int getActivePasswordQuality() throws AfexException {
        int activePasswordQuality = 0;
        try {
            activePasswordQuality = SafeAfexAdminHandler.getInstance(mContext).getActivePasswordQuality();
        } catch (SecurityException sE) {
            Logger.error(TAG, "getActivePasswordQuality() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }

        return activePasswordQuality;
    }

    /**
     * Not supported here: logs and always throws an NA-type AfexException with no cause, so
     * callers get an exception, not a null icon.
     */
    @Override
    public Bitmap getLockViewIcon() throws AfexException {
        Logger.error(TAG, "getLockViewIcon() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Same NA behaviour as the icon getter; callers cannot tell an empty text from an unsupported
     * feature except by this exception type.
     */
    @Override
    public String getLockViewText() throws AfexException {
        Logger.error(TAG, "getLockViewText() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Passes the handler's pattern string through unchanged, null included.
     */
    @Override
    public String getRequiredPasswordPattern() throws AfexException {
        String lockPassPattern = null;
        try {
            lockPassPattern = SafeAfexAdminHandler.getInstance(mContext).getRequiredPasswordPattern();
        } catch (SecurityException sE) {
            Logger.error(TAG, "getRequiredPasswordPattern() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }

        return lockPassPattern;
    }

    /**
     * The false start value is never what a caller sees on error; a SecurityException always ends
     * in an AfexException instead.
     */
    @Override
    public boolean isActivePasswordSufficient() throws AfexException {
        boolean isActivePasswordSufficient = false;
        try {
            isActivePasswordSufficient = SafeAfexAdminHandler.getInstance(mContext).isActivePasswordSufficient();
        } catch (SecurityException sE) {
            Logger.error(TAG, "isActivePasswordSufficient() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }

        return isActivePasswordSufficient;
    }

    /**
     * Reports the handler's camera state with the same SecurityException-to-AfexException
     * translation as the getters above.
     */
    @Override
    public boolean isCameraDisabled() throws AfexException {
        boolean disabled = false;
        try {
            disabled = SafeAfexAdminHandler.getInstance(mContext).isCameraDisabled();
        } catch (SecurityException sE) {
            Logger.error(TAG, "isCameraDisabled() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }

        return disabled;
    }

    /**
     * The boolean comes only from the handler; this class keeps no lock state of its own.
     */
    @Override
    public boolean isLocked() throws AfexException {
        boolean isLocked = false;
        try {
            isLocked = SafeAfexAdminHandler.getInstance(mContext).isLocked();
        } catch (SecurityException sE) {
            Logger.error(TAG, "isLocked() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }

        return isLocked;
    }

    /**
     * Reading enforcement is NA even though setPasswordChangeEnforced below forwards to the
     * handler, so a value set through this class cannot be read back through it.
     */
    @Override
    public boolean isPasswordChangeEnforced() throws AfexException {
        Logger.error(TAG, "isPasswordChangeEnforced() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Void operation: success is signalled only by returning normally, failure by the translated
     * AfexException.
     */
    @Override
    public void lockNow() throws AfexException {
        try {
            SafeAfexAdminHandler.getInstance(mContext).lockNow();
        } catch (SecurityException sE) {
            Logger.error(TAG, "lockNow() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    /**
     * Password and flags are forwarded untouched and the boolean result is the handler's; the
     * error log carries only the exception text, not the password.
     */
    @Override
    public boolean resetPassword(String password, int flags) throws AfexException {
        boolean activePassword = false;
        try {
            activePassword = SafeAfexAdminHandler.getInstance(mContext).resetPassword(password, flags);
        } catch (SecurityException sE) {
            Logger.error(TAG, "resetPassword() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }

        return activePassword;
    }

    /**
     * Forwards the flag as is; the camera state can be read back through isCameraDisabled above,
     * which uses the same handler.
     */
    @Override
    public void setCameraDisabled(boolean disabled) throws AfexException {
        try {
            SafeAfexAdminHandler.getInstance(mContext).setCameraDisabled(disabled);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setCameraDisabled() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    /**
     * Declared to return boolean but never returns; it logs and throws NA like the getter, so no
     * icon is ever applied.
     */
    @Override
    public boolean setLockViewIcon(Bitmap icon) throws AfexException {
        Logger.error(TAG, "setLockViewIcon() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Never returns true or false; always throws an NA-type AfexException after logging.
     */
    @Override
    public boolean setLockViewText(String text) throws AfexException {
        Logger.error(TAG, "setLockViewText() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * The count is passed as is; any range rule, such as what zero or a negative value means, is
     * left to the handler.
     */
    @Override
    public void setMaximumFailedPasswordsForWipe(int num) throws AfexException {
        try {
            SafeAfexAdminHandler.getInstance(mContext).setMaximumFailedPasswordsForWipe(num);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setMaximumFailedPasswordsForWipe() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    /**
     * The value is forwarded without conversion or bounds checks.
     */
    @Override
    public void setMaximumTimeToLock(long timeMs) throws AfexException {
        try {
            SafeAfexAdminHandler.getInstance(mContext).setMaximumTimeToLock(timeMs);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setMaximumTimeToLock() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    /**
     * Returns whatever boolean the handler reports for the change, not a value computed here.
     */
    @Override
    public boolean setPasswordChangeEnforced(boolean flag) throws AfexException {
        boolean isPasswordChangeEnforced = false;
        try {
            isPasswordChangeEnforced = SafeAfexAdminHandler.getInstance(mContext).setPasswordChangeEnforced(flag);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setPasswordChangeEnforced() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }

        return isPasswordChangeEnforced;
    }

    /**
     * Forwards the timeout unchanged; like the other setters it only adds exception translation
     * and logging.
     */
    @Override
    public void setPasswordExpirationTimeout(long timeMs) throws AfexException {
        try {
            SafeAfexAdminHandler.getInstance(mContext).setPasswordExpirationTimeout(timeMs);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setPasswordExpirationTimeout() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    /**
     * This and the setPasswordMinimum methods that follow share one shape: forward the int, let
     * the handler apply and validate it, and translate only SecurityException.
     */
    @Override
    public void setPasswordHistoryLength(int length) throws AfexException {
        try {
            SafeAfexAdminHandler.getInstance(mContext).setPasswordHistoryLength(length);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setPasswordHistoryLength() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    @Override
    public void setPasswordMinimumLength(int length) throws AfexException {
        try {
            SafeAfexAdminHandler.getInstance(mContext).setPasswordMinimumLength(length);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setPasswordMinimumLength() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    @Override
    public void setPasswordMinimumLetters(int length) throws AfexException {
        try {
            SafeAfexAdminHandler.getInstance(mContext).setPasswordMinimumLetters(length);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setPasswordMinimumLetters() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    @Override
    public void setPasswordMinimumLowerCase(int length) throws AfexException {
        try {
            SafeAfexAdminHandler.getInstance(mContext).setPasswordMinimumLowerCase(length);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setPasswordMinimumLowerCase() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    @Override
    public void setPasswordMinimumNonLetter(int length) throws AfexException {
        try {
            SafeAfexAdminHandler.getInstance(mContext).setPasswordMinimumNonLetter(length);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setPasswordMinimumNonLetter() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    @Override
    public void setPasswordMinimumNumeric(int length) throws AfexException {
        try {
            SafeAfexAdminHandler.getInstance(mContext).setPasswordMinimumNumeric(length);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setPasswordMinimumNumeric() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    @Override
    public void setPasswordMinimumSymbols(int length) throws AfexException {
        try {
            SafeAfexAdminHandler.getInstance(mContext).setPasswordMinimumSymbols(length);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setPasswordMinimumSymbols() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    @Override
    public void setPasswordMinimumUpperCase(int length) throws AfexException {
        try {
            SafeAfexAdminHandler.getInstance(mContext).setPasswordMinimumUpperCase(length);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setPasswordMinimumUpperCase() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    /**
     * The quality int is forwarded unchanged; this class does not check it against
     * getActivePasswordQuality or any allowed set of values.
     */
    @Override
    public void setPasswordQuality(int quality) throws AfexException {
        try {
            SafeAfexAdminHandler.getInstance(mContext).setPasswordQuality(quality);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setPasswordQuality() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    /**
     * Returns the handler's boolean result, with a SecurityException converted to a SECURITY-type
     * AfexException as elsewhere.
     */
    @Override
    public boolean setRequiredPasswordPattern(String pattern) throws AfexException {
        boolean result = false;
        try {
            result = SafeAfexAdminHandler.getInstance(mContext).setRequiredPasswordPattern(pattern);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setRequiredPasswordPattern() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }

        return result;
    }

    /**
     * Returns the handler's int status unchanged; this class gives its values no meaning, and 0 is
     * only the placeholder that a failure never returns.
     */
    @Override
    public int setStorageEncryption(boolean flag) throws AfexException {
        int setStorageEncryptionStatus = 0;
        try {
            setStorageEncryptionStatus = SafeAfexAdminHandler.getInstance(mContext).setStorageEncryption(flag);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setStorageEncryption() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }

        return setStorageEncryptionStatus;
    }

    /**
     * The boolean result is the handler's own answer; an exception other than SecurityException
     * leaves this method untranslated.
     */
    @Override
    public boolean startStorageEncryption() throws AfexException {
        boolean started = false;
        try {
            started = SafeAfexAdminHandler.getInstance(mContext).startStorageEncryption();
        } catch (SecurityException sE) {
            Logger.error(TAG, "startStorageEncryption() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }

        return started;
    }

    /**
     * Returns the handler's String result as is, null included; this class does not interpret it.
     */
    @Override
    public String validatePasswordPattern(String pattern) throws AfexException {
        String result = null;
        try {
            result = SafeAfexAdminHandler.getInstance(mContext).validatePasswordPattern(pattern);
        } catch (SecurityException sE) {
            Logger.error(TAG, "validatePasswordPattern() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }

        return result;
    }

    /**
     * Unlike most NA methods here, this one throws without logging, so calls leave no error line
     * under TAG; the pattern and user handle are ignored.
     */
    @Override
    public String validatePasswordPatternForUser(String pattern, UserHandle userHandle)
            throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String validatePasswordSequence(String sequence) throws AfexException {
        String result = null;
        try {
            result = SafeAfexAdminHandler.getInstance(mContext).validatePasswordSequence(sequence);
        } catch (SecurityException sE) {
            Logger.error(TAG, "validatePasswordSequence() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }

        return result;
    }

    /**
     * Same as the pattern variant: ignores both arguments and throws NA with no log line.
     */
    @Override
    public String validatePasswordSequenceForUser(String sequence, UserHandle userHandle)
            throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * No confirmation step or flag check happens here; the flags go straight to the handler.
     */
    @Override
    public void wipeData(int flags) throws AfexException {
        try {
            SafeAfexAdminHandler.getInstance(mContext).wipeData(flags);
        } catch (SecurityException sE) {
            Logger.error(TAG, "wipeData() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    /**
     * Returns from inside the try instead of through a local, with the same exception translation
     * as the methods above.
     */
    @Override
    public int getPasswordMaximumLetterSequence() throws AfexException {
        try {
            return SafeAfexAdminHandler.getInstance(mContext)
                    .getPasswordMaximumLetterSequence();
        } catch (SecurityException sE) {
            Logger.error(TAG, "getPasswordMaximumLetterSequence() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    /**
     * Same shape as the letter-sequence getter, reading the numeric limit from the handler.
     */
    @Override
    public int getPasswordMaximumNumericSequence() throws AfexException {
        try {
            return SafeAfexAdminHandler.getInstance(mContext)
                    .getPasswordMaximumNumericSequence();
        } catch (SecurityException sE) {
            Logger.error(TAG, "getPasswordMaximumNumericSequence() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    /**
     * Returns the handler's boolean for the new letter-sequence limit; the length is not checked
     * here.
     */
    @Override
    public boolean setPasswordMaximumLetterSequence(int length) throws AfexException {
        try {
            return SafeAfexAdminHandler.getInstance(mContext).setPasswordMaximumLetterSequence(
                    length);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setPasswordMaximumLetterSequence() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    /**
     * Mirrors the letter-sequence setter for numeric runs, forwarding the length unchanged.
     */
    @Override
    public boolean setPasswordMaximumNumericSequence(int length) throws AfexException {
        try {
            return SafeAfexAdminHandler.getInstance(mContext).setPasswordMaximumNumericSequence(
                    length);
        } catch (SecurityException sE) {
            Logger.error(TAG, "setPasswordMaximumNumericSequence() Exception=" + sE.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), sE);
        }
    }

    /**
     * Symbol-sequence limits are NA while the letter and numeric variants above delegate, so code
     * handling all three must expect this exception.
     */
    @Override
    public int getPasswordMaximumSymbolSequence() throws AfexException {
        Logger.error(TAG, "getPasswordMaximumSymbolSequence() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Always throws NA after logging; no symbol-sequence limit is ever passed to the handler.
     */
    @Override
    public boolean setPasswordMaximumSymbolSequence(int length) throws AfexException {
        Logger.error(TAG, "setPasswordMaximumSymbolSequence() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }
}
