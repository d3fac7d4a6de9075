package com.torlezo.android.managers.systemconfig;

import android.os.ParcelFileDescriptor;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;

import java.util.List;

/**
 * System Config API interface for Android devices.
 *
 * This API enables the user to change system configuration parameters.
 */
public interface ISystemConfigManager
{

    /**
     *
     * Disables nothing (flag for {@link #disableStatusBar(int)})
     */
    int DISABLE_NONE = 0x00000000;

    /**
     *
     * Disables expanding the status bar (flag for {@link #disableStatusBar(int)})
     */
    int DISABLE_EXPAND = 0x00010000;

    /**
     *
     * Hides notification icons (flag for {@link #disableStatusBar(int)})
     */
    int DISABLE_NOTIFICATION_ICONS = 0x00020000;

    /**
     *
     * Disables notification alerts (flag for {@link #disableStatusBar(int)})
     */
    int DISABLE_NOTIFICATION_ALERTS = 0x00040000;

    /**
     *
     * Disable the status bar ticker.(flag for {@link #disableStatusBar(int)})
     */
    int DISABLE_NOTIFICATION_TICKER = 0x00080000;

    /**
     *
     * Disable the system info section (clock, battery, etc...).
     */
    int DISABLE_SYSTEM_INFO = 0x00100000;

    /**
     *
     * Disables the home button (flag for {@link #disableStatusBar(int)})
     */
    int DISABLE_HOME = 0x00200000;

    /**
     *
     * Disables the back button (flag for {@link #disableStatusBar(int)})
     */
    int DISABLE_BACK = 0x00400000;

    /**
     *
     * Disables the clock (flag for {@link #disableStatusBar(int)})
     */
    int DISABLE_CLOCK = 0x00800000;

    /**
     *
     * Disables the recent apps button (flag for {@link #disableStatusBar(int)})
     */
    int DISABLE_RECENT = 0x01000000;

    /**
     *
     * Disables the search panel accessibility (flag for
     * {@link #disableStatusBar(int)})
     */
    int DISABLE_SEARCH = 0x02000000;

    /**
     * Disables all items (flag for {@link #disableStatusBar(int)})
     */
    int DISABLE_ALL = 0xFFFFFFFF;

    /**
     * Changes status bar disable items to parameterized one.
     *
     * @param disableFlag
     *            Desired disable flags to be set. One can combine multiple
     *            disable flags into one or use
     *            {@link ISystemConfigManager#DISABLE_ALL} to disable all
     *            managed items so far.
     * @throws AfexException
     */
    void disableStatusBar(int disableFlag)
            throws AfexException;

    /**
     * Gets status bar disabled items.
     *
     * @throws AfexException
     * @return Return a flag that indicates status bar disabled items.
     */
    int getStatusBarDisabledItems()
            throws AfexException;

    /**
     *
     * Enable/disable Airplane Mode of device.
     *
     * @param state
     *            to be set.
     * @throws AfexException
     * @return true operation succeed, false otherwise.
     **/
    boolean setAirplaneModeEnabled(boolean state)
            throws AfexException;

    /**
     *
     * Change blocking copy and paste action in all applications.
     *
     * @param block
     *            desired blocking state to be set.
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     *
     * @deprecated replaced by setClipboardBlocked()
     **/
    @Deprecated
    boolean setCopyPasteBlocked(boolean block)
            throws AfexException;

    /**
     *
     * Gets whether copy and paste action is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     *
     * @deprecated replaced by isClipboardBlocked()
     **/
    @Deprecated
    boolean isCopyPasteBlocked()
            throws AfexException;

    /**
     *
     * Change blocking copy and paste action in all applications.
     *
     * @param block
     *            desired blocking state to be set.
     * @throws AfexException
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     **/
    boolean setClipboardBlocked(boolean block)
            throws AfexException;

    /**
     *
     * Enable/disable factory reset option of device.
     *
     * @param state
     *            to be set.
     * @throws AfexException
     * @return true: operation succeed, false otherwise.
     *
     **/
    boolean setFactoryResetBlocked(boolean state)
            throws AfexException;

    /**
     *
     * Enable/disable Multi User option of device.
     *
     * @param state
     *            to be set.
     * @throws AfexException
     *
     * @return <i>true</i> operation succeed, <i>false</i> otherwise
     */
    boolean setMultiUserBlocked(boolean state)
            throws AfexException;

    /**
     *
     * Sets lock pattern visibility.
     *
     * @param state
     *            to be set.
     *
     * @return true: operation succeed, false otherwise
     *
     **/
    boolean setLockPatternVisible(boolean state)
            throws AfexException;

    /**
     *
     * Gets lock pattern visibility.
     *
     * @return true if lock pattern is visible, false otherwise
     *
     **/
    boolean isLockPatternVisible()
            throws AfexException;

    /**
     *
     * Enable/Disable a location provider.
     *
     * @param provider
     *            name of the location provider.
     * @param state
     *            to be set.
     * @throws AfexException
     * 
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     **/
    boolean setLocationProviderEnabled(String provider,
            boolean state)
            throws AfexException;

    /**
     *
     * Gets whether a location provider is enabled or not.
     *
     * @param provider
     *            name of the location provider.
     * @throws AfexException
     * 
     * @return <i>true</i> if provider is enabled, <i>false</i> otherwise.
     **/
    boolean isLocationProviderEnabled(String provider)
            throws AfexException;

    /**
     *
     * Gets default input method ID of device.
     *
     * @return default input method id.
     **/
    String getDefaultInputMethod()
            throws AfexException;

    /**
     *
     * Gets selected input method subtype id.
     *
     * @return selected subtype id as String.
     * @throws AfexException
     **/
    String getSelectedInputMethodSubtype()
            throws AfexException;

    /**
     *
     * Gets the input method subtypes.
     *
     * @return SubtypeIDs as List of String.
     **/
    List<String> getInputMethodSubtypeList()
            throws AfexException;

    /**
     *
     * Gets enabled input methods.
     *
     * @return enabled input methods as List of String.
     * @throws AfexException
     **/
    List<String> getEnabledInputMethodList()
            throws AfexException;

    /**
     *
     * Changes System Languages/Locale.
     *
     * @param language
     *            desired language to be set. For example "en" for English.
     * @param country
     *            desired country to be set. For example "US" for United States.
     * @param variant
     *            or "" (or null).
     * @throws AfexException
     *
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     **/
    boolean setLocale(String language,
            String country,
            String variant)
            throws AfexException;

    /**
     *
     * Changes in-use Input Method of system.
     * 
     * @param inputMethodId
     *            desired id to be set.
     * @throws AfexException
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     **/
    boolean setDefaultInputMethod(String inputMethodId)
            throws AfexException;

    /**
     *
     * Sets selected input method subtype id.
     *
     * @param inputMethodId
     *            desired id to be set as subtype.
     * @param subtypeId
     *            desired subtype.
     * @return <i> true</i> operation succeed, <i> false</i> otherwise.
     * @throws AfexException
     **/
    boolean setSelectedInputMethodSubtype(String inputMethodId,
            String subtypeId)
            throws AfexException;

    /**
     *
     * Adds given subtypes to enabled subtypes list.
     *
     * @param inputMethodId
     *            desired id, subtypes of it will be enabled.
     * @param subtypeIds
     *            subtypes to be enabled.
     * @return <i> true</i> operation succeed, <i> false</i> otherwise.
     * @throws AfexException
     **/
    boolean setEnabledInputMethodList(String inputMethodId,
            List<String> subtypeIds)
            throws AfexException;

    /**
     * Deletes a file on internal storage.
     *
     * @param filePath
     *            path for the file that will be deleted
     * @return true: operation succeed, false otherwise
     * @throws AfexException
     */
    boolean deleteFilePermanent(String filePath)
            throws AfexException;

    /**
     * Change blocking auto sync while roaming.
     *
     * @param isBlocked
     *            <i>true</i> or <i>false</i>
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean setAutoSyncWhileRoamingBlocked(boolean isBlocked)
            throws AfexException;

    /**
     *
     * Change blocking OTA action in all applications.
     *
     * @param block
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     */
    boolean setOtaBlocked(boolean block)
            throws AfexException;

    /**
     * Change blocking crash report action
     *
     * @param block
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     */
    boolean setCrashReportBlocked(boolean block)
            throws AfexException;

    /**
     * Change blocking date and time change action
     *
     * @param block
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     */
    boolean setDateTimeChangeBlocked(boolean block)
            throws AfexException;

    /**
     * Change blocking airplane mode state change action
     *
     * @param block
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     */
    boolean setAirplaneModeStateChangeBlocked(boolean block)
            throws AfexException;

    /**
     * Change blocking location state change action
     *
     * @param block
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     */
    boolean setLocationStateChangeBlocked(boolean block)
            throws AfexException;

    /**
     * Set new wallpaper for device. User needs to provide absolute path of the
     * new wallpaper file.
     *
     * @param absoluteFilePath
     *            Path of the new wallpaper.
     *
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     */
    boolean setWallpaper(String absoluteFilePath)
            throws AfexException;

    /**
     * Gets the calling user handle for wallpaper operations.
     *
     * @return User handle as UserHandle object.
     */
    UserHandle getAfexCallingUserHandleWallpaper()
            throws AfexException;

    /**
     * Change blocking AirplaneMode action
     *
     * @param isBlocked
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     */
    boolean setAirplaneModeBlocked(boolean isBlocked)
            throws AfexException;

    /**
     * Get status of Airplane Mode.
     *
     * @return <i>true</i> airplane mode is enabled, <i>false</i> otherwise.
     */
    boolean isAirplaneModeEnabled()
            throws AfexException;

    /**
     * Change blocking backup action
     *
     * @param isBlocked
     *
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     */
    boolean setBackupBlocked(boolean isBlocked)
            throws AfexException;

    /**
     * Gets whether backup action is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     */
    boolean isBackupBlocked()
            throws AfexException;

    /**
     * Change blocking auto restore action
     *
     * @param isBlocked
     *
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     */
    boolean setAutoRestoreBlocked(boolean isBlocked)
            throws AfexException;

    /**
     * Gets whether auto restore action is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     */
    boolean isAutoRestoreBlocked()
            throws AfexException;

    /**
     * Gets whether auto sync is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     */
    boolean isAutoSyncBlocked()
            throws AfexException;

    /**
     * Change blocking safe mode action
     *
     * @param isBlocked
     *
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     */
    boolean setSafeModeBlocked(boolean isBlocked)
            throws AfexException;

    /**
     * Gets whether safe mode is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     */
    boolean isSafeModeBlocked()
            throws AfexException;

    /**
     * Gets whether clipboard is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     */
    boolean isClipboardBlocked()
            throws AfexException;

    /**
     * Change password visibility
     *
     * @param isBlocked
     *
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     */
    boolean setPasswordVisible(boolean isBlocked)
            throws AfexException;

    /**
     * Get status of password's visibility
     *
     * @return <i>true</i> password is visible, <i>false</i> otherwise.
     */
    boolean isPasswordVisible()
            throws AfexException;

    /**
     * Gets whether date and time change is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     */
    boolean isDateTimeChangeBlocked()
            throws AfexException;

    /**
     * Change blocking lock screen pattern visibility change
     *
     * @param isBlocked
     *
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     */
    boolean setLockPatternVisibilityBlocked(boolean isBlocked)
            throws AfexException;

    /**
     * Gets whether lock screen pattern visibility change is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     */
    boolean isLockPatternVisibilityBlocked()
            throws AfexException;

    /**
     * Gets whether airplane mode state change is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     */
    boolean isAirplaneModeStateChangeBlocked()
            throws AfexException;

    /**
     * Gets whether location state change is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     */
    boolean isLocationStateChangeBlocked()
            throws AfexException;

    /**
     *
     * Gets default launcher package name of the device.
     *
     * @return Launcher Package name as String object.
     **/
    String getDefaultLauncher()
            throws AfexException;

    /**
     * Sets default launcher of the device.
     *
     * @param appPackageName
     *            The package name of the desired app, For example:
     *            "com.android.launcher"
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean setDefaultLauncher(String appPackageName) throws AfexException;

    /**
     * Clears the default launcher of the device.
     *
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean clearDefaultLauncher() throws AfexException;

    /**
     * Gets whether automatic date and time is enabled.
     *
     * @return <i>true</i> if enabled, <i>false</i> otherwise.
     * @throws AfexException
     **/
    boolean isAutoDateTimeEnabled() throws AfexException;

    /**
     * Enables or disables automatic date and time.
     *
     * @param block
     *            to be set.
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     * @throws AfexException
     **/
    boolean setAutoDateTime(boolean block) throws AfexException;

    /**
     * Set boot animation of the device.
     *
     * @param absoluteFilePath
     *            absolute path of the desired boot animation zip. For example:
     *            "/sdcard/boot.zip"
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean setBootanimation(String absoluteFilePath)
            throws AfexException;

    /**
     * Gets whether auto sync while roaming is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean isAutoSyncWhileRoamingBlocked()
            throws AfexException;

    /**
     * Gets whether OTA is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean isOtaBlocked()
            throws AfexException;

    /**
     * Gets whether crash report is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean isCrashReportBlocked()
            throws AfexException;

    /**
     * Gets whether airplane mode is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean isAirplaneModeBlocked()
            throws AfexException;

    /**
     * Gets whether factory reset is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean isFactoryResetBlocked()
            throws AfexException;

    /**
     * Gets whether multi user is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean isMultiUserBlocked()
            throws AfexException;

    /**
     * Gets whether date and time change is blocked for specified user.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean isDateTimeChangeBlockedForUser(UserHandle userHandle)
            throws AfexException;

    /**
     *
     * Sets the location provider mode.
     *
     * @param mode
     *            {@link android.provider.Settings.Secure#LOCATION_MODE_OFF} ,
     *            {@link android.provider.Settings.Secure#LOCATION_MODE_BATTERY_SAVING} ,
     *            {@link android.provider.Settings.Secure#LOCATION_MODE_SENSORS_ONLY},
     *            {@link android.provider.Settings.Secure#LOCATION_MODE_HIGH_ACCURACY}
     *
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     * @throws AfexException
     **/
    boolean setLocationProviderMode(int mode)
            throws AfexException;

    /**
     *
     * Gets the location provider mode.
     *
     * @return location provider mode
     * @throws AfexException
     **/
    int getLocationProviderMode()
            throws AfexException;

    /**
     * Change blocking location provider
     *
     * @param isBlocked
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean setLocationProviderBlocked(boolean isBlocked)
            throws AfexException;

    /**
     * Gets whether location provider is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean isLocationProviderBlocked()
            throws AfexException;

    /**
     * Gets whether location state change is blocked for specified user.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean isLocationStateChangeBlockedForUser(UserHandle userHandle)
            throws AfexException;

    /**
     * Gets whether 24 Hour Format is set or not.
     *
     * @return <i>true</i> if set, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean is24HourFormat() throws AfexException;

    /**
     * Sets the 24 Hour Format is active or not.
     *
     * @param state
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean set24HourFormat(boolean state)
            throws AfexException;

    /**
     * Gets the Locale
     *
     * @return Locale as String.
     * @throws AfexException
     */
    String getLocale() throws AfexException;

    /**
     * Gets the date format.
     *
     * @return date format as String.
     * @throws AfexException
     */
    String getDateFormat() throws AfexException;


    /**
     * Sets the date format.
     *
     * @param format
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean setDateFormat(String format)
            throws AfexException;

    /**
     * Sets the time
     *
     * @param hour
     * @param minutes
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean setTime(int hour, int minutes) throws AfexException;

    /**
     * Sets the date
     *
     * @param year
     * @param month
     * @param day
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean setDate(int year, int month, int day)
            throws AfexException;


    /**
     * Check that given date in the current time zone is in Day light savings time.
     *
     * @param year
     *            current year for area with given timezone.
     * @param month
     *            current month for area with given timezone.
     * @param day
     *            current day for area with given timezone.
     * @return <i>true</i> if in day light savings time, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean inDaylightTime(int year, int month, int day) throws AfexException;

    /**
     * Gets the time zone
     *
     * @return time zone as String.
     * @throws AfexException
     */
    String getTimeZone() throws AfexException;

    /**
     * Sets the time zone
     *
     * @param timezone
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean setTimeZone(String timezone)
            throws AfexException;

    /**
     * Sets the automatic time zone.
     *
     * @param state
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean setAutomaticTimeZone(boolean state)
            throws AfexException;

    /**
     * Gets the automatic time zone.
     *
     * @return <i>true</i> if enabled, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean isAutomaticTimeZoneEnabled() throws AfexException;

    /**
     * Gets whether clipboard is blocked for specified user.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean isClipboardBlockedForUser(UserHandle userHandle)
            throws AfexException;

    /**
     * Gets whether crash report is blocked for specified user.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean isCrashReportBlockedForUser(UserHandle userHandle)
            throws AfexException;

    /**
     * Gets whether location provider is blocked for specified user.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean isLocationProviderBlockedForUser(UserHandle userHandle)
            throws AfexException;

    /**
     *
     * Gets recent applications activity dialog behavior
     *
     * @throws AfexException
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     *
     */
    boolean isRecentAppsDialogBlocked()
            throws AfexException;

    /**
     *
     * Gets recent applications activity dialog behavior for specified user
     *
     * @throws AfexException
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     *
     */
    boolean isRecentAppsDialogBlockedForUser(UserHandle userHandle)
            throws AfexException;

    /**
     *
     * Set recent applications activity dialog behavior
     *
     * @throws AfexException
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     *
     */
    boolean setRecentAppsDialogBlocked(boolean isBlocked)
            throws AfexException;

    /**
     * Checks if preferred app change is blocked for specific package name
     *
     * @param packageName
     *            to be checked for preferred app change status
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     */
    boolean isPreferredAppChangeBlocked(String packageName)
            throws AfexException;

    /**
     * Checks if preferred app change is blocked for specific package name
     *
     * @param packageName
     *            to be checked for preferred app change status
     * @param userHandle
     *            to check status for
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     */
    boolean isPreferredAppChangeBlockedForUser(String packageName, UserHandle userHandle) throws
            AfexException;

    /**
     * Gets custom NTP server.
     *
     * @return custom NTP server as String.
     * @throws AfexException
     */
    String getCustomNtpServer() throws AfexException;

    /**
     * Changes current NTP server.
     *
     * @param ntpServerUrl
     *            custom NTP server pool URL
     * @return <i>true</i> custom server has been set, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean setCustomNtpServer(String ntpServerUrl)
            throws AfexException;

    /**
     * Gets whether taking screenshots is blocked.
     *
     * @return <i>true</i> if blocked, <i>false</i> otherwise.
     * @throws AfexException
     */
    boolean isScreenshotBlocked()
            throws AfexException;

    /**
     * Changes blocking Taking Screenshot.
     *
     * @param state
     *            to stop taking screenshot.
     * @throws AfexException
     * @return true operation succeed, false otherwise.
     **/
    boolean setScreenshotBlocked(boolean state)
            throws AfexException;

    /**
     * Permanently saves the given value for the given key.
     *
     * @param key
     * @param appTransactionLogs
     * @return <i>true</i> operation succeed, <i>false</i> otherwise.
     */
    boolean setPermanentSettings(String key, String appTransactionLogs) throws AfexException;

    /**
     * Get the value for a given key which was permanently recorded by
     * {@link #setPermanentSettings(String, String)}.
     *
     * @param key
     * @return relevant value for the given key
     */
    String getPermanentSettings(String key) throws AfexException;

    /**
     * Returns the contents of a file as <i>ParcelFileDescriptor</i>.
     *
     * @param filePath
     *            path for the file to be read.
     * @return <i>ParcelFileDescriptor</i> object that holds the contents of the file.
     * @throws AfexException
     */
    ParcelFileDescriptor getFilePermanent(String filePath) throws AfexException;

    /**
     * Stores the contents of a file as <i>ParcelFileDescriptor</i>.
     *
     * @param filePath
     *            path for the file to be stored
     * @return <i>ParcelFileDescriptor</i> object that will hold the stored file
     * @throws AfexException
     */
    ParcelFileDescriptor setFilePermanent(String filePath) throws AfexException;
}
