package com.torlezo.android.interfaces;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.UserHandle;

/**
 * AfexAdminService: the calls of the Afex ROM service "afex_afexadmin".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface IAfexAdminService extends IInterface {

    /**
     * Written first into every call's data parcel and checked by enforceInterface on the service
     * side. It is also the reply to the interface query. Both processes must use exactly this
     * string.
     */
    String DESCRIPTOR = "com.torlezo.android.interfaces.IAfexAdminService";

    boolean interrogateService() throws RemoteException;

    /**
     * May return null, since a null result crosses as a lone 0 and is read back as null.
     */
    ComponentName getActiveAdmin() throws RemoteException;

    int getActivePasswordQuality() throws RemoteException;

    Bitmap getLockViewIcon() throws RemoteException;

    String getLockViewText() throws RemoteException;

    int getPasswordMaximumLetterSequence() throws RemoteException;

    int getPasswordMaximumNumericSequence() throws RemoteException;

    int getPasswordMaximumSymbolSequence() throws RemoteException;

    String getRequiredPasswordPattern() throws RemoteException;

    boolean isActivePasswordSufficient() throws RemoteException;

    boolean isCameraDisabled() throws RemoteException;

    boolean isLocked() throws RemoteException;

    boolean isPasswordChangeEnforced() throws RemoteException;

    void lockNow() throws RemoteException;

    /**
     * The reserved int is passed through to the service unchanged, after the password.
     */
    boolean resetPassword(String password, int reserved) throws RemoteException;

    void setCameraDisabled(boolean isDisabled) throws RemoteException;

    /**
     * A null bitmap is allowed on the wire. It crosses as a lone 0 and arrives as null.
     */
    boolean setLockViewIcon(Bitmap bm) throws RemoteException;

    boolean setLockViewText(String text) throws RemoteException;

    void setMaximumFailedPasswordsForWipe(int maxFailedPasswords) throws RemoteException;

    /**
     * Sent as a 64-bit long on the wire.
     */
    void setMaximumTimeToLock(long timeInMs) throws RemoteException;

    boolean setPasswordChangeEnforced(boolean isEnforced) throws RemoteException;

    void setPasswordExpirationTimeout(long timeout) throws RemoteException;

    void setPasswordHistoryLength(int length) throws RemoteException;

    boolean setPasswordMaximumLetterSequence(int maxLength) throws RemoteException;

    boolean setPasswordMaximumNumericSequence(int maxLength) throws RemoteException;

    boolean setPasswordMaximumSymbolSequence(int maxLength) throws RemoteException;

    void setPasswordMinimumLength(int length) throws RemoteException;

    void setPasswordMinimumLetters(int length) throws RemoteException;

    void setPasswordMinimumLowerCase(int length) throws RemoteException;

    void setPasswordMinimumNonLetter(int length) throws RemoteException;

    void setPasswordMinimumNumeric(int length) throws RemoteException;

    void setPasswordMinimumSymbols(int length) throws RemoteException;

    void setPasswordMinimumUpperCase(int length) throws RemoteException;

    void setPasswordQuality(int quality) throws RemoteException;

    boolean setRequiredPasswordPattern(String requiredPasswordPattern) throws RemoteException;

    /**
     * Returns an int, not a boolean, and the value crosses unchanged.
     */
    int setStorageEncryption(boolean isEncryptionEnabled) throws RemoteException;

    boolean startStorageEncryption() throws RemoteException;

    /**
     * The result crosses with writeString, so a null result from the service reaches the caller as
     * null.
     */
    String validatePasswordPattern(String password) throws RemoteException;

    /**
     * The user handle is written with a presence marker, so null is carried through to the
     * service.
     */
    String validatePasswordPatternForUser(String password, UserHandle userHandle) throws RemoteException;

    String validatePasswordSequence(String password) throws RemoteException;

    String validatePasswordSequenceForUser(String password, UserHandle userHandle) throws RemoteException;

    void wipeData(int flag) throws RemoteException;

    /**
     * Service side: a subclass supplies the methods, and onTransact turns each incoming code back
     * into a call, reading the arguments in the same order the Proxy writes them.
     */
    abstract class Stub extends Binder implements IAfexAdminService {

        /**
         * Call codes are matched by number alone between the two processes, so the Proxy and the
         * Stub must share this exact table. Adding a method at the end keeps every existing code.
         * Inserting one in the middle shifts every later code by one, so that a call would run a
         * different method on a service built with the other numbering.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getActiveAdmin = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getActivePasswordQuality = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getLockViewIcon = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getLockViewText = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getPasswordMaximumLetterSequence = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getPasswordMaximumNumericSequence = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getPasswordMaximumSymbolSequence = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getRequiredPasswordPattern = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isActivePasswordSufficient = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isCameraDisabled = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_isLocked = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isPasswordChangeEnforced = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_lockNow = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_resetPassword = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setCameraDisabled = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_setLockViewIcon = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setLockViewText = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setMaximumFailedPasswordsForWipe = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setMaximumTimeToLock = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_setPasswordChangeEnforced = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setPasswordExpirationTimeout = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_setPasswordHistoryLength = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_setPasswordMaximumLetterSequence = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_setPasswordMaximumNumericSequence = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_setPasswordMaximumSymbolSequence = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_setPasswordMinimumLength = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_setPasswordMinimumLetters = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_setPasswordMinimumLowerCase = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_setPasswordMinimumNonLetter = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_setPasswordMinimumNumeric = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_setPasswordMinimumSymbols = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_setPasswordMinimumUpperCase = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_setPasswordQuality = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_setRequiredPasswordPattern = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_setStorageEncryption = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_startStorageEncryption = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_validatePasswordPattern = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_validatePasswordPatternForUser = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_validatePasswordSequence = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_validatePasswordSequenceForUser = IBinder.FIRST_CALL_TRANSACTION + 40;
        /**
         * FIRST_CALL_TRANSACTION is 1, so this last code is 1 + 41 = 42. The table covers 42
         * methods, codes 1 through 42, with no gaps.
         */
        static final int TRANSACTION_wipeData = IBinder.FIRST_CALL_TRANSACTION + 41;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface return it for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAfexAdminService asInterface(IBinder obj) {
            if (obj == null) {
                // A null binder yields null rather than a Proxy, so callers must check the result
                // before use.
                return null;
            }
            // In the service's own process this finds the Stub registered by attachInterface and
            // returns it directly, so calls skip parceling entirely. Any other binder, including
            // one for a different interface, gets a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAfexAdminService) {
                return (IAfexAdminService) iin;
            }
            // The Proxy is created without checking that the remote side implements this
            // interface. A mismatch only shows on the first call, when enforceInterface rejects
            // the token.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, which is what lets asInterface hand back the local
            // object in the same process.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface query is answered before enforceInterface runs because that request
            // carries no interface token. It is the one code that must succeed without one. The
            // reply holds only the descriptor string, with no exception marker in front of it.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the user call range, such as ping or dump requests, are handed to
            // Binder unchanged. This keeps the framework's built-in transactions working and keeps
            // them from reaching the token check below, which they would fail.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Every call code must find the descriptor token first in the data parcel, as the
            // Proxy writes it. On a mismatch enforceInterface throws a SecurityException before
            // any argument is read or any method runs. Changing DESCRIPTOR on only one side
            // therefore makes every call fail here.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    // The exception marker always goes first, followed by the result. The Proxy
                    // reads the marker with readException before it reads any value, so writing
                    // the result first would misalign the reply.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getActiveAdmin: {
                    ComponentName result = getActiveAdmin();
                    reply.writeNoException();
                    // Return values are written with PARCELABLE_WRITE_RETURN_VALUE, which tells
                    // the object it is being written as a result. The Proxy's own writes of
                    // arguments pass 0 instead. A null result is sent as a lone 0, and the Proxy
                    // turns it back into null.
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getActivePasswordQuality: {
                    int result = getActivePasswordQuality();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getLockViewIcon: {
                    Bitmap result = getLockViewIcon();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getLockViewText: {
                    String result = getLockViewText();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getPasswordMaximumLetterSequence: {
                    int result = getPasswordMaximumLetterSequence();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getPasswordMaximumNumericSequence: {
                    int result = getPasswordMaximumNumericSequence();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getPasswordMaximumSymbolSequence: {
                    int result = getPasswordMaximumSymbolSequence();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getRequiredPasswordPattern: {
                    String result = getRequiredPasswordPattern();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_isActivePasswordSufficient: {
                    boolean result = isActivePasswordSufficient();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isCameraDisabled: {
                    boolean result = isCameraDisabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isLocked: {
                    boolean result = isLocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPasswordChangeEnforced: {
                    boolean result = isPasswordChangeEnforced();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_lockNow: {
                    lockNow();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resetPassword: {
                    // Arguments are read in the order the Proxy writes them: first the string,
                    // then the int. Swapping either side's order would hand each value to the
                    // wrong parameter.
                    String _password = data.readString();
                    int _reserved = data.readInt();
                    boolean result = resetPassword(_password, _reserved);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setCameraDisabled: {
                    // Booleans travel as an int. The Proxy writes 1 or 0, and any nonzero value
                    // read here counts as true.
                    boolean _isDisabled = data.readInt() != 0;
                    setCameraDisabled(_isDisabled);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLockViewIcon: {
                    // A presence int precedes the bitmap. When the Proxy was given null, only a 0
                    // is read here, and the method receives null.
                    Bitmap _bm = _Parcel.readTypedObject(data, Bitmap.CREATOR);
                    boolean result = setLockViewIcon(_bm);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setLockViewText: {
                    String _text = data.readString();
                    boolean result = setLockViewText(_text);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setMaximumFailedPasswordsForWipe: {
                    int _maxFailedPasswords = data.readInt();
                    setMaximumFailedPasswordsForWipe(_maxFailedPasswords);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMaximumTimeToLock: {
                    // Time values cross as 64-bit longs, read with readLong to match writeLong, so
                    // no range is lost on the way.
                    long _timeInMs = data.readLong();
                    setMaximumTimeToLock(_timeInMs);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPasswordChangeEnforced: {
                    boolean _isEnforced = data.readInt() != 0;
                    boolean result = setPasswordChangeEnforced(_isEnforced);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPasswordExpirationTimeout: {
                    long _timeout = data.readLong();
                    setPasswordExpirationTimeout(_timeout);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPasswordHistoryLength: {
                    int _length = data.readInt();
                    setPasswordHistoryLength(_length);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPasswordMaximumLetterSequence: {
                    int _maxLength = data.readInt();
                    boolean result = setPasswordMaximumLetterSequence(_maxLength);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPasswordMaximumNumericSequence: {
                    int _maxLength = data.readInt();
                    boolean result = setPasswordMaximumNumericSequence(_maxLength);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPasswordMaximumSymbolSequence: {
                    int _maxLength = data.readInt();
                    boolean result = setPasswordMaximumSymbolSequence(_maxLength);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPasswordMinimumLength: {
                    int _length = data.readInt();
                    setPasswordMinimumLength(_length);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPasswordMinimumLetters: {
                    int _length = data.readInt();
                    setPasswordMinimumLetters(_length);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPasswordMinimumLowerCase: {
                    int _length = data.readInt();
                    setPasswordMinimumLowerCase(_length);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPasswordMinimumNonLetter: {
                    int _length = data.readInt();
                    setPasswordMinimumNonLetter(_length);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPasswordMinimumNumeric: {
                    int _length = data.readInt();
                    setPasswordMinimumNumeric(_length);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPasswordMinimumSymbols: {
                    int _length = data.readInt();
                    setPasswordMinimumSymbols(_length);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPasswordMinimumUpperCase: {
                    int _length = data.readInt();
                    setPasswordMinimumUpperCase(_length);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPasswordQuality: {
                    int _quality = data.readInt();
                    setPasswordQuality(_quality);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRequiredPasswordPattern: {
                    String _requiredPasswordPattern = data.readString();
                    boolean result = setRequiredPasswordPattern(_requiredPasswordPattern);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setStorageEncryption: {
                    boolean _isEncryptionEnabled = data.readInt() != 0;
                    // This result crosses as a raw int rather than a 1-or-0 boolean, so every
                    // value the service returns reaches the caller unchanged.
                    int result = setStorageEncryption(_isEncryptionEnabled);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_startStorageEncryption: {
                    boolean result = startStorageEncryption();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_validatePasswordPattern: {
                    String _password = data.readString();
                    String result = validatePasswordPattern(_password);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_validatePasswordPatternForUser: {
                    String _password = data.readString();
                    // The user handle follows the password in the same order the Proxy writes
                    // them. A null handle arrives as null and is passed on as is.
                    UserHandle _userHandle = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    String result = validatePasswordPatternForUser(_password, _userHandle);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_validatePasswordSequence: {
                    String _password = data.readString();
                    String result = validatePasswordSequence(_password);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_validatePasswordSequenceForUser: {
                    String _password = data.readString();
                    UserHandle _userHandle = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    String result = validatePasswordSequenceForUser(_password, _userHandle);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_wipeData: {
                    int _flag = data.readInt();
                    wipeData(_flag);
                    reply.writeNoException();
                    return true;
                }
                // Codes inside the call range that match no method reach Binder's own handling
                // rather than any method here.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side: each method writes the token and its arguments, blocks on transact, checks
         * the exception marker, then reads the result before recycling both parcels.
         */
        private static class Proxy implements IAfexAdminService {
            /**
             * The remote binder supplied to asInterface. Every call is sent through it, and
             * asBinder returns it, so the Proxy and that binder identify the same service.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean interrogateService() throws RemoteException {
                // Both parcels come from the shared pool and must go back to it exactly once. The
                // finally block does this on every path, including when transact or readException
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a synchronous call: the calling thread blocks until the
                    // service has written its reply. FLAG_ONEWAY would return at once with an
                    // empty reply, and the readException and readInt below would then have nothing
                    // to read.
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // If the service side wrote an exception instead of the no-exception marker,
                    // readException rethrows it here, in the caller's thread. In that case no
                    // result is read.
                    reply.readException();
                    // The return expression reads from reply before the finally block recycles it.
                    // Moving the read after the recycle would read from a parcel already given
                    // back to the pool.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ComponentName getActiveAdmin() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getActiveAdmin, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ComponentName.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getActivePasswordQuality() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getActivePasswordQuality, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bitmap getLockViewIcon() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLockViewIcon, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, Bitmap.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getLockViewText() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLockViewText, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPasswordMaximumLetterSequence() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPasswordMaximumLetterSequence, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPasswordMaximumNumericSequence() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPasswordMaximumNumericSequence, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPasswordMaximumSymbolSequence() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPasswordMaximumSymbolSequence, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getRequiredPasswordPattern() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getRequiredPasswordPattern, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isActivePasswordSufficient() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isActivePasswordSufficient, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isCameraDisabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isCameraDisabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isLocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPasswordChangeEnforced() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPasswordChangeEnforced, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void lockNow() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_lockNow, data, reply, 0);
                    // Calls with no result still wait for the reply and check its marker. This way
                    // a failure on the service side reaches the caller instead of being lost.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean resetPassword(String password, int reserved) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(password);
                    data.writeInt(reserved);
                    mRemote.transact(Stub.TRANSACTION_resetPassword, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setCameraDisabled(boolean isDisabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isDisabled ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setCameraDisabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setLockViewIcon(Bitmap bm) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments are written with flags 0, unlike return values on the service
                    // side. A null bitmap is sent as a lone 0.
                    _Parcel.writeTypedObject(data, bm, 0);
                    mRemote.transact(Stub.TRANSACTION_setLockViewIcon, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setLockViewText(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(text);
                    mRemote.transact(Stub.TRANSACTION_setLockViewText, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMaximumFailedPasswordsForWipe(int maxFailedPasswords) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(maxFailedPasswords);
                    mRemote.transact(Stub.TRANSACTION_setMaximumFailedPasswordsForWipe, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMaximumTimeToLock(long timeInMs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(timeInMs);
                    mRemote.transact(Stub.TRANSACTION_setMaximumTimeToLock, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPasswordChangeEnforced(boolean isEnforced) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isEnforced ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setPasswordChangeEnforced, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPasswordExpirationTimeout(long timeout) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(timeout);
                    mRemote.transact(Stub.TRANSACTION_setPasswordExpirationTimeout, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPasswordHistoryLength(int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(length);
                    mRemote.transact(Stub.TRANSACTION_setPasswordHistoryLength, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPasswordMaximumLetterSequence(int maxLength) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(maxLength);
                    mRemote.transact(Stub.TRANSACTION_setPasswordMaximumLetterSequence, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPasswordMaximumNumericSequence(int maxLength) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(maxLength);
                    mRemote.transact(Stub.TRANSACTION_setPasswordMaximumNumericSequence, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPasswordMaximumSymbolSequence(int maxLength) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(maxLength);
                    mRemote.transact(Stub.TRANSACTION_setPasswordMaximumSymbolSequence, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPasswordMinimumLength(int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(length);
                    mRemote.transact(Stub.TRANSACTION_setPasswordMinimumLength, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPasswordMinimumLetters(int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(length);
                    mRemote.transact(Stub.TRANSACTION_setPasswordMinimumLetters, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPasswordMinimumLowerCase(int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(length);
                    mRemote.transact(Stub.TRANSACTION_setPasswordMinimumLowerCase, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPasswordMinimumNonLetter(int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(length);
                    mRemote.transact(Stub.TRANSACTION_setPasswordMinimumNonLetter, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPasswordMinimumNumeric(int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(length);
                    mRemote.transact(Stub.TRANSACTION_setPasswordMinimumNumeric, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPasswordMinimumSymbols(int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(length);
                    mRemote.transact(Stub.TRANSACTION_setPasswordMinimumSymbols, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPasswordMinimumUpperCase(int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(length);
                    mRemote.transact(Stub.TRANSACTION_setPasswordMinimumUpperCase, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPasswordQuality(int quality) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(quality);
                    mRemote.transact(Stub.TRANSACTION_setPasswordQuality, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setRequiredPasswordPattern(String requiredPasswordPattern) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(requiredPasswordPattern);
                    mRemote.transact(Stub.TRANSACTION_setRequiredPasswordPattern, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setStorageEncryption(boolean isEncryptionEnabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isEncryptionEnabled ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setStorageEncryption, data, reply, 0);
                    reply.readException();
                    // Read as a plain int to match the service side's writeInt. It is not folded
                    // into a boolean like the other results.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean startStorageEncryption() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_startStorageEncryption, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String validatePasswordPattern(String password) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(password);
                    mRemote.transact(Stub.TRANSACTION_validatePasswordPattern, data, reply, 0);
                    reply.readException();
                    // readString returns null when the service wrote null, so callers get whatever
                    // the service returned, null included.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String validatePasswordPatternForUser(String password, UserHandle userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(password);
                    // The handle is written after the password, in the same order the Stub reads
                    // them.
                    _Parcel.writeTypedObject(data, userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_validatePasswordPatternForUser, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String validatePasswordSequence(String password) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(password);
                    mRemote.transact(Stub.TRANSACTION_validatePasswordSequence, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String validatePasswordSequenceForUser(String password, UserHandle userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(password);
                    _Parcel.writeTypedObject(data, userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_validatePasswordSequenceForUser, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void wipeData(int flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_wipeData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }

    /**
     * Parcel helpers shared by Proxy and Stub: an object is preceded by 1, a null is a lone 0; a
     * list is its size (-1 for null) followed by its objects.
     */
    class _Parcel {
        /**
         * Reads the presence int that writeTypedObject puts first. Any nonzero value means an
         * object follows and is built by the creator; 0 means null, and nothing more is consumed.
         */
        static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        /**
         * Writes a presence int ahead of the object so the reader can tell null from a present
         * object. The object's own fields follow only when the marker is 1.
         */
        static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int flags) {
            if (value == null) {
                parcel.writeInt(0);
                return;
            }
            parcel.writeInt(1);
            value.writeToParcel(parcel, flags);
        }

        /**
         * For a two-element list [a, null], this writes 2, then 1 followed by a's fields, then 0.
         * An empty list writes just 0, and null writes -1, so a reader can tell an empty list from
         * a null one.
         */
        static <T extends Parcelable> void writeTypedList(Parcel parcel, java.util.List<T> list, int flags) {
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }
            parcel.writeInt(list.size());
            for (T value : list) {
                writeTypedObject(parcel, value, flags);
            }
        }

        /**
         * Maps a null name to null. Enum.valueOf throws IllegalArgumentException for a name that
         * is not a constant of the given type.
         */
        static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
            return name != null ? Enum.valueOf(type, name) : null;
        }
    }
}
