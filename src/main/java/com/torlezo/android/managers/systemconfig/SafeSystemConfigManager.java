package com.torlezo.android.managers.systemconfig;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

import app.log.Logger;

import java.util.List;

/**
 * Knox-backed ISystemConfigManager. The status bar, locale, input method, launcher, wallpaper,
 * password-visibility and location calls go to SafeSystemConfigHelper; a RemoteException from it
 * is rethrown as an AfexException of type REMOTE and a Knox SecurityException as type SECURITY.
 * Every other operation throws an AfexException of type NA.
 */
final class SafeSystemConfigManager implements ISystemConfigManager {

    /**
     * Tag for Logger lines, so every failure here logs under this class's simple name.
     */
    private static final String TAG = SafeSystemConfigManager.class.getSimpleName();

    private final SafeSystemConfigHelper mSystemConfigHelper;

    /**
     * The helper is fetched once, and every delegated call goes through this one reference.
     */
    SafeSystemConfigManager(Context context) {
        mSystemConfigHelper = SafeSystemConfigHelper.getInstance(context);
    }

    /**
     * The status bar flags go to the helper unchanged. getStatusBarDisabledItems answers NA, so
     * this setting cannot be read back through this class.
     */
    @Override
    public void disableStatusBar(int disableFlag) throws AfexException {
        try {
            mSystemConfigHelper.disableStatusBar(disableFlag);
        } catch (RemoteException ex) {
            Logger.error(TAG, "disableStatusBar() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "disableStatusBar() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    /**
     * This has no Knox path and always throws NA, even though disableStatusBar is delegated.
     */
    @Override
    public int getStatusBarDisabledItems() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Airplane mode, copy-paste, clipboard, factory reset, multi-user and lock pattern have no
     * Knox path here: each of these calls throws NA and never returns a value.
     */
    @Override
    public boolean setAirplaneModeEnabled(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setCopyPasteBlocked(boolean block) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isCopyPasteBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setClipboardBlocked(boolean block) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setFactoryResetBlocked(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setMultiUserBlocked(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Lock pattern visibility is NA, while password visibility further down is delegated.
     */
    @Override
    public boolean setLockPatternVisible(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isLockPatternVisible() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Provider and state go to the helper unchanged, and its boolean is returned as is.
     */
    @Override
    public boolean setLocationProviderEnabled(String provider, boolean state) throws AfexException {
        try {
            return mSystemConfigHelper.setLocationProviderEnabled(provider, state);
        } catch (RemoteException ex) {
            Logger.error(TAG, "setLocationProviderEnabled() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "setLocationProviderEnabled() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    @Override
    public boolean isLocationProviderEnabled(String provider) throws AfexException {
        try {
            return mSystemConfigHelper.isLocationProviderEnabled(provider);
        } catch (RemoteException ex) {
            Logger.error(TAG, "isLocationProviderEnabled() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "isLocationProviderEnabled() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    /**
     * The input method getters pass the helper's value through, a null or empty list included.
     */
    @Override
    public String getDefaultInputMethod() throws AfexException {
        try {
            return mSystemConfigHelper.getDefaultInputMethod();
        } catch (RemoteException ex) {
            Logger.error(TAG, "getDefaultInputMethod() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "getDefaultInputMethod() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    @Override
    public String getSelectedInputMethodSubtype() throws AfexException {
        try {
            return mSystemConfigHelper.getSelectedInputMethodSubtype();
        } catch (RemoteException ex) {
            Logger.error(TAG, "getSelectedInputMethodSubtype() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "getSelectedInputMethodSubtype() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    @Override
    public List<String> getInputMethodSubtypeList() throws AfexException {
        try {
            return mSystemConfigHelper.getInputMethodSubtypeList();
        } catch (RemoteException ex) {
            Logger.error(TAG, "getInputMethodSubtypeList() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "getInputMethodSubtypeList() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    @Override
    public List<String> getEnabledInputMethodList() throws AfexException {
        try {
            return mSystemConfigHelper.getEnabledInputMethodList();
        } catch (RemoteException ex) {
            Logger.error(TAG, "getEnabledInputMethodList() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "getEnabledInputMethodList() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    /**
     * The three locale parts go to the helper unchanged; getLocale below reads the result back.
     */
    @Override
    public boolean setLocale(String language, String country, String variant) throws AfexException {
        try {
            return mSystemConfigHelper.setLocale(language, country, variant);
        } catch (RemoteException ex) {
            Logger.error(TAG, "setLocale() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "setLocale() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    @Override
    public boolean setDefaultInputMethod(String inputMethodId) throws AfexException {
        try {
            return mSystemConfigHelper.setDefaultInputMethod(inputMethodId);
        } catch (RemoteException ex) {
            Logger.error(TAG, "setDefaultInputMethod() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "setDefaultInputMethod() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    @Override
    public boolean setSelectedInputMethodSubtype(String inputMethodId, String subtypeId) throws AfexException {
        try {
            return mSystemConfigHelper.setSelectedInputMethodSubtype(inputMethodId, subtypeId);
        } catch (RemoteException ex) {
            Logger.error(TAG, "setSelectedInputMethodSubtype() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "setSelectedInputMethodSubtype() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    /**
     * The subtype list is handed over as given, with no copy and no null check.
     */
    @Override
    public boolean setEnabledInputMethodList(String inputMethodId, List<String> subtypeIds) throws AfexException {
        try {
            return mSystemConfigHelper.setEnabledInputMethodList(inputMethodId, subtypeIds);
        } catch (RemoteException ex) {
            Logger.error(TAG, "setEnabledInputMethodList() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "setEnabledInputMethodList() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    /**
     * File deletion, roaming sync, OTA, crash report, date/time and airplane mode state blocking
     * all throw NA.
     */
    @Override
    public boolean deleteFilePermanent(String filePath) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAutoSyncWhileRoamingBlocked(boolean isBlocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setOtaBlocked(boolean block) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setCrashReportBlocked(boolean block) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setDateTimeChangeBlocked(boolean block) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAirplaneModeStateChangeBlocked(boolean block) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Only SecurityException is caught, because this helper call declares no checked
     * RemoteException; a method that throws only AfexException could not let one through.
     */
    @Override
    public boolean setLocationStateChangeBlocked(boolean block) throws AfexException {
        try {
            return mSystemConfigHelper.setLocationStateChangeBlocked(block);
        } catch (SecurityException ex) {
            Logger.error(TAG, "setLocationStateChangeBlocked() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    /**
     * The path is passed as given; the helper decides what a missing or unreadable file means.
     */
    @Override
    public boolean setWallpaper(String absoluteFilePath) throws AfexException {
        try {
            return mSystemConfigHelper.setWallpaper(absoluteFilePath);
        } catch (RemoteException ex) {
            Logger.error(TAG, "setWallpaper() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "setWallpaper() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    /**
     * NA, so no user handle is ever returned for the wallpaper.
     */
    @Override
    public UserHandle getAfexCallingUserHandleWallpaper() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Airplane mode blocking, backup, auto-restore, auto-sync, safe mode and clipboard reads all
     * throw NA.
     */
    @Override
    public boolean setAirplaneModeBlocked(boolean isBlocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAirplaneModeEnabled() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setBackupBlocked(boolean isBlocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isBackupBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAutoRestoreBlocked(boolean isBlocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAutoRestoreBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAutoSyncBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setSafeModeBlocked(boolean isBlocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isSafeModeBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isClipboardBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * isBlocked goes to the helper unchanged, and isPasswordVisible reads the same setting back.
     */
    @Override
    public boolean setPasswordVisible(boolean isBlocked) throws AfexException {
        try {
            return mSystemConfigHelper.setPasswordVisible(isBlocked);
        } catch (RemoteException ex) {
            Logger.error(TAG, "setPasswordVisible() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "setPasswordVisible() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    @Override
    public boolean isPasswordVisible() throws AfexException {
        try {
            return mSystemConfigHelper.isPasswordVisible();
        } catch (RemoteException ex) {
            Logger.error(TAG, "isPasswordVisible() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "isPasswordVisible() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    /**
     * Date/time and lock pattern blocking reads and airplane mode state reads are NA.
     */
    @Override
    public boolean isDateTimeChangeBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setLockPatternVisibilityBlocked(boolean isBlocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isLockPatternVisibilityBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAirplaneModeStateChangeBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Only SecurityException can arrive here, as in setLocationStateChangeBlocked.
     */
    @Override
    public boolean isLocationStateChangeBlocked() throws AfexException {
        try {
            return mSystemConfigHelper.isLocationStateChangeBlocked();
        } catch (SecurityException ex) {
            Logger.error(TAG, "isLocationStateChangeBlocked() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    /**
     * The launcher get, set and clear calls all go to the helper, so one Knox launcher setting
     * backs all three.
     */
    @Override
    public String getDefaultLauncher() throws AfexException {
        try {
            return mSystemConfigHelper.getDefaultLauncher();
        } catch (RemoteException ex) {
            Logger.error(TAG, "getDefaultLauncher() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "getDefaultLauncher() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    @Override
    public boolean setDefaultLauncher(String appPackageName) throws AfexException {
        try {
            return mSystemConfigHelper.setDefaultLauncher(appPackageName);
        } catch (RemoteException ex) {
            Logger.error(TAG, "setDefaultLauncher() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "setDefaultLauncher() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    @Override
    public boolean clearDefaultLauncher() throws AfexException {
        try {
            return mSystemConfigHelper.clearDefaultLauncher();
        } catch (RemoteException ex) {
            Logger.error(TAG, "clearDefaultLauncher() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "clearDefaultLauncher() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    /**
     * Auto date/time, boot animation and the remaining block-state reads throw NA.
     */
    @Override
    public boolean isAutoDateTimeEnabled() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAutoDateTime(boolean block) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setBootanimation(String absoluteFilePath) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAutoSyncWhileRoamingBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isOtaBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isCrashReportBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAirplaneModeBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isFactoryResetBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isMultiUserBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Every ForUser variant in this class is NA, so no per-user answer is given.
     */
    @Override
    public boolean isDateTimeChangeBlockedForUser(UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Provider mode and provider blocking can only be read here: the setters throw NA, but
     * isLocationProviderBlocked is delegated.
     */
    @Override
    public boolean setLocationProviderMode(int mode) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public int getLocationProviderMode() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setLocationProviderBlocked(boolean isBlocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Only SecurityException can arrive here; the helper declares no RemoteException for this
     * read.
     */
    @Override
    public boolean isLocationProviderBlocked() throws AfexException {
        try {
            return mSystemConfigHelper.isLocationProviderBlocked();
        } catch (SecurityException ex) {
            Logger.error(TAG, "isLocationProviderBlocked() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    @Override
    public boolean isLocationStateChangeBlockedForUser(UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Time format, date, time and time zone calls are all NA.
     */
    @Override
    public boolean is24HourFormat() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean set24HourFormat(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getLocale() throws AfexException {
        try {
            return mSystemConfigHelper.getLocale();
        } catch (RemoteException ex) {
            Logger.error(TAG, "getLocale() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), ex);
        } catch (SecurityException ex) {
            Logger.error(TAG, "getLocale() Exception=" + ex.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), ex);
        }
    }

    @Override
    public String getDateFormat() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setDateFormat(String format) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setTime(int hour, int minutes) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setDate(int year, int month, int day) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean inDaylightTime(int year, int month, int day) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getTimeZone() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setTimeZone(String timezone) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAutomaticTimeZone(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAutomaticTimeZoneEnabled() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * The remaining per-user, recent apps, preferred app, NTP and screenshot calls throw NA.
     */
    @Override
    public boolean isClipboardBlockedForUser(UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isCrashReportBlockedForUser(UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isLocationProviderBlockedForUser(UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isRecentAppsDialogBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isRecentAppsDialogBlockedForUser(UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setRecentAppsDialogBlocked(boolean isBlocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isPreferredAppChangeBlocked(String packageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isPreferredAppChangeBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getCustomNtpServer() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setCustomNtpServer(String ntpServerUrl) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isScreenshotBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setScreenshotBlocked(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * The permanent settings and permanent file calls are NA, so no descriptor is ever opened
     * here.
     */
    @Override
    public boolean setPermanentSettings(String key, String appTransactionLogs) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getPermanentSettings(String key) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public ParcelFileDescriptor getFilePermanent(String filePath) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public ParcelFileDescriptor setFilePermanent(String filePath) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }
}
