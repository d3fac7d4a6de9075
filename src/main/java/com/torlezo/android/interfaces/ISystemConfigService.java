package com.torlezo.android.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.UserHandle;
import java.util.List;

/**
 * SystemConfigService: the calls of the Afex ROM service "afex_systemconfig".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface ISystemConfigService extends IInterface {

    /**
     * Every proxy call writes this string as its token, and the Stub's enforceInterface compares
     * it, so the client build and the service build must agree on it exactly. asInterface also
     * uses it as the key to find a Stub living in the caller's own process.
     */
    String DESCRIPTOR = "com.torlezo.android.interfaces.ISystemConfigService";

    /**
     * Like every call here, a transport failure arrives as RemoteException rather than false. A
     * false result therefore always means the service answered with 0.
     */
    boolean interrogateService() throws RemoteException;

    boolean clearDefaultLauncher() throws RemoteException;

    /**
     * filePath crosses as a string and may be null. The Stub passes whatever arrives, null
     * included, to the implementation.
     */
    boolean deleteFilePermanent(String filePath) throws RemoteException;

    /**
     * This is the only void call besides none in the getters: the reply holds just the exception
     * marker, so the caller learns of success only by the absence of an exception.
     */
    void disableStatusBar(int disableFlag) throws RemoteException;

    /**
     * May return null, which is carried as a lone 0 after the exception marker.
     */
    UserHandle getAfexCallingUserHandleWallpaper() throws RemoteException;

    String getCustomNtpServer() throws RemoteException;

    String getDateFormat() throws RemoteException;

    String getDefaultInputMethod() throws RemoteException;

    String getDefaultLauncher() throws RemoteException;

    /**
     * A null list and an empty list stay distinct across the call. Null is sent as a count of -1
     * and read back as null; an empty list is sent as 0 and read back empty.
     */
    List<String> getEnabledInputMethodList() throws RemoteException;

    /**
     * Returns null or a descriptor received through the reply. Nothing in the proxy closes it, so
     * the caller owns it and must close it.
     */
    ParcelFileDescriptor getFilePermanent(String filePath) throws RemoteException;

    List<String> getInputMethodSubtypeList() throws RemoteException;

    String getLocale() throws RemoteException;

    /**
     * The int passes through unchanged in both directions. Its values are defined by the
     * implementation and are not checked by the transport.
     */
    int getLocationProviderMode() throws RemoteException;

    String getPermanentSettings(String key) throws RemoteException;

    String getSelectedInputMethodSubtype() throws RemoteException;

    /**
     * Returned as a raw int, like the flag given to disableStatusBar. No bits are interpreted on
     * either side of the transport.
     */
    int getStatusBarDisabledItems() throws RemoteException;

    String getTimeZone() throws RemoteException;

    /**
     * year, month and day are plain ints written in this order. No range or calendar check happens
     * in the transport, so a month of 13 reaches the implementation as 13.
     */
    boolean inDaylightTime(int year, int month, int day) throws RemoteException;

    boolean is24HourFormat() throws RemoteException;

    boolean isAirplaneModeBlocked() throws RemoteException;

    boolean isAirplaneModeEnabled() throws RemoteException;

    boolean isAirplaneModeStateChangeBlocked() throws RemoteException;

    boolean isAutoDateTimeEnabled() throws RemoteException;

    boolean isAutoRestoreBlocked() throws RemoteException;

    boolean isAutoSyncBlocked() throws RemoteException;

    boolean isAutoSyncWhileRoamingBlocked() throws RemoteException;

    boolean isAutomaticTimeZoneEnabled() throws RemoteException;

    boolean isBackupBlocked() throws RemoteException;

    boolean isClipboardBlocked() throws RemoteException;

    /**
     * userHandle may be null. It is then sent as a lone 0, and the implementation receives null.
     */
    boolean isClipboardBlockedForUser(UserHandle userHandle) throws RemoteException;

    boolean isCrashReportBlocked() throws RemoteException;

    boolean isCrashReportBlockedForUser(UserHandle userHandle) throws RemoteException;

    boolean isDateTimeChangeBlocked() throws RemoteException;

    boolean isDateTimeChangeBlockedForUser(UserHandle userHandle) throws RemoteException;

    boolean isFactoryResetBlocked() throws RemoteException;

    boolean isLocationProviderBlocked() throws RemoteException;

    boolean isLocationProviderBlockedForUser(UserHandle userHandle) throws RemoteException;

    boolean isLocationProviderEnabled(String provider) throws RemoteException;

    boolean isLocationStateChangeBlocked() throws RemoteException;

    boolean isLocationStateChangeBlockedForUser(UserHandle userHandle) throws RemoteException;

    boolean isLockPatternVisibilityBlocked() throws RemoteException;

    boolean isLockPatternVisible() throws RemoteException;

    boolean isMultiUserBlocked() throws RemoteException;

    boolean isOtaBlocked() throws RemoteException;

    boolean isPasswordVisible() throws RemoteException;

    boolean isPreferredAppChangeBlocked(String packageName) throws RemoteException;

    /**
     * packageName is written before userHandle, and the Stub reads them in that same order.
     */
    boolean isPreferredAppChangeBlockedForUser(String packageName, UserHandle userHandle) throws RemoteException;

    boolean isRecentAppsDialogBlocked() throws RemoteException;

    boolean isRecentAppsDialogBlockedForUser(UserHandle userHandle) throws RemoteException;

    boolean isSafeModeBlocked() throws RemoteException;

    boolean isScreenshotBlocked() throws RemoteException;

    boolean set24HourFormat(boolean state) throws RemoteException;

    boolean setAirplaneModeBlocked(boolean isBlocked) throws RemoteException;

    boolean setAirplaneModeEnabled(boolean state) throws RemoteException;

    boolean setAirplaneModeStateChangeBlocked(boolean block) throws RemoteException;

    boolean setAutoDateTime(boolean block) throws RemoteException;

    boolean setAutoRestoreBlocked(boolean isBlocked) throws RemoteException;

    boolean setAutoSyncWhileRoamingBlocked(boolean isBlocked) throws RemoteException;

    boolean setAutomaticTimeZone(boolean state) throws RemoteException;

    boolean setBackupBlocked(boolean isBlocked) throws RemoteException;

    boolean setBootanimation(String absoluteFilePath) throws RemoteException;

    boolean setClipboardBlocked(boolean block) throws RemoteException;

    boolean setCrashReportBlocked(boolean block) throws RemoteException;

    boolean setCustomNtpServer(String ntpServerUrl) throws RemoteException;

    boolean setDate(int year, int month, int day) throws RemoteException;

    boolean setDateFormat(String format) throws RemoteException;

    boolean setDateTimeChangeBlocked(boolean block) throws RemoteException;

    boolean setDefaultInputMethod(String inputMethodId) throws RemoteException;

    boolean setDefaultLauncher(String appPackageName) throws RemoteException;

    /**
     * subtypeIds may be null and arrives as null. An empty list arrives as an empty list.
     */
    boolean setEnabledInputMethodList(String inputMethodId, List<String> subtypeIds) throws RemoteException;

    boolean setFactoryResetBlocked(boolean state) throws RemoteException;

    /**
     * Returns a descriptor the same way getFilePermanent does, and the caller owns it in the same
     * way.
     */
    ParcelFileDescriptor setFilePermanent(String filePath) throws RemoteException;

    /**
     * The three strings sit in fixed positions. Because all share one type, a reordering on one
     * side would silently swap the values instead of failing.
     */
    boolean setLocale(String language, String country, String variant) throws RemoteException;

    boolean setLocationProviderBlocked(boolean isBlocked) throws RemoteException;

    boolean setLocationProviderEnabled(String provider, boolean state) throws RemoteException;

    boolean setLocationProviderMode(int mode) throws RemoteException;

    boolean setLocationStateChangeBlocked(boolean block) throws RemoteException;

    boolean setLockPatternVisibilityBlocked(boolean isBlocked) throws RemoteException;

    boolean setLockPatternVisible(boolean state) throws RemoteException;

    boolean setMultiUserBlocked(boolean state) throws RemoteException;

    boolean setOtaBlocked(boolean block) throws RemoteException;

    boolean setPasswordVisible(boolean isBlocked) throws RemoteException;

    /**
     * key is written first and the second string after it. Either may be null.
     */
    boolean setPermanentSettings(String key, String appTransactionLogs) throws RemoteException;

    boolean setRecentAppsDialogBlocked(boolean isBlocked) throws RemoteException;

    boolean setSafeModeBlocked(boolean isBlocked) throws RemoteException;

    boolean setScreenshotBlocked(boolean state) throws RemoteException;

    boolean setSelectedInputMethodSubtype(String inputMethodId, String subtypeId) throws RemoteException;

    /**
     * hour is sent before minutes. Both are raw ints with no range check in the transport.
     */
    boolean setTime(int hour, int minutes) throws RemoteException;

    boolean setTimeZone(String timezone) throws RemoteException;

    boolean setWallpaper(String absoluteFilePath) throws RemoteException;

    /**
     * Service side. The implementation extends this class, and onTransact turns each incoming
     * parcel into a call on it. Remote calls arrive on the binder thread pool of the service
     * process, so the implementation may be entered by several threads at once.
     */
    abstract class Stub extends Binder implements ISystemConfigService {

        /**
         * FIRST_CALL_TRANSACTION is 1, so the codes run from 1 for interrogateService to 91 for
         * setWallpaper. They follow the declaration order: interrogateService first, then every
         * other call sorted by name. Slotting a new call in by name would shift every later code
         * and make an older peer run the wrong method, so new calls take 92 and up.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_clearDefaultLauncher = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_deleteFilePermanent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_disableStatusBar = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getAfexCallingUserHandleWallpaper = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getCustomNtpServer = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getDateFormat = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getDefaultInputMethod = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getDefaultLauncher = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getEnabledInputMethodList = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getFilePermanent = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getInputMethodSubtypeList = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getLocale = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getLocationProviderMode = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getPermanentSettings = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getSelectedInputMethodSubtype = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getStatusBarDisabledItems = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getTimeZone = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_inDaylightTime = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_is24HourFormat = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_isAirplaneModeBlocked = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_isAirplaneModeEnabled = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_isAirplaneModeStateChangeBlocked = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_isAutoDateTimeEnabled = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_isAutoRestoreBlocked = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_isAutoSyncBlocked = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_isAutoSyncWhileRoamingBlocked = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_isAutomaticTimeZoneEnabled = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_isBackupBlocked = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_isClipboardBlocked = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_isClipboardBlockedForUser = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_isCrashReportBlocked = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_isCrashReportBlockedForUser = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_isDateTimeChangeBlocked = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_isDateTimeChangeBlockedForUser = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_isFactoryResetBlocked = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_isLocationProviderBlocked = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_isLocationProviderBlockedForUser = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_isLocationProviderEnabled = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_isLocationStateChangeBlocked = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_isLocationStateChangeBlockedForUser = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_isLockPatternVisibilityBlocked = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_isLockPatternVisible = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_isMultiUserBlocked = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_isOtaBlocked = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_isPasswordVisible = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_isPreferredAppChangeBlocked = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_isPreferredAppChangeBlockedForUser = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_isRecentAppsDialogBlocked = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_isRecentAppsDialogBlockedForUser = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_isSafeModeBlocked = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_isScreenshotBlocked = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_set24HourFormat = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_setAirplaneModeBlocked = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_setAirplaneModeEnabled = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_setAirplaneModeStateChangeBlocked = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_setAutoDateTime = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_setAutoRestoreBlocked = IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_setAutoSyncWhileRoamingBlocked = IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION_setAutomaticTimeZone = IBinder.FIRST_CALL_TRANSACTION + 59;
        static final int TRANSACTION_setBackupBlocked = IBinder.FIRST_CALL_TRANSACTION + 60;
        static final int TRANSACTION_setBootanimation = IBinder.FIRST_CALL_TRANSACTION + 61;
        static final int TRANSACTION_setClipboardBlocked = IBinder.FIRST_CALL_TRANSACTION + 62;
        static final int TRANSACTION_setCrashReportBlocked = IBinder.FIRST_CALL_TRANSACTION + 63;
        static final int TRANSACTION_setCustomNtpServer = IBinder.FIRST_CALL_TRANSACTION + 64;
        static final int TRANSACTION_setDate = IBinder.FIRST_CALL_TRANSACTION + 65;
        static final int TRANSACTION_setDateFormat = IBinder.FIRST_CALL_TRANSACTION + 66;
        static final int TRANSACTION_setDateTimeChangeBlocked = IBinder.FIRST_CALL_TRANSACTION + 67;
        static final int TRANSACTION_setDefaultInputMethod = IBinder.FIRST_CALL_TRANSACTION + 68;
        static final int TRANSACTION_setDefaultLauncher = IBinder.FIRST_CALL_TRANSACTION + 69;
        static final int TRANSACTION_setEnabledInputMethodList = IBinder.FIRST_CALL_TRANSACTION + 70;
        static final int TRANSACTION_setFactoryResetBlocked = IBinder.FIRST_CALL_TRANSACTION + 71;
        static final int TRANSACTION_setFilePermanent = IBinder.FIRST_CALL_TRANSACTION + 72;
        static final int TRANSACTION_setLocale = IBinder.FIRST_CALL_TRANSACTION + 73;
        static final int TRANSACTION_setLocationProviderBlocked = IBinder.FIRST_CALL_TRANSACTION + 74;
        static final int TRANSACTION_setLocationProviderEnabled = IBinder.FIRST_CALL_TRANSACTION + 75;
        static final int TRANSACTION_setLocationProviderMode = IBinder.FIRST_CALL_TRANSACTION + 76;
        static final int TRANSACTION_setLocationStateChangeBlocked = IBinder.FIRST_CALL_TRANSACTION + 77;
        static final int TRANSACTION_setLockPatternVisibilityBlocked = IBinder.FIRST_CALL_TRANSACTION + 78;
        static final int TRANSACTION_setLockPatternVisible = IBinder.FIRST_CALL_TRANSACTION + 79;
        static final int TRANSACTION_setMultiUserBlocked = IBinder.FIRST_CALL_TRANSACTION + 80;
        static final int TRANSACTION_setOtaBlocked = IBinder.FIRST_CALL_TRANSACTION + 81;
        static final int TRANSACTION_setPasswordVisible = IBinder.FIRST_CALL_TRANSACTION + 82;
        static final int TRANSACTION_setPermanentSettings = IBinder.FIRST_CALL_TRANSACTION + 83;
        static final int TRANSACTION_setRecentAppsDialogBlocked = IBinder.FIRST_CALL_TRANSACTION + 84;
        static final int TRANSACTION_setSafeModeBlocked = IBinder.FIRST_CALL_TRANSACTION + 85;
        static final int TRANSACTION_setScreenshotBlocked = IBinder.FIRST_CALL_TRANSACTION + 86;
        static final int TRANSACTION_setSelectedInputMethodSubtype = IBinder.FIRST_CALL_TRANSACTION + 87;
        static final int TRANSACTION_setTime = IBinder.FIRST_CALL_TRANSACTION + 88;
        static final int TRANSACTION_setTimeZone = IBinder.FIRST_CALL_TRANSACTION + 89;
        /**
         * This is the highest code, 91. A Stub receiving 92 or above falls through to the default
         * branch.
         */
        static final int TRANSACTION_setWallpaper = IBinder.FIRST_CALL_TRANSACTION + 90;

        /**
         * Registering under DESCRIPTOR lets queryLocalInterface return this object, so callers in
         * the service process skip parcels entirely.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. The local Stub is returned as is. Any other binder becomes a
         * Proxy without a check of what it implements, so a binder for another interface is only
         * caught when enforceInterface rejects the first call.
         */
        public static ISystemConfigService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISystemConfigService) {
                return (ISystemConfigService) iin;
            }
            return new Proxy(obj);
        }

        /**
         * The Stub is its own binder. This is what a service hands out to clients.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads the arguments in exactly the order the matching Proxy method wrote them.
         * Parcels carry no field names, so any mismatch reads wrong values rather than failing,
         * and a mismatch between an int and a string corrupts everything after it.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query carries no interface token, so it is answered before
            // enforceInterface would reject it.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the call range, such as ping or dump requests, belong to Binder's own
            // handling.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // This consumes the token at the head of the request. A mismatch throws
            // SecurityException before any argument is read or any method runs.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                // Each case writes the no-exception marker only after the implementation returns.
                // If the implementation throws, the marker is skipped, Binder puts the exception
                // into the reply, and the proxy's readException rethrows it in the client.
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearDefaultLauncher: {
                    boolean result = clearDefaultLauncher();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_deleteFilePermanent: {
                    // readString yields null when the proxy wrote null, so the implementation must
                    // accept a null path.
                    String _filePath = data.readString();
                    boolean result = deleteFilePermanent(_filePath);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_disableStatusBar: {
                    // The flag is forwarded unchanged. Its bits mean only what the implementation
                    // makes of them.
                    int _disableFlag = data.readInt();
                    disableStatusBar(_disableFlag);
                    // A void call still writes the marker, which the proxy's readException
                    // consumes. Nothing else follows it in the reply.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAfexCallingUserHandleWallpaper: {
                    UserHandle result = getAfexCallingUserHandleWallpaper();
                    reply.writeNoException();
                    // A null UserHandle becomes a lone 0, and any other value is preceded by 1.
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getCustomNtpServer: {
                    String result = getCustomNtpServer();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getDateFormat: {
                    String result = getDateFormat();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getDefaultInputMethod: {
                    String result = getDefaultInputMethod();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getDefaultLauncher: {
                    String result = getDefaultLauncher();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getEnabledInputMethodList: {
                    List<String> result = getEnabledInputMethodList();
                    reply.writeNoException();
                    // A null list is written as a count of -1, which the proxy's
                    // createStringArrayList turns back into null.
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getFilePermanent: {
                    String _filePath = data.readString();
                    ParcelFileDescriptor result = getFilePermanent(_filePath);
                    reply.writeNoException();
                    // With PARCELABLE_WRITE_RETURN_VALUE, a ParcelFileDescriptor closes its own
                    // descriptor once written. The implementation therefore hands over the
                    // descriptor it returns and must not use it afterwards.
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getInputMethodSubtypeList: {
                    List<String> result = getInputMethodSubtypeList();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getLocale: {
                    String result = getLocale();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getLocationProviderMode: {
                    int result = getLocationProviderMode();
                    reply.writeNoException();
                    // Written as the raw int, unlike the boolean results, so the proxy returns it
                    // without comparing it to 0.
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getPermanentSettings: {
                    String _key = data.readString();
                    String result = getPermanentSettings(_key);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getSelectedInputMethodSubtype: {
                    String result = getSelectedInputMethodSubtype();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getStatusBarDisabledItems: {
                    int result = getStatusBarDisabledItems();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getTimeZone: {
                    String result = getTimeZone();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_inDaylightTime: {
                    // The order is year, month, day, matching the proxy. All three are ints, so a
                    // swap on one side would go unnoticed.
                    int _year = data.readInt();
                    int _month = data.readInt();
                    int _day = data.readInt();
                    boolean result = inDaylightTime(_year, _month, _day);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_is24HourFormat: {
                    boolean result = is24HourFormat();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAirplaneModeBlocked: {
                    boolean result = isAirplaneModeBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAirplaneModeEnabled: {
                    boolean result = isAirplaneModeEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAirplaneModeStateChangeBlocked: {
                    boolean result = isAirplaneModeStateChangeBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAutoDateTimeEnabled: {
                    boolean result = isAutoDateTimeEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAutoRestoreBlocked: {
                    boolean result = isAutoRestoreBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAutoSyncBlocked: {
                    boolean result = isAutoSyncBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAutoSyncWhileRoamingBlocked: {
                    boolean result = isAutoSyncWhileRoamingBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAutomaticTimeZoneEnabled: {
                    boolean result = isAutomaticTimeZoneEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isBackupBlocked: {
                    boolean result = isBackupBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isClipboardBlocked: {
                    boolean result = isClipboardBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isClipboardBlockedForUser: {
                    // The presence marker is read first. A lone 0 passes null to the
                    // implementation.
                    UserHandle _userHandle = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean result = isClipboardBlockedForUser(_userHandle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isCrashReportBlocked: {
                    boolean result = isCrashReportBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isCrashReportBlockedForUser: {
                    UserHandle _userHandle = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean result = isCrashReportBlockedForUser(_userHandle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDateTimeChangeBlocked: {
                    boolean result = isDateTimeChangeBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDateTimeChangeBlockedForUser: {
                    UserHandle _userHandle = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean result = isDateTimeChangeBlockedForUser(_userHandle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isFactoryResetBlocked: {
                    boolean result = isFactoryResetBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isLocationProviderBlocked: {
                    boolean result = isLocationProviderBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isLocationProviderBlockedForUser: {
                    UserHandle _userHandle = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean result = isLocationProviderBlockedForUser(_userHandle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isLocationProviderEnabled: {
                    String _provider = data.readString();
                    boolean result = isLocationProviderEnabled(_provider);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isLocationStateChangeBlocked: {
                    boolean result = isLocationStateChangeBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isLocationStateChangeBlockedForUser: {
                    UserHandle _userHandle = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean result = isLocationStateChangeBlockedForUser(_userHandle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isLockPatternVisibilityBlocked: {
                    boolean result = isLockPatternVisibilityBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isLockPatternVisible: {
                    boolean result = isLockPatternVisible();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isMultiUserBlocked: {
                    boolean result = isMultiUserBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isOtaBlocked: {
                    boolean result = isOtaBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPasswordVisible: {
                    boolean result = isPasswordVisible();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPreferredAppChangeBlocked: {
                    String _packageName = data.readString();
                    boolean result = isPreferredAppChangeBlocked(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPreferredAppChangeBlockedForUser: {
                    String _packageName = data.readString();
                    // The string comes first, then the marked UserHandle. Reading in the other
                    // order would treat string bytes as the marker.
                    UserHandle _userHandle = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean result = isPreferredAppChangeBlockedForUser(_packageName, _userHandle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isRecentAppsDialogBlocked: {
                    boolean result = isRecentAppsDialogBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isRecentAppsDialogBlockedForUser: {
                    UserHandle _userHandle = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean result = isRecentAppsDialogBlockedForUser(_userHandle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSafeModeBlocked: {
                    boolean result = isSafeModeBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isScreenshotBlocked: {
                    boolean result = isScreenshotBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_set24HourFormat: {
                    // Any nonzero int is taken as true, which matches the 1 or 0 the proxy writes.
                    boolean _state = data.readInt() != 0;
                    boolean result = set24HourFormat(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAirplaneModeBlocked: {
                    boolean _isBlocked = data.readInt() != 0;
                    boolean result = setAirplaneModeBlocked(_isBlocked);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAirplaneModeEnabled: {
                    boolean _state = data.readInt() != 0;
                    boolean result = setAirplaneModeEnabled(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAirplaneModeStateChangeBlocked: {
                    boolean _block = data.readInt() != 0;
                    boolean result = setAirplaneModeStateChangeBlocked(_block);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAutoDateTime: {
                    boolean _block = data.readInt() != 0;
                    boolean result = setAutoDateTime(_block);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAutoRestoreBlocked: {
                    boolean _isBlocked = data.readInt() != 0;
                    boolean result = setAutoRestoreBlocked(_isBlocked);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAutoSyncWhileRoamingBlocked: {
                    boolean _isBlocked = data.readInt() != 0;
                    boolean result = setAutoSyncWhileRoamingBlocked(_isBlocked);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAutomaticTimeZone: {
                    boolean _state = data.readInt() != 0;
                    boolean result = setAutomaticTimeZone(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setBackupBlocked: {
                    boolean _isBlocked = data.readInt() != 0;
                    boolean result = setBackupBlocked(_isBlocked);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setBootanimation: {
                    String _absoluteFilePath = data.readString();
                    boolean result = setBootanimation(_absoluteFilePath);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setClipboardBlocked: {
                    boolean _block = data.readInt() != 0;
                    boolean result = setClipboardBlocked(_block);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setCrashReportBlocked: {
                    boolean _block = data.readInt() != 0;
                    boolean result = setCrashReportBlocked(_block);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setCustomNtpServer: {
                    String _ntpServerUrl = data.readString();
                    boolean result = setCustomNtpServer(_ntpServerUrl);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setDate: {
                    int _year = data.readInt();
                    int _month = data.readInt();
                    int _day = data.readInt();
                    boolean result = setDate(_year, _month, _day);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setDateFormat: {
                    String _format = data.readString();
                    boolean result = setDateFormat(_format);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setDateTimeChangeBlocked: {
                    boolean _block = data.readInt() != 0;
                    boolean result = setDateTimeChangeBlocked(_block);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setDefaultInputMethod: {
                    String _inputMethodId = data.readString();
                    boolean result = setDefaultInputMethod(_inputMethodId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setDefaultLauncher: {
                    String _appPackageName = data.readString();
                    boolean result = setDefaultLauncher(_appPackageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setEnabledInputMethodList: {
                    String _inputMethodId = data.readString();
                    // createStringArrayList returns null for a -1 count, so a null list sent by
                    // the proxy reaches the implementation as null.
                    List<String> _subtypeIds = data.createStringArrayList();
                    boolean result = setEnabledInputMethodList(_inputMethodId, _subtypeIds);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setFactoryResetBlocked: {
                    boolean _state = data.readInt() != 0;
                    boolean result = setFactoryResetBlocked(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setFilePermanent: {
                    String _filePath = data.readString();
                    ParcelFileDescriptor result = setFilePermanent(_filePath);
                    reply.writeNoException();
                    // Same ownership rule as getFilePermanent: the descriptor written here is
                    // closed on the service side once it is in the reply.
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setLocale: {
                    // language, country and variant are read positionally. All are strings, so the
                    // order must match the proxy exactly.
                    String _language = data.readString();
                    String _country = data.readString();
                    String _variant = data.readString();
                    boolean result = setLocale(_language, _country, _variant);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setLocationProviderBlocked: {
                    boolean _isBlocked = data.readInt() != 0;
                    boolean result = setLocationProviderBlocked(_isBlocked);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setLocationProviderEnabled: {
                    // The provider string is read before the state int, mirroring the proxy's
                    // writes.
                    String _provider = data.readString();
                    boolean _state = data.readInt() != 0;
                    boolean result = setLocationProviderEnabled(_provider, _state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setLocationProviderMode: {
                    int _mode = data.readInt();
                    boolean result = setLocationProviderMode(_mode);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setLocationStateChangeBlocked: {
                    boolean _block = data.readInt() != 0;
                    boolean result = setLocationStateChangeBlocked(_block);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setLockPatternVisibilityBlocked: {
                    boolean _isBlocked = data.readInt() != 0;
                    boolean result = setLockPatternVisibilityBlocked(_isBlocked);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setLockPatternVisible: {
                    boolean _state = data.readInt() != 0;
                    boolean result = setLockPatternVisible(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setMultiUserBlocked: {
                    boolean _state = data.readInt() != 0;
                    boolean result = setMultiUserBlocked(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setOtaBlocked: {
                    boolean _block = data.readInt() != 0;
                    boolean result = setOtaBlocked(_block);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPasswordVisible: {
                    boolean _isBlocked = data.readInt() != 0;
                    boolean result = setPasswordVisible(_isBlocked);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPermanentSettings: {
                    String _key = data.readString();
                    // The key is read first and the second string after it, in the proxy's order.
                    String _appTransactionLogs = data.readString();
                    boolean result = setPermanentSettings(_key, _appTransactionLogs);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setRecentAppsDialogBlocked: {
                    boolean _isBlocked = data.readInt() != 0;
                    boolean result = setRecentAppsDialogBlocked(_isBlocked);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setSafeModeBlocked: {
                    boolean _isBlocked = data.readInt() != 0;
                    boolean result = setSafeModeBlocked(_isBlocked);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setScreenshotBlocked: {
                    boolean _state = data.readInt() != 0;
                    boolean result = setScreenshotBlocked(_state);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setSelectedInputMethodSubtype: {
                    // The input method id is read before the subtype id. Both are strings, so
                    // swapping them would go undetected.
                    String _inputMethodId = data.readString();
                    String _subtypeId = data.readString();
                    boolean result = setSelectedInputMethodSubtype(_inputMethodId, _subtypeId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setTime: {
                    // hour is read before minutes. There is no range check here.
                    int _hour = data.readInt();
                    int _minutes = data.readInt();
                    boolean result = setTime(_hour, _minutes);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setTimeZone: {
                    String _timezone = data.readString();
                    boolean result = setTimeZone(_timezone);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setWallpaper: {
                    String _absoluteFilePath = data.readString();
                    boolean result = setWallpaper(_absoluteFilePath);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // Codes within the call range but above 91 reach Binder's default handling, which
                // returns false.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side, created only by asInterface for a binder outside the caller's process. Each
         * call builds its own pair of parcels and touches no shared state besides the final binder
         * field.
         */
        private static class Proxy implements ISystemConfigService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * This returns the remote binder, so linkToDeath on it watches the service process.
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Every proxy method follows the same sequence: token, arguments, transact,
             * readException, result, then recycling both parcels.
             */
            @Override
            public boolean interrogateService() throws RemoteException {
                // Both parcels come from a shared pool and must be handed back through recycle.
                // The finally block does this even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous: the calling thread blocks until the
                    // service's onTransact returns. A dead service process surfaces as a
                    // RemoteException.
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // Any exception written by the Stub is rethrown here, before the result int is
                    // read. A failed call therefore never returns a value taken from a reply that
                    // holds no result.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // The return expression is evaluated before this finally block runs, so
                    // recycling the reply cannot change the value already returned.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearDefaultLauncher() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearDefaultLauncher, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean deleteFilePermanent(String filePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null path is written as a null string and read back as null by the Stub.
                    data.writeString(filePath);
                    mRemote.transact(Stub.TRANSACTION_deleteFilePermanent, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disableStatusBar(int disableFlag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The flag is written as given, with no validation on the client side.
                    data.writeInt(disableFlag);
                    mRemote.transact(Stub.TRANSACTION_disableStatusBar, data, reply, 0);
                    // The reply of a void call holds only the marker. Success is known only
                    // because no exception was rethrown.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public UserHandle getAfexCallingUserHandleWallpaper() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAfexCallingUserHandleWallpaper, data, reply, 0);
                    reply.readException();
                    // A lone 0 in the reply yields null, so callers must handle a null UserHandle.
                    return _Parcel.readTypedObject(reply, UserHandle.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCustomNtpServer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCustomNtpServer, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDateFormat() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDateFormat, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDefaultInputMethod() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDefaultInputMethod, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDefaultLauncher() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDefaultLauncher, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getEnabledInputMethodList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getEnabledInputMethodList, data, reply, 0);
                    reply.readException();
                    // The count prefix decides the result: -1 gives null, 0 gives an empty list.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelFileDescriptor getFilePermanent(String filePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(filePath);
                    mRemote.transact(Stub.TRANSACTION_getFilePermanent, data, reply, 0);
                    reply.readException();
                    // The returned descriptor is not closed here. The caller owns it and must
                    // close it when done.
                    return _Parcel.readTypedObject(reply, ParcelFileDescriptor.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getInputMethodSubtypeList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getInputMethodSubtypeList, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getLocale() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLocale, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getLocationProviderMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLocationProviderMode, data, reply, 0);
                    reply.readException();
                    // The int is returned as sent. Its meaning is left to the caller.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getPermanentSettings(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_getPermanentSettings, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSelectedInputMethodSubtype() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSelectedInputMethodSubtype, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStatusBarDisabledItems() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getStatusBarDisabledItems, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTimeZone() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTimeZone, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean inDaylightTime(int year, int month, int day) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // This order must match the Stub's reads; all three are ints, so a mismatch
                    // would not be detected.
                    data.writeInt(year);
                    data.writeInt(month);
                    data.writeInt(day);
                    mRemote.transact(Stub.TRANSACTION_inDaylightTime, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean is24HourFormat() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_is24HourFormat, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAirplaneModeBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAirplaneModeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAirplaneModeEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAirplaneModeEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAirplaneModeStateChangeBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAirplaneModeStateChangeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAutoDateTimeEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAutoDateTimeEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAutoRestoreBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAutoRestoreBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAutoSyncBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAutoSyncBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAutoSyncWhileRoamingBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAutoSyncWhileRoamingBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAutomaticTimeZoneEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAutomaticTimeZoneEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isBackupBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isBackupBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isClipboardBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isClipboardBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isClipboardBlockedForUser(UserHandle userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments are written with flags 0 rather than
                    // PARCELABLE_WRITE_RETURN_VALUE. A null userHandle becomes a lone 0 marker.
                    _Parcel.writeTypedObject(data, userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_isClipboardBlockedForUser, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isCrashReportBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isCrashReportBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isCrashReportBlockedForUser(UserHandle userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_isCrashReportBlockedForUser, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDateTimeChangeBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDateTimeChangeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDateTimeChangeBlockedForUser(UserHandle userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_isDateTimeChangeBlockedForUser, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isFactoryResetBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isFactoryResetBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLocationProviderBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isLocationProviderBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLocationProviderBlockedForUser(UserHandle userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_isLocationProviderBlockedForUser, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLocationProviderEnabled(String provider) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(provider);
                    mRemote.transact(Stub.TRANSACTION_isLocationProviderEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLocationStateChangeBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isLocationStateChangeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLocationStateChangeBlockedForUser(UserHandle userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_isLocationStateChangeBlockedForUser, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLockPatternVisibilityBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isLockPatternVisibilityBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLockPatternVisible() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isLockPatternVisible, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isMultiUserBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isMultiUserBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isOtaBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isOtaBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPasswordVisible() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPasswordVisible, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPreferredAppChangeBlocked(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_isPreferredAppChangeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPreferredAppChangeBlockedForUser(String packageName, UserHandle userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The string must precede the UserHandle, because the Stub reads them in this
                    // order.
                    data.writeString(packageName);
                    _Parcel.writeTypedObject(data, userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_isPreferredAppChangeBlockedForUser, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isRecentAppsDialogBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isRecentAppsDialogBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isRecentAppsDialogBlockedForUser(UserHandle userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_isRecentAppsDialogBlockedForUser, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSafeModeBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isSafeModeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isScreenshotBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isScreenshotBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean set24HourFormat(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A boolean is sent as 1 or 0. The Stub treats any nonzero value as true.
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_set24HourFormat, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAirplaneModeBlocked(boolean isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isBlocked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAirplaneModeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAirplaneModeEnabled(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAirplaneModeEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAirplaneModeStateChangeBlocked(boolean block) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(block ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAirplaneModeStateChangeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAutoDateTime(boolean block) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(block ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAutoDateTime, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAutoRestoreBlocked(boolean isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isBlocked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAutoRestoreBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAutoSyncWhileRoamingBlocked(boolean isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isBlocked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAutoSyncWhileRoamingBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAutomaticTimeZone(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAutomaticTimeZone, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setBackupBlocked(boolean isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isBlocked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setBackupBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setBootanimation(String absoluteFilePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(absoluteFilePath);
                    mRemote.transact(Stub.TRANSACTION_setBootanimation, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setClipboardBlocked(boolean block) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(block ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setClipboardBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setCrashReportBlocked(boolean block) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(block ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setCrashReportBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setCustomNtpServer(String ntpServerUrl) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ntpServerUrl);
                    mRemote.transact(Stub.TRANSACTION_setCustomNtpServer, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setDate(int year, int month, int day) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(year);
                    data.writeInt(month);
                    data.writeInt(day);
                    mRemote.transact(Stub.TRANSACTION_setDate, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setDateFormat(String format) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(format);
                    mRemote.transact(Stub.TRANSACTION_setDateFormat, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setDateTimeChangeBlocked(boolean block) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(block ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setDateTimeChangeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setDefaultInputMethod(String inputMethodId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(inputMethodId);
                    mRemote.transact(Stub.TRANSACTION_setDefaultInputMethod, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setDefaultLauncher(String appPackageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appPackageName);
                    mRemote.transact(Stub.TRANSACTION_setDefaultLauncher, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setEnabledInputMethodList(String inputMethodId, List<String> subtypeIds) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(inputMethodId);
                    // A null list is written as a count of -1. The Stub rebuilds it with
                    // createStringArrayList, which gives null back.
                    data.writeStringList(subtypeIds);
                    mRemote.transact(Stub.TRANSACTION_setEnabledInputMethodList, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setFactoryResetBlocked(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setFactoryResetBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelFileDescriptor setFilePermanent(String filePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(filePath);
                    mRemote.transact(Stub.TRANSACTION_setFilePermanent, data, reply, 0);
                    reply.readException();
                    // As with getFilePermanent, the caller owns and must close the returned
                    // descriptor, or receives null.
                    return _Parcel.readTypedObject(reply, ParcelFileDescriptor.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setLocale(String language, String country, String variant) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // language, country and variant are written positionally. The Stub reads them
                    // back in exactly this order.
                    data.writeString(language);
                    data.writeString(country);
                    data.writeString(variant);
                    mRemote.transact(Stub.TRANSACTION_setLocale, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setLocationProviderBlocked(boolean isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isBlocked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setLocationProviderBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setLocationProviderEnabled(String provider, boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The string comes before the int, matching the Stub's reads.
                    data.writeString(provider);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setLocationProviderEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setLocationProviderMode(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    mRemote.transact(Stub.TRANSACTION_setLocationProviderMode, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setLocationStateChangeBlocked(boolean block) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(block ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setLocationStateChangeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setLockPatternVisibilityBlocked(boolean isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isBlocked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setLockPatternVisibilityBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setLockPatternVisible(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setLockPatternVisible, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setMultiUserBlocked(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setMultiUserBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setOtaBlocked(boolean block) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(block ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setOtaBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPasswordVisible(boolean isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isBlocked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setPasswordVisible, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPermanentSettings(String key, String appTransactionLogs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The key comes first and the second string after it, as the Stub expects.
                    data.writeString(key);
                    data.writeString(appTransactionLogs);
                    mRemote.transact(Stub.TRANSACTION_setPermanentSettings, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setRecentAppsDialogBlocked(boolean isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isBlocked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setRecentAppsDialogBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setSafeModeBlocked(boolean isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isBlocked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setSafeModeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setScreenshotBlocked(boolean state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setScreenshotBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setSelectedInputMethodSubtype(String inputMethodId, String subtypeId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The input method id is written before the subtype id.
                    data.writeString(inputMethodId);
                    data.writeString(subtypeId);
                    mRemote.transact(Stub.TRANSACTION_setSelectedInputMethodSubtype, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setTime(int hour, int minutes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // hour is written before minutes. Both are sent as given, with no range check.
                    data.writeInt(hour);
                    data.writeInt(minutes);
                    mRemote.transact(Stub.TRANSACTION_setTime, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setTimeZone(String timezone) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(timezone);
                    mRemote.transact(Stub.TRANSACTION_setTimeZone, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setWallpaper(String absoluteFilePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(absoluteFilePath);
                    mRemote.transact(Stub.TRANSACTION_setWallpaper, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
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
         * Any nonzero marker counts as present, and the creator reads the fields that follow it.
         * The marker must have come from writeTypedObject, or the creator starts reading at the
         * wrong position.
         */
        static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        /**
         * The 1 or 0 marker lets null cross the call. Flags are passed on to writeToParcel
         * unchanged, so a return value can ask the object to release what it holds.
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
         * Example: a list of an object and a null is written as 2, then 1 and the object's fields,
         * then a lone 0. A null list is a lone -1.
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
         * A null name gives null. A name that matches no constant makes Enum.valueOf throw
         * IllegalArgumentException.
         */
        static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
            return name != null ? Enum.valueOf(type, name) : null;
        }
    }
}
