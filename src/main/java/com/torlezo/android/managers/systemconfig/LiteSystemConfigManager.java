/*
 * Exposes the system-configuration operations for the lite variant, where nearly every call is
 * refused by throwing AfexException built from AfexExceptionType.NA.toString(). Four methods do
 * real work: setScreenshotBlocked, isScreenshotBlocked and setFactoryResetBlocked, which need API
 * level 21 (LOLLIPOP) or higher, and setWallpaper, which has no version check. Those four fetch a
 * LiteSystemConfigHandler through getInstance with the Context held since construction and return
 * the handler's boolean unchanged. The only state is that Context, so the methods can be called in
 * any order.
 */
package com.torlezo.android.managers.systemconfig;

import android.content.Context;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

import java.util.List;

/**
 * Package-private, so only code in this package can create it; each interface method is answered
 * either by throwing at once or by forwarding to the handler, and no result is cached between
 * calls.
 */
class LiteSystemConfigManager implements ISystemConfigManager {

    /**
     * Read only by the four forwarding methods, which pass it to
     * LiteSystemConfigHandler.getInstance; none of the refusing methods touches it.
     */
    private final Context mContext;

    /**
     * Stores the context exactly as given, with no null check; it is first used only when a
     * forwarding method hands it to getInstance.
     */
    LiteSystemConfigManager(final Context context) {
        this.mContext = context;
    }

    @Override
    public void disableStatusBar(final int flags) throws AfexException {
        // Refusal pattern shared by every unsupported method: the exception is created with the NA
        // type's toString() as its only detail, and it is thrown before any argument is read, so
        // flags of any value, including zero or unknown bits, lead to the same exception.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public int getStatusBarDisabledItems() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setLocale(final String countryCode, final String languageCode, final String variantCode) throws AfexException {
        // None of the country, language or variant strings is examined, so a well-formed triple,
        // an empty string and null all end in the same NA exception and no boolean is ever
        // returned.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getLocale() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setTimeZone(final String timeZoneNames) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getTimeZone() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean inDaylightTime(final int year, final int month, final int day) throws AfexException {
        // The date is not range-checked; month 13 or day 0 gets the same NA exception as a valid
        // date, and the time-zone rules are never consulted.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setDate(final int year, final int month, final int day) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setTime(final int hour, final int minute) throws AfexException {
        // Hour and minute are ignored as well, so the clock cannot be changed through this class
        // by any mix of the date, time, 24-hour or automatic-time calls.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean set24HourFormat(final boolean enable) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean is24HourFormat() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAutoDateTimeEnabled() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAutoDateTime(final boolean enable) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setPermanentSettings(final String settingsName, final String settingsValue) throws AfexException {
        // Permanent settings are refused before the name or value is looked at, so nothing is
        // written and a later getPermanentSettings cannot read anything back either.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getPermanentSettings(final String settingsName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public ParcelFileDescriptor setFilePermanent(final String fullPath) throws AfexException {
        // No ParcelFileDescriptor is opened here, so a caller that catches the exception has no
        // descriptor to close; the same holds for getFilePermanent below.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public ParcelFileDescriptor getFilePermanent(final String fullPath) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean deleteFilePermanent(final String fullPath) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setLocationProviderMode(final int mode) throws AfexException {
        // Location mode, provider and blocking calls, including the per-user variants further down
        // that take a UserHandle, are all refused; a null handle or provider name is never
        // dereferenced because the throw comes first.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public int getLocationProviderMode() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setLocationProviderEnabled(final String provider, final boolean enabled) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isLocationProviderEnabled(final String provider) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAirplaneModeEnabled(final boolean enabled) throws AfexException {
        // The airplane-mode enable, query and blocking calls share the refusal, so callers cannot
        // read the current airplane state through this class either.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAirplaneModeEnabled() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAirplaneModeBlocked(final boolean blocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAirplaneModeBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setDateFormat(final String dateFormat) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getDateFormat() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setClipboardBlocked(final boolean blocked) throws AfexException {
        // Clipboard blocking is refused for the current user and, below, for an explicit
        // UserHandle alike.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isClipboardBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isClipboardBlockedForUser(final UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    @Deprecated
    public boolean setCopyPasteBlocked(final boolean blocked) throws AfexException {
        // The deprecated copy-paste pair is refused too, so it cannot serve as a fallback when the
        // clipboard methods above throw.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    @Deprecated
    public boolean isCopyPasteBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAutomaticTimeZone(final boolean isAutomaticTimeZoneEnabled) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAutomaticTimeZoneEnabled() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAirplaneModeStateChangeBlocked(final boolean blocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setLocationProviderBlocked(final boolean blocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isLocationProviderBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isLocationProviderBlockedForUser(final UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setLocationStateChangeBlocked(final boolean blocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isLocationStateChangeBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isLocationStateChangeBlockedForUser(final UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAutoSyncWhileRoamingBlocked(final boolean blocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAutoSyncWhileRoamingBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAutoSyncBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAirplaneModeStateChangeBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setDefaultLauncher(final String packageName) throws AfexException {
        // Setting, clearing and reading the default launcher all throw, so the package name is
        // never checked against installed apps.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearDefaultLauncher() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getDefaultLauncher() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setScreenshotBlocked(final boolean blocked) throws AfexException {
        // Worked example: on a device reporting SDK_INT 19, 19 < 21 holds and the NA exception is
        // thrown; on SDK_INT 21, 21 < 21 is false, so the call falls through to the handler.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new AfexException(AfexExceptionType.NA.toString());
        }

        // The handler instance is fetched on every call rather than kept in a field; its boolean
        // is returned without any check or translation here, and any exception it throws
        // propagates to the caller.
        return LiteSystemConfigHandler.getInstance(mContext).setScreenshotBlocked(blocked);
    }

    @Override
    public String getCustomNtpServer() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setCustomNtpServer(final String customNtpServer) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setWallpaper(final String fullPath) throws AfexException {
        // Unlike the screenshot and factory-reset methods, this path has no SDK_INT guard, so the
        // full path reaches the handler on every API level; this class does not check it for null,
        // emptiness or existence.
        return LiteSystemConfigHandler.getInstance(mContext).setWallpaper(fullPath);
    }

    @Override
    public boolean isPasswordVisible() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setPasswordVisible(final boolean takeAction) throws AfexException {
        // The password-visibility and lock-pattern calls below are refused whatever the flag, so
        // the takeAction and blocked values never take effect.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isLockPatternVisibilityBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setLockPatternVisibilityBlocked(final boolean blocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setLockPatternVisible(final boolean takeAction) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isLockPatternVisible() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setBootanimation(final String fullPath) throws AfexException {
        // The boot-animation path is ignored; no file is opened or validated.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isScreenshotBlocked() throws AfexException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        // Uses the same guard as setScreenshotBlocked, so on a given device the getter and setter
        // either both reach the handler or both throw NA.
        return LiteSystemConfigHandler.getInstance(mContext).isScreenshotBlocked();
    }

    @Override
    public boolean setDefaultInputMethod(final String imeName) throws AfexException {
        // The IME name is not checked against installed input methods before the refusal.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setDateTimeChangeBlocked(final boolean blocked) throws AfexException {
        // Date-time change blocking is refused for both the current user and an explicit
        // UserHandle.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isDateTimeChangeBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isDateTimeChangeBlockedForUser(final UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setSafeModeBlocked(final boolean blocked) throws AfexException {
        // Safe-mode, multi-user and OTA blocking are refused in both directions, so none of them
        // can be set or queried here.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setMultiUserBlocked(final boolean blocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isMultiUserBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setOtaBlocked(final boolean blocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isOtaBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setFactoryResetBlocked(final boolean blocked) throws AfexException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Same API 21 threshold as the screenshot pair: SDK_INT 20 throws, SDK_INT 21 and
            // above forward to the handler.
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        return LiteSystemConfigHandler.getInstance(mContext).setFactoryResetBlocked(blocked);
    }

    @Override
    public boolean isFactoryResetBlocked() throws AfexException {
        // Unlike the setter above, this getter throws on every API level, so a factory-reset block
        // set through this class cannot be read back through it.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setEnabledInputMethodList(final String packageName, final List<String> inputMethodList)
            throws AfexException {
        // The package name and input-method list are not read or copied; a null or empty list gets
        // the same NA exception as a full one.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<String> getEnabledInputMethodList() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getDefaultInputMethod() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setSelectedInputMethodSubtype(final String inputMethodPackageName, final String subtypeName)
            throws AfexException {
        // Subtype selection and the subtype list are refused, as are the enabled-list and default
        // getters around them.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getSelectedInputMethodSubtype() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<String> getInputMethodSubtypeList() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAutoRestoreBlocked(final boolean blocked) throws AfexException {
        // Backup and auto-restore blocking are refused for both setting and querying.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAutoRestoreBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setBackupBlocked(final boolean blocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isBackupBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public UserHandle getAfexCallingUserHandleWallpaper() throws AfexException {
        // Throws before any UserHandle could be produced, so no handle is ever returned.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setCrashReportBlocked(final boolean blocked) throws AfexException {
        // Crash-report blocking is refused whether asked for the current user or a given
        // UserHandle.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isCrashReportBlockedForUser(final UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isCrashReportBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isSafeModeBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isRecentAppsDialogBlocked() throws AfexException {
        // The recent-apps dialog calls, like the crash-report and safe-mode queries just above,
        // throw before any setting could be read.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setRecentAppsDialogBlocked(final boolean blocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isRecentAppsDialogBlockedForUser(final UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isPreferredAppChangeBlocked(final String intentFilterAction) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isPreferredAppChangeBlockedForUser(final String intentFilterAction,
                                                      final UserHandle userHandle) throws AfexException {
        // Last of the refusing methods; the intent-filter action and the user handle are ignored,
        // so a null or unknown action gets the same NA exception.
        throw new AfexException(AfexExceptionType.NA.toString());
    }
}
