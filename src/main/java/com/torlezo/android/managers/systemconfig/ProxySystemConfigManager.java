/*
 * Forwards every device-configuration call of ISystemConfigManager to one shared delegate held in
 * the static field instanceHolder, and adds no logic of its own. Each method passes its arguments
 * unchanged and in the same order. It then returns the delegate's result, or lets the delegate's
 * AfexException propagate unchanged. Because the field is static and starts as null, a delegate
 * must be assigned to it before any method here runs, or the call fails with a
 * NullPointerException. All instances share that one delegate, so assigning it once redirects
 * every proxy at the same time.
 */
package com.torlezo.android.managers.systemconfig;

import android.os.ParcelFileDescriptor;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;

import java.util.List;

/**
 * Keeps no state per instance, so any two instances behave identically: each method reads the same
 * static field at call time rather than a reference captured earlier.
 */
class ProxySystemConfigManager implements ISystemConfigManager {

    /**
     * Shared by every instance and visible to the whole package. It is read fresh on each call, so
     * replacing it takes effect for the next call on any proxy, and leaving it null makes every
     * method throw NullPointerException.
     */
    static ISystemConfigManager instanceHolder = null;

    /**
     * Does nothing, so creating a proxy neither sets nor checks the delegate, and construction
     * succeeds even while instanceHolder is still null.
     */
    public ProxySystemConfigManager() { }

    /**
     * Returns nothing, so the caller learns of a failure only through an exception from the
     * delegate; the int flag is passed through without masking or range checks.
     */
    @Override
    public void disableStatusBar(int flag) throws AfexException {
        instanceHolder.disableStatusBar(flag);
    }

    /**
     * The int comes straight from the delegate; nothing here relates it to the flag that was given
     * to disableStatusBar.
     */
    @Override
    public int getStatusBarDisabledItems() throws AfexException {
        return instanceHolder.getStatusBarDisabledItems();
    }

    /**
     * As with every set...Blocked method here, the boolean result is the delegate's. The proxy
     * keeps no copy of the state, so the matching is...Blocked query asks the delegate again
     * rather than echoing this value.
     */
    @Override
    public boolean setSafeModeBlocked(boolean state) throws AfexException {
        return instanceHolder.setSafeModeBlocked(state);
    }

    @Override
    public boolean isSafeModeBlocked() throws AfexException {
        return instanceHolder.isSafeModeBlocked();
    }

    @Override
    public boolean setClipboardBlocked(boolean state) throws AfexException {
        return instanceHolder.setClipboardBlocked(state);
    }

    @Override
    public boolean isClipboardBlocked() throws AfexException {
        return instanceHolder.isClipboardBlocked();
    }

    /**
     * The UserHandle is forwarded as given, without a null check, as in every ...ForUser method in
     * this class.
     */
    @Override
    public boolean isClipboardBlockedForUser(
            UserHandle userHandle) throws AfexException {
        return instanceHolder.isClipboardBlockedForUser(userHandle);
    }

    @Override
    public boolean setCopyPasteBlocked(boolean state) throws AfexException {
        return instanceHolder.setCopyPasteBlocked(state);
    }

    @Override
    public boolean isCopyPasteBlocked() throws AfexException {
        return instanceHolder.isCopyPasteBlocked();
    }

    @Override
    public boolean setAirplaneModeBlocked(boolean state) throws AfexException {
        return instanceHolder.setAirplaneModeBlocked(state);
    }

    @Override
    public boolean isAirplaneModeBlocked() throws  AfexException {
        return instanceHolder.isAirplaneModeBlocked();
    }

    /**
     * Enabling airplane mode and blocking it (setAirplaneModeBlocked,
     * setAirplaneModeStateChangeBlocked) reach the delegate as separate calls, and the proxy
     * neither links nor orders them.
     */
    @Override
    public boolean setAirplaneModeEnabled(boolean state) throws AfexException {
        return instanceHolder.setAirplaneModeEnabled(state);
    }

    @Override
    public boolean isAirplaneModeEnabled() throws AfexException {
        return instanceHolder.isAirplaneModeEnabled();
    }

    @Override
    public boolean isAutoSyncBlocked() throws AfexException {
        return instanceHolder.isAutoSyncBlocked();
    }

    @Override
    public boolean isMultiUserBlocked() throws AfexException {
        return instanceHolder.isMultiUserBlocked();
    }

    @Override
    public boolean setMultiUserBlocked(boolean state) throws AfexException {
        return instanceHolder.setMultiUserBlocked(state);
    }

    @Override
    public boolean setAutoSyncWhileRoamingBlocked(boolean state) throws AfexException {
        return instanceHolder.setAutoSyncWhileRoamingBlocked(state);
    }

    @Override
    public boolean isAutoSyncWhileRoamingBlocked() throws AfexException {
        return instanceHolder.isAutoSyncWhileRoamingBlocked() ;
    }

    @Override
    public boolean setAirplaneModeStateChangeBlocked(boolean state) throws AfexException {
        return instanceHolder.setAirplaneModeStateChangeBlocked(state);
    }

    @Override
    public boolean isAirplaneModeStateChangeBlocked() throws AfexException {
        return instanceHolder.isAirplaneModeStateChangeBlocked() ;
    }

    @Override
    public boolean setRecentAppsDialogBlocked(boolean state) throws AfexException {
        return instanceHolder.setRecentAppsDialogBlocked(state);
    }

    @Override
    public boolean isRecentAppsDialogBlocked() throws AfexException {
        return instanceHolder.isRecentAppsDialogBlocked();
    }

    @Override
    public boolean isRecentAppsDialogBlockedForUser(
            UserHandle userHandle) throws AfexException {
        return instanceHolder.isRecentAppsDialogBlockedForUser(userHandle);
    }

    @Override
    public boolean setFactoryResetBlocked(boolean state) throws AfexException {
        return instanceHolder.setFactoryResetBlocked(state);
    }

    @Override
    public boolean isFactoryResetBlocked() throws AfexException {
        return instanceHolder.isFactoryResetBlocked();
    }

    @Override
    public boolean isCrashReportBlocked() throws AfexException {
        return instanceHolder.isCrashReportBlocked();
    }

    @Override
    public boolean setCrashReportBlocked(boolean state) throws AfexException {
        return instanceHolder.setCrashReportBlocked(state);
    }

    @Override
    public boolean isCrashReportBlockedForUser(
            UserHandle userHandle) throws AfexException {
        return instanceHolder.isCrashReportBlockedForUser(userHandle);
    }

    /**
     * hour and minute are forwarded without range checks, so a value such as hour 25 reaches the
     * delegate unchanged and only the delegate decides whether it fails.
     */
    @Override
    public boolean setTime(int hour, int minute) throws AfexException {
       return instanceHolder.setTime(hour, minute);
    }

    /**
     * The zone string is passed as given, null included, and getTimeZone returns whatever string
     * the delegate reports, with no normalization here.
     */
    @Override
    public boolean setTimeZone(String timeZone) throws AfexException {
        return instanceHolder.setTimeZone(timeZone);
    }

    @Override
    public String getTimeZone() throws AfexException {
        return instanceHolder.getTimeZone();
    }

    @Override
    public boolean setOtaBlocked(boolean state) throws AfexException {
        return instanceHolder.setOtaBlocked(state);
    }

    @Override
    public boolean isOtaBlocked() throws AfexException {
        return instanceHolder.isOtaBlocked();
    }

    /**
     * year, month and day go to the delegate in that order with no validation, so how month is
     * numbered is set entirely by the delegate.
     */
    @Override
    public boolean setDate(int year, int month, int day) throws AfexException {
        return instanceHolder.setDate(year, month, day);
    }

    /**
     * The path is forwarded as text; the proxy does no file lookup or existence check.
     */
    @Override
    public boolean setBootanimation(String path) throws AfexException {
        return instanceHolder.setBootanimation(path);
    }

    @Override
    public boolean setAutoRestoreBlocked(boolean state) throws AfexException {
        return instanceHolder.setAutoRestoreBlocked(state);
    }

    @Override
    public boolean isAutoRestoreBlocked() throws AfexException {
        return instanceHolder.isAutoRestoreBlocked();
    }

    @Override
    public boolean setBackupBlocked(boolean state) throws AfexException {
        return instanceHolder.setBackupBlocked(state);
    }

    @Override
    public boolean isBackupBlocked() throws AfexException {
        return instanceHolder.isBackupBlocked();
    }

    /**
     * path and data are passed in that order, and since both are String, swapping them at the call
     * site would not be caught here.
     */
    @Override
    public boolean setPermanentSettings(String path, String data) throws AfexException {
        return instanceHolder.setPermanentSettings(path, data);
    }

    @Override
    public String getPermanentSettings(String path) throws AfexException {
        return instanceHolder.getPermanentSettings(path);
    }

    /**
     * The ParcelFileDescriptor returned is the delegate's own object; the proxy neither opens nor
     * closes it.
     */
    @Override
    public ParcelFileDescriptor setFilePermanent(String path) throws AfexException {
        return instanceHolder.setFilePermanent(path);
    }

    @Override
    public ParcelFileDescriptor getFilePermanent(String path) throws AfexException {
        return instanceHolder.getFilePermanent(path);
    }

    /**
     * The boolean result comes from the delegate, and the proxy does not check beforehand whether
     * the path exists.
     */
    @Override
    public boolean deleteFilePermanent(String path) throws AfexException {
        return instanceHolder.deleteFilePermanent(path);
    }

    @Override
    public boolean isDateTimeChangeBlocked() throws AfexException {
        return instanceHolder.isDateTimeChangeBlocked();
    }

    @Override
    public boolean setDateTimeChangeBlocked(boolean state) throws AfexException {
        return instanceHolder.setDateTimeChangeBlocked(state);
    }

    @Override
    public boolean isDateTimeChangeBlockedForUser(
            UserHandle userHandle) throws AfexException {
        return instanceHolder.isDateTimeChangeBlockedForUser(userHandle);
    }

    @Override
    public boolean setLocationStateChangeBlocked(boolean state) throws AfexException {
        return instanceHolder.setLocationStateChangeBlocked(state);
    }

    @Override
    public boolean isLocationStateChangeBlocked() throws AfexException {
        return instanceHolder.isLocationStateChangeBlocked();
    }

    @Override
    public boolean isLocationStateChangeBlockedForUser(
            UserHandle userHandle) throws AfexException {
        return instanceHolder.isLocationStateChangeBlockedForUser(userHandle);
    }

    @Override
    public boolean setLocationProviderBlocked(boolean state) throws AfexException {
        return instanceHolder.setLocationProviderBlocked(state);
    }

    @Override
    public boolean isLocationProviderBlocked() throws AfexException {
        return instanceHolder.isLocationProviderBlocked();
    }

    @Override
    public boolean isLocationProviderBlockedForUser(
            UserHandle userHandle) throws AfexException {
        return instanceHolder.isLocationProviderBlockedForUser(userHandle);
    }

    @Override
    public boolean setPasswordVisible(boolean state) throws AfexException {
        return instanceHolder.setPasswordVisible(state);
    }

    @Override
    public boolean isPasswordVisible() throws AfexException {
        return instanceHolder.isPasswordVisible();
    }

    @Override
    public boolean setLockPatternVisible(boolean state) throws AfexException {
        return instanceHolder.setLockPatternVisible(state);
    }

    @Override
    public boolean isLockPatternVisible() throws AfexException {
        return instanceHolder.isLockPatternVisible();
    }

    /**
     * provider comes before state, and the provider name is passed through as given, with no check
     * here against known provider names.
     */
    @Override
    public boolean setLocationProviderEnabled(String provider,
            boolean state) throws AfexException {
        return instanceHolder.setLocationProviderEnabled(provider, state);
    }

    @Override
    public boolean isLocationProviderEnabled(String provider) throws AfexException {
        return instanceHolder.isLocationProviderEnabled(provider);
    }

    /**
     * The mode is forwarded untouched, so the delegate defines which values are accepted, and
     * getLocationProviderMode returns the delegate's int as-is.
     */
    @Override
    public boolean setLocationProviderMode(int mode) throws AfexException {
        return instanceHolder.setLocationProviderMode(mode);
    }

    @Override
    public int getLocationProviderMode() throws AfexException {
        return instanceHolder.getLocationProviderMode();
    }

    @Override
    public boolean setLockPatternVisibilityBlocked(boolean state) throws AfexException {
        return instanceHolder.setLockPatternVisibilityBlocked(state);
    }

    @Override
    public boolean isLockPatternVisibilityBlocked() throws AfexException {
        return instanceHolder.isLockPatternVisibilityBlocked();
    }

    @Override
    public boolean setAutoDateTime(boolean state) throws AfexException {
        return instanceHolder.setAutoDateTime(state);
    }

    @Override
    public boolean isAutoDateTimeEnabled() throws AfexException {
        return instanceHolder.isAutoDateTimeEnabled();
    }

    @Override
    public boolean setAutomaticTimeZone(boolean state) throws AfexException {
        return instanceHolder.setAutomaticTimeZone(state);
    }

    @Override
    public boolean isAutomaticTimeZoneEnabled() throws AfexException {
        return instanceHolder.isAutomaticTimeZoneEnabled();
    }

    @Override
    public boolean set24HourFormat(boolean state) throws AfexException {
        return instanceHolder.set24HourFormat(state);
    }

    @Override
    public boolean is24HourFormat() throws AfexException {
        return instanceHolder.is24HourFormat();
    }

    @Override
    public boolean setScreenshotBlocked(boolean state) throws AfexException {
        return instanceHolder.setScreenshotBlocked(state);
    }

    @Override
    public boolean isScreenshotBlocked() throws AfexException {
        return instanceHolder.isScreenshotBlocked();
    }

    @Override
    public boolean setCustomNtpServer(String ntpServer) throws AfexException {
        return instanceHolder.setCustomNtpServer(ntpServer);
    }

    @Override
    public String getCustomNtpServer() throws AfexException {
        return instanceHolder.getCustomNtpServer();
    }

    /**
     * The same List reference is handed on without copying, so whether later changes to the
     * caller's list matter depends on the delegate.
     */
    @Override
    public boolean setEnabledInputMethodList(String imeId,
            List<String> l) throws AfexException {
        return instanceHolder.setEnabledInputMethodList(imeId, l);
    }

    /**
     * Returns the delegate's List reference directly; the proxy makes no copy.
     */
    @Override
    public List<String> getEnabledInputMethodList() throws AfexException {
        return instanceHolder.getEnabledInputMethodList();
    }

    @Override
    public boolean setDefaultInputMethod(String imeId) throws AfexException {
        return instanceHolder.setDefaultInputMethod(imeId);
    }

    @Override
    public String getDefaultInputMethod() throws AfexException {
        return instanceHolder.getDefaultInputMethod();
    }

    /**
     * Argument order is imeId then subtypeId, the same order the delegate receives.
     */
    @Override
    public boolean setSelectedInputMethodSubtype(String imeId,
            String subtypeId) throws AfexException {
        return instanceHolder.setSelectedInputMethodSubtype(imeId, subtypeId);
    }

    @Override
    public String getSelectedInputMethodSubtype() throws AfexException {
        return instanceHolder.getSelectedInputMethodSubtype();
    }

    @Override
    public List<String> getInputMethodSubtypeList() throws AfexException {
        return instanceHolder.getInputMethodSubtypeList();
    }

    /**
     * language, country and variant go through as three separate strings in that order and are not
     * joined here, while getLocale returns the delegate's single string.
     */
    @Override
    public boolean setLocale(String language, String country,
            String variant) throws AfexException {
        return instanceHolder.setLocale(language, country, variant);
    }

    @Override
    public String getLocale() throws AfexException {
        return instanceHolder.getLocale();
    }

    @Override
    public boolean setDateFormat(String dateFormat) throws AfexException {
        return instanceHolder.setDateFormat(dateFormat);
    }

    @Override
    public String getDateFormat() throws AfexException {
        return instanceHolder.getDateFormat();
    }

    @Override
    public String getDefaultLauncher() throws AfexException {
        return instanceHolder.getDefaultLauncher();
    }

    @Override
    public boolean setDefaultLauncher(String packageName) throws AfexException {
        return instanceHolder.setDefaultLauncher(packageName);
    }

    /**
     * Takes no package name, unlike setDefaultLauncher, and its result is the delegate's.
     */
    @Override
    public boolean clearDefaultLauncher() throws AfexException {
        return instanceHolder.clearDefaultLauncher();
    }

    @Override
    public boolean setWallpaper(String path) throws AfexException {
        return instanceHolder.setWallpaper(path);
    }

    /**
     * Like setDate, the date parts go through in year, month, day order without checks.
     */
    @Override
    public boolean inDaylightTime(int year, int month,
            int day) throws AfexException {
        return instanceHolder.inDaylightTime(year, month, day);
    }

    @Override
    public boolean isPreferredAppChangeBlocked(
            String packageName) throws AfexException {
        return instanceHolder.isPreferredAppChangeBlocked(packageName);
    }

    /**
     * packageName comes first and userHandle second, and neither is null-checked here.
     */
    @Override
    public boolean isPreferredAppChangeBlockedForUser(String packageName,
            UserHandle userHandle) throws AfexException {
        return instanceHolder.isPreferredAppChangeBlockedForUser(packageName, userHandle);
    }

    /**
     * Returns the UserHandle object the delegate produced; the proxy itself does no lookup of the
     * calling user.
     */
    @Override
    public UserHandle getAfexCallingUserHandleWallpaper() throws AfexException {
        return instanceHolder.getAfexCallingUserHandleWallpaper();
    }

}
