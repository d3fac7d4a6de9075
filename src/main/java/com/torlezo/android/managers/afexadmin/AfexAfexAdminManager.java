/*
 * Forwards lock-screen, password-policy, camera, storage-encryption and wipe calls to a remote
 * IAfexAdminService proxy held in m_Service, adding no logic of its own beyond error handling.
 * Each public method first calls interrogateService. That probes the proxy and, if the probe
 * throws anything, calls reconnectService to get a new proxy from BaseManager. Only then does the
 * method make the matching remote call. A RemoteException is logged under TAG and rethrown as an
 * AfexException typed REMOTE, with the original kept as cause. m_Service is the only state; every
 * method shares it, and the reconnect and disconnect hooks replace it.
 */
package com.torlezo.android.managers.afexadmin;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IAfexAdminService;
import com.torlezo.android.managers.BaseManager;

import app.log.Logger;

/**
 * Final and package-private, with a package-private constructor, so instances can only be created
 * from this package; outside code sees it through IAfexAdminManager.
 */
final class AfexAfexAdminManager extends BaseManager implements
        IAfexAdminManager {

    /**
     * Evaluates to the simple class name, used as the log tag in every error message this class
     * writes.
     */
    private static final String TAG = AfexAfexAdminManager.class.getSimpleName();

    /**
     * Starts null, so no proxy exists until the first public call runs interrogateService, whose
     * probe then fails and triggers reconnectService.
     */
    private IAfexAdminService m_Service = null;

    /**
     * Hands BaseManager the fully qualified name of the stub class and a fixed string; no proxy is
     * fetched here, so m_Service is still null after construction.
     */
    AfexAfexAdminManager(Context context) {
        super(context, IAfexAdminService.Stub.class.getName(), "afex_afexadmin");
    }

    /**
     * Overwrites the shared proxy with whatever onServiceDisconnected returns, cast to the service
     * interface; later calls use that value until a failed probe in interrogateService replaces
     * it.
     */
    @Override
    protected void disconnectService() throws AfexException {
        m_Service = (IAfexAdminService) onServiceDisconnected();
    }

    /**
     * Trace of a first call: m_Service is null, so the probe in interrogateService throws
     * NullPointerException, which is caught and logged, reconnectService installs a proxy, and
     * getActiveAdmin is then asked of that proxy and its result returned unchanged.
     */
    @Override
    public ComponentName getActiveAdmin() throws AfexException {
        // The null initializer is never what a failing call returns, because the catch block
        // always throws; it only stands until the remote result is assigned.
        ComponentName cnActiveAdmin = null;

        // Called outside the try so an AfexException from a failed reconnect reaches the caller as
        // is, rather than being caught or wrapped a second time.
        interrogateService();
        try {
            // Only RemoteException is caught below; any other runtime exception thrown by the
            // proxy passes straight out of this method.
            cnActiveAdmin = m_Service.getActiveAdmin();
        } catch (RemoteException e) {
            Logger.error(TAG, "getActiveAdmin() Exception=" + e.toString());
            // The message is the REMOTE type's string form and the RemoteException is kept as the
            // cause, so callers can tell a binder failure from a reconnect failure and still see
            // the original stack.
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return cnActiveAdmin;
    }

    /**
     * Returns the service's integer as is; the 0 set beforehand is only a placeholder, since a
     * RemoteException ends the method by throwing.
     */
    @Override
    public int getActivePasswordQuality() throws AfexException {
        int value = 0;

        interrogateService();
        try {
            value = m_Service.getActivePasswordQuality();
        } catch (RemoteException e) {
            Logger.error(TAG, "getActivePasswordQuality() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return value;
    }

    /**
     * The Bitmap comes back from the remote call and is returned without any check or copy on this
     * side.
     */
    @Override
    public Bitmap getLockViewIcon() throws AfexException {
        Bitmap bitmap = null;

        interrogateService();
        try {
            bitmap = m_Service.getLockViewIcon();
        } catch (RemoteException e) {
            Logger.error(TAG, "getLockViewIcon() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return bitmap;
    }

    /**
     * The text is returned exactly as the service gives it, so any empty or null handling is up to
     * the caller.
     */
    @Override
    public String getLockViewText() throws AfexException {
        String lockViewText = null;

        interrogateService();
        try {
            lockViewText = m_Service.getLockViewText();
        } catch (RemoteException e) {
            Logger.error(TAG, "getLockViewText() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return lockViewText;
    }

    /**
     * Same probe, call and wrap sequence as the other getters; the int limit is passed back
     * unchanged.
     */
    @Override
    public int getPasswordMaximumLetterSequence() throws AfexException {
        int value = 0;

        interrogateService();
        try {
            value = m_Service.getPasswordMaximumLetterSequence();
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "getPasswordMaximumLetterSequence() Exception="
                            + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return value;
    }

    /**
     * Mirrors the letter-sequence getter, only calling the numeric variant on the service.
     */
    @Override
    public int getPasswordMaximumNumericSequence() throws AfexException {
        int value = 0;

        interrogateService();
        try {
            value = m_Service.getPasswordMaximumNumericSequence();
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "getPasswordMaximumNumericSequence() Exception="
                            + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return value;
    }

    /**
     * Mirrors the letter-sequence getter, only calling the symbol variant on the service.
     */
    @Override
    public int getPasswordMaximumSymbolSequence() throws AfexException {
        int value = 0;

        interrogateService();
        try {
            value = m_Service.getPasswordMaximumSymbolSequence();
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "getPasswordMaximumSymbolSequence() Exception="
                            + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return value;
    }

    /**
     * The pattern string is returned without parsing or validation here; the validate methods
     * below are separate remote calls.
     */
    @Override
    public String getRequiredPasswordPattern() throws AfexException {
        String s = null;

        interrogateService();
        try {
            s = m_Service.getRequiredPasswordPattern();
        } catch (RemoteException e) {
            Logger.error(TAG, "getRequiredPasswordPattern() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return s;
    }

    /**
     * Catches Exception, not only RemoteException, so one handler covers the null proxy before the
     * first connect, a dead binder and any other probe failure. Each leads to a single reconnect
     * attempt with no retry loop, and the new proxy is not probed again before the caller uses it.
     */
    @Override
    protected void interrogateService() throws AfexException {
        try {
            m_Service.interrogateService();
        } catch (Exception e) {
            // Logs only a fixed message; the caught exception itself is not logged or kept.
            Logger.error(TAG, "interrogateService() Service not ready!");
            // An AfexException thrown here leaves interrogateService and therefore the calling
            // public method, which then skips its remote call.
            reconnectService();
        }
    }

    /**
     * The boolean decision comes wholly from the service; false is only the placeholder before
     * assignment.
     */
    @Override
    public boolean isActivePasswordSufficient() throws AfexException {
        boolean b = false;

        interrogateService();
        try {
            b = m_Service.isActivePasswordSufficient();
        } catch (RemoteException e) {
            Logger.error(TAG, "isActivePasswordSufficient() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return b;
    }

    /**
     * Reads the camera state from the service; it pairs with setCameraDisabled, which writes it
     * through the same proxy.
     */
    @Override
    public boolean isCameraDisabled() throws AfexException {
        boolean b = false;

        interrogateService();
        try {
            b = m_Service.isCameraDisabled();
        } catch (RemoteException e) {
            Logger.error(TAG, "isCameraDisabled() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return b;
    }

    /**
     * Reports the service's lock state; lockNow below is the call that changes it.
     */
    @Override
    public boolean isLocked() throws AfexException {
        boolean b = false;

        interrogateService();
        try {
            b = m_Service.isLocked();
        } catch (RemoteException e) {
            Logger.error(TAG, "isLocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return b;
    }

    /**
     * Returns the remote flag that setPasswordChangeEnforced sets; nothing is cached locally
     * between the two.
     */
    @Override
    public boolean isPasswordChangeEnforced() throws AfexException {
        boolean b = false;

        interrogateService();
        try {
            b = m_Service.isPasswordChangeEnforced();
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "isPasswordChangeEnforced() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return b;
    }

    /**
     * Has no result, so success means only that neither the probe nor the remote call threw.
     */
    @Override
    public void lockNow() throws AfexException {
        interrogateService();
        try {
            m_Service.lockNow();
        } catch (RemoteException e) {
            Logger.error(TAG, "lockNow() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Replaces the shared proxy with the value from onServiceReconnected; interrogateService is
     * the only caller shown, and it runs before every remote call.
     */
    @Override
    protected void reconnectService() throws AfexException {
        m_Service = (IAfexAdminService) onServiceReconnected();
    }

    /**
     * Both the password and flags reach the service unchanged, and its boolean answer is returned;
     * no length or null check happens on this side.
     */
    @Override
    public boolean resetPassword(String password, int flags)
            throws AfexException {
        boolean b = false;

        interrogateService();
        try {
            b = m_Service.resetPassword(password, flags);
        } catch (RemoteException e) {
            Logger.error(TAG, "resetPassword() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return b;
    }

    /**
     * Void remote call, so the only failure signal the caller gets is an AfexException.
     */
    @Override
    public void setCameraDisabled(boolean disabled) throws AfexException {
        interrogateService();
        try {
            m_Service.setCameraDisabled(disabled);
        } catch (RemoteException e) {
            Logger.error(TAG, "setCameraDisabled() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Passes the Bitmap straight to the service and returns the service's success flag; false here
     * can mean the service refused, never a transport error, which throws instead.
     */
    @Override
    public boolean setLockViewIcon(Bitmap bitmap) throws AfexException {
        boolean isOperationSucceeded = false;

        interrogateService();
        try {
            isOperationSucceeded = m_Service.setLockViewIcon(bitmap);
        } catch (RemoteException e) {
            Logger.error(TAG, "setLockViewIcon() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return isOperationSucceeded;
    }

    /**
     * As with the icon setter, a false result comes from the service, while a RemoteException
     * always surfaces as an AfexException.
     */
    @Override
    public boolean setLockViewText(String lockViewText) throws AfexException {
        boolean isOperationSucceeded = false;

        interrogateService();
        try {
            isOperationSucceeded = m_Service.setLockViewText(lockViewText);
        } catch (RemoteException e) {
            Logger.error(TAG, "setLockViewText() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return isOperationSucceeded;
    }

    /**
     * The count goes to the service as given, including zero or negative values; no range is
     * enforced here.
     */
    @Override
    public void setMaximumFailedPasswordsForWipe(int num) throws AfexException {
        interrogateService();
        try {
            m_Service.setMaximumFailedPasswordsForWipe(num);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "setMaximumFailedPasswordsForWipe() Exception="
                            + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * The timeout is a long in milliseconds by its parameter name and is forwarded without
     * conversion.
     */
    @Override
    public void setMaximumTimeToLock(long timeMs) throws AfexException {
        interrogateService();
        try {
            m_Service.setMaximumTimeToLock(timeMs);
        } catch (RemoteException e) {
            Logger.error(TAG, "setMaximumTimeToLock() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    /**
     * Returns the service's success flag; a later isPasswordChangeEnforced reads the result back
     * from the same service.
     */
    @Override
    public boolean setPasswordChangeEnforced(boolean force)
            throws AfexException {
        boolean isOperationSucceeded = false;

        interrogateService();
        try {
            isOperationSucceeded = m_Service.setPasswordChangeEnforced(force);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "setPasswordChangeEnforced() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return isOperationSucceeded;

    }

    /**
     * Forwards the long timeout unchanged; unlike the boolean setters, the service gives no
     * success value back.
     */
    @Override
    public void setPasswordExpirationTimeout(long timeoutMs)
            throws AfexException {

        interrogateService();
        try {
            m_Service.setPasswordExpirationTimeout(timeoutMs);
        } catch (RemoteException e) {
            Logger.error(TAG, "setPasswordExpirationTimeout() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * The length is forwarded with no bounds check; interpreting zero or negatives is left to the
     * service.
     */
    @Override
    public void setPasswordHistoryLength(int length) throws AfexException {
        interrogateService();
        try {
            m_Service.setPasswordHistoryLength(length);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "setPasswordHistoryLength() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    /**
     * Unlike the minimum-count setters below, the three maximum-sequence setters return the
     * service's boolean success flag.
     */
    @Override
    public boolean setPasswordMaximumLetterSequence(int maxLength)
            throws AfexException {
        boolean isOperationSucceeded = false;

        interrogateService();
        try {
            isOperationSucceeded = m_Service
                    .setPasswordMaximumLetterSequence(maxLength);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "setPasswordMaximumLetterSequence() Exception="
                            + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return isOperationSucceeded;

    }

    /**
     * Same shape as the letter-sequence setter, calling the numeric variant.
     */
    @Override
    public boolean setPasswordMaximumNumericSequence(int maxLength)
            throws AfexException {
        boolean isOperationSucceeded = false;

        interrogateService();
        try {
            isOperationSucceeded = m_Service
                    .setPasswordMaximumNumericSequence(maxLength);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "setPasswordMaximumNumericSequence() Exception="
                            + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return isOperationSucceeded;
    }

    /**
     * Same shape as the letter-sequence setter, calling the symbol variant.
     */
    @Override
    public boolean setPasswordMaximumSymbolSequence(int maxLength)
            throws AfexException {
        boolean isOperationSucceeded = false;

        interrogateService();
        try {
            isOperationSucceeded = m_Service
                    .setPasswordMaximumSymbolSequence(maxLength);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "setPasswordMaximumSymbolSequence() Exception="
                            + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return isOperationSucceeded;
    }

    /**
     * The minimum-count setters from here to setPasswordQuality are void and forward a single int
     * each, so the caller cannot read back whether the service accepted it.
     */
    @Override
    public void setPasswordMinimumLength(int length) throws AfexException {
        interrogateService();
        try {
            m_Service.setPasswordMinimumLength(length);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "setPasswordMinimumLength() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    /**
     * Forwards the minimum letter count unchanged.
     */
    @Override
    public void setPasswordMinimumLetters(int length) throws AfexException {
        interrogateService();
        try {
            m_Service.setPasswordMinimumLetters(length);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "setPasswordMinimumLetters() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    /**
     * Forwards the minimum lower-case count unchanged.
     */
    @Override
    public void setPasswordMinimumLowerCase(int length) throws AfexException {
        interrogateService();
        try {
            m_Service.setPasswordMinimumLowerCase(length);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "setPasswordMinimumLowerCase() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    /**
     * Forwards the minimum non-letter count unchanged.
     */
    @Override
    public void setPasswordMinimumNonLetter(int length) throws AfexException {
        interrogateService();
        try {
            m_Service.setPasswordMinimumNonLetter(length);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "setPasswordMinimumNonLetter() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    /**
     * Forwards the minimum numeric count unchanged.
     */
    @Override
    public void setPasswordMinimumNumeric(int length) throws AfexException {
        interrogateService();
        try {
            m_Service.setPasswordMinimumNumeric(length);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "setPasswordMinimumNumeric() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    /**
     * Forwards the minimum symbol count unchanged.
     */
    @Override
    public void setPasswordMinimumSymbols(int length) throws AfexException {
        interrogateService();
        try {
            m_Service.setPasswordMinimumSymbols(length);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "setPasswordMinimumSymbols() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    /**
     * Forwards the minimum upper-case count unchanged.
     */
    @Override
    public void setPasswordMinimumUpperCase(int length) throws AfexException {
        interrogateService();
        try {
            m_Service.setPasswordMinimumUpperCase(length);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "setPasswordMinimumUpperCase() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    /**
     * The quality code is passed through as an int; its set of valid values is not checked here.
     */
    @Override
    public void setPasswordQuality(int quality) throws AfexException {
        interrogateService();
        try {
            m_Service.setPasswordQuality(quality);
        } catch (RemoteException e) {
            Logger.error(TAG, "setPasswordQuality() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

    }

    /**
     * Sends the pattern without local validation; validatePasswordPattern is a separate remote
     * call a caller can make first.
     */
    @Override
    public boolean setRequiredPasswordPattern(String requiredStringPattern)
            throws AfexException {
        boolean isOperationSucceeded = false;

        interrogateService();
        try {
            isOperationSucceeded = m_Service
                    .setRequiredPasswordPattern(requiredStringPattern);
        } catch (RemoteException e) {
            Logger.error(TAG, "setRequiredPasswordPattern() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return isOperationSucceeded;
    }

    /**
     * Returns the service's int result unchanged; this class attaches no meaning to particular
     * values.
     */
    @Override
    public int setStorageEncryption(boolean isEnabled) throws AfexException {
        int result = 0;

        interrogateService();
        try {
            result = m_Service.setStorageEncryption(isEnabled);
        } catch (RemoteException e) {
            Logger.error(TAG, "setStorageEncryption() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return result;
    }

    /**
     * Distinct from setStorageEncryption: this one takes no argument and returns a boolean success
     * flag from the service.
     */
    @Override
    public boolean startStorageEncryption() throws AfexException {
        boolean isOperationSucceeded = false;

        interrogateService();
        try {
            isOperationSucceeded = m_Service.startStorageEncryption();
        } catch (RemoteException e) {
            Logger.error(TAG, "startStorageEncryption() Exception="
                    + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return isOperationSucceeded;
    }

    /**
     * Returns the string the service computes for the given input, passed back without inspection.
     */
    @Override
    public String validatePasswordPattern(String requiredStringPattern)
            throws AfexException {
        String expression = null;

        interrogateService();
        try {
            expression = m_Service
                    .validatePasswordPattern(requiredStringPattern);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "validatePasswordPattern() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return expression;
    }

    /**
     * Same as validatePasswordPattern, plus a UserHandle that is forwarded without being read
     * here.
     */
    @Override
    public String validatePasswordPatternForUser(String requiredStringPattern,
                                                 UserHandle userHandle) throws AfexException {
        String expression = null;

        interrogateService();
        try {
            expression = m_Service.validatePasswordPatternForUser(
                    requiredStringPattern, userHandle);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "validatePasswordPatternForUser() Exception="
                            + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return expression;
    }

    /**
     * Returns the service's string for the given sequence as is.
     */
    @Override
    public String validatePasswordSequence(String sequence)
            throws AfexException {
        String expression = null;

        interrogateService();
        try {
            expression = m_Service.validatePasswordSequence(sequence);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "validatePasswordSequence() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return expression;
    }

    /**
     * Per-user form of validatePasswordSequence; the UserHandle goes to the service untouched.
     */
    @Override
    public String validatePasswordSequenceForUser(String sequence,
                                                  UserHandle userHandle) throws AfexException {
        String expression = null;

        interrogateService();
        try {
            expression = m_Service.validatePasswordSequenceForUser(sequence,
                    userHandle);
        } catch (RemoteException e) {
            Logger.error(TAG,
                    "validatePasswordSequenceForUser() Exception="
                            + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }

        return expression;
    }

    /**
     * Forwards the flags unchanged, and like every call here runs the probe first, so a dead proxy
     * is replaced before the request is sent.
     */
    @Override
    public void wipeData(int flags) throws AfexException {
        interrogateService();
        try {
            m_Service.wipeData(flags);
        } catch (RemoteException e) {
            Logger.error(TAG, "wipeData() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

}
