package com.torlezo.android.managers.appgeneral;

import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.NetworkStatsItem;
import com.torlezo.android.parcelables.PackageStatsItem;
import com.torlezo.android.parcelables.ProcessStatsItem;
import com.torlezo.android.parcelables.UsageStatsItem;

import java.util.List;

/**
 * Contract shared by the AFEX, SAFE and lite implementations. The lite one answers only the
 * package lookups, startApp and isAppRunning, and throws AfexException for everything else, so
 * callers must handle that exception even for read-only calls. In the lite implementation, an
 * invalid or unknown package gives null from getAppName and getAppVersionName and 0 from getAppUid
 * and getAppVersionCode, rather than an exception. startApp returns false when the name is invalid
 * or the package has no launch intent.
 */
public interface IAppGeneralManager {

    /**
     * The three display orders must stay distinct; any new order needs a value not already used
     * from 0 to 2.
     */
    int DISPLAY_ORDER_USAGE_TIME = 0;
    int DISPLAY_ORDER_LAUNCH_COUNT = 1;
    int DISPLAY_ORDER_APP_NAME = 2;

    int REMOVE_TASK_KILL_PROCESS = 1;

    /**
     * Clears the defaults of the application with the given package name.
     * <p>
     * On success, this returns true.
     * On failure, this returns false.
     *
     * @param packageName application whose defaults are cleared.
     * @return Boolean which is true if the defaults are cleared, false otherwise.
     * @throws AfexException if the method throws an Exception
     */
    boolean clearAppDefaults(final String packageName) throws AfexException;

    /**
     * Clears the application cache of given package name.
     * <p>
     * On success, this returns true.
     * On failure, this returns false.
     *
     * @param packageName application whose cache is to be invalidated
     * @return Boolean which is true if the cache is cleared, false otherwise.
     * @throws AfexException if the method throws an Exception
     */
    boolean clearAppCache(final String packageName) throws AfexException;

    /**
     * Clears the application data of given package name.
     * <p>
     * On success, this returns true.
     * On failure, this returns false.
     *
     * @param packageName application whose data is to be invalidated
     * @return Boolean which is true if the data is cleared, false otherwise.
     * @throws AfexException if the method throws an Exception
     */
    boolean clearAppData(final String packageName) throws AfexException;

    /**
     * Removes tasks from the recents list of the given user.
     *
     * @param action action to apply
     * @param userId User Id whose recent tasks need to be cleared.
     * @return true if the tasks are cleared successfully
     * @throws AfexException if the method throws an Exception
     */
    boolean clearRecentTasks(int action, int userId) throws AfexException;

    /**
     * Returns the application name based on package name
     *
     * @param packageName name of the application package
     * @throws AfexException if the method throws an Exception
     */
    String getAppName(final String packageName) throws AfexException;

    /**
     * Returns the application version code based on package name
     *
     * @param packageName name of the application package
     * @throws AfexException if the method throws an Exception
     */
    int getAppVersionCode(final String packageName) throws AfexException;

    /**
     * Returns the application version name based on package name
     *
     * @param packageName name of the application package
     * @throws AfexException if the method throws an Exception
     */
    String getAppVersionName(final String packageName) throws AfexException;

    /**
     * Returns the application uid based on package name
     *
     * @param packageName name of the application package
     * @throws AfexException if the method throws an Exception
     */
    int getAppUid(final String packageName) throws AfexException;

    /**
     * Returns the user whose op is enabled/disabled.
     *
     * @throws AfexException if the method throws an Exception
     */
    UserHandle getAfexCallingUserPackageOps() throws AfexException;

    /**
     * Returns whether package operation is blocked/unblocked for target user id.
     *
     * @throws AfexException if the method throws an Exception
     */

    boolean isAppOpsSetModeBlocked(int code, int uid, String packageName, int mode)
            throws AfexException;

    /**
     * Returns the public certificate of the application based on package name
     *
     * @param packageName name of the application package
     * @throws AfexException if the method throws an Exception
     */
    String getPackagePublicCertificate(String packageName) throws AfexException;

    /**
     * Moves the task with the given id to the front.
     *
     * @param taskId id of the task
     * @param flags  move flags
     * @throws AfexException if the method throws an Exception
     */
    void moveTaskToFront(int taskId, int flags) throws AfexException;

    /**
     * Start the app based on package name
     *
     * @param packageName name of the application package
     * @throws AfexException if the method throws an Exception
     */
    boolean startApp(String packageName) throws AfexException;

    /**
     * Stops the app based on package name
     *
     * @param packageName name of the application package
     * @throws AfexException if the method throws an Exception
     */
    boolean stopApp(String packageName) throws AfexException;

    /**
     * Sets package stopped state, the app based on package name
     *
     * @param packageName name of the application package
     * @param stopped     state of the application defines if it will be stopped
     * @throws AfexException if the method throws an Exception
     */
    boolean setPackageStoppedState(String packageName, boolean stopped) throws AfexException;

    /**
     * Returns txBytes and rxBytes information based on uid
     *
     * @param uid uid of the application package
     * @throws AfexException if the method throws an Exception
     */
    NetworkStatsItem getAppNetworkStat(int uid) throws AfexException;

    /**
     * Returns txBytes and rxBytes information for all packages
     *
     * @throws AfexException if the method throws an Exception
     */
    List<NetworkStatsItem> getAllAppNetworkStat() throws AfexException;

    /**
     * Returns usage statistics of applications
     *
     * @param uid uid of the application package
     * @throws AfexException if the method throws an Exception
     */
    List<UsageStatsItem> getAppUsageStats(int uid) throws AfexException;

    /**
     * Returns is the application running
     *
     * @param packageName name of the application package
     * @throws AfexException if the method throws an Exception
     */
    boolean isAppRunning(String packageName) throws AfexException;

    /**
     * Returns is the unknown sources setting enabled
     *
     * @throws AfexException if the method throws an Exception
     */
    boolean isUnknownSourcesEnabled() throws AfexException;

    /**
     * Returns unknown sources can be set on disable/enable.
     *
     * @throws AfexException if the method throws an Exception
     */
    boolean setUnknownSourcesEnabled(boolean enable) throws AfexException;

    /**
     * Returns is the Usage Access for all packages enabled
     *
     * @throws AfexException if the method throws an Exception
     */
    boolean isAppUsageAccessEnabled() throws AfexException;

    /**
     * Returns usage access can be set on disable/enable for existing packages.
     *
     * @throws AfexException if the method throws an Exception
     */
    boolean setAppUsageAccessEnabled(boolean enabled) throws AfexException;

    /**
     * Returns is the Usage Access status is locked
     *
     * @throws AfexException if the method throws an Exception
     */
    boolean isAppUsageAccessLocked() throws AfexException;

    /**
     * Lock the Usage Access Status
     *
     * @throws AfexException if the method throws an Exception
     */
    boolean setAppUsageAccessLocked(boolean locked) throws AfexException;

    /**
     * Returns process memory utilization stats based on package name
     *
     * @param packageName name of the application package
     * @throws AfexException if the method throws an Exception
     */
    ProcessStatsItem getProcessStats(String packageName) throws AfexException;

    /**
     * Returns package statistics based on package name
     *
     * @param packageName name of the application package
     * @throws AfexException if the method throws an Exception
     */
    PackageStatsItem getPackageStats(String packageName) throws AfexException;

    /**
     * Returns SYSTEM_ALERT_WINDOW opman state of package
     *
     * @throws AfexException if the method throws an Exception
     */
    boolean isDrawOverOtherAppsEnabled() throws AfexException;

    /**
     * Sets SYSTEM_ALERT_WINDOW opman state of package
     *
     * @param enabled new state
     * @throws AfexException if the method throws an Exception
     */
    boolean setDrawOverOtherAppsEnabled(boolean enabled) throws AfexException;

    /**
     * @param maxNum maximum count of recent tasks to query
     * @param flags  query flags
     * @return a list of the recent tasks.
     * @throws AfexException if the method throws an Exception
     */

    List<String> getRecentTasks(int maxNum, int flags) throws AfexException;

    /**
     * Same as the getRecentTasks(int,int) method, but allows the specification of a
     * particular user for which the recent tasks will be queried.
     *
     * @param maxNum maximum count of recent tasks to query
     * @param flags  query flags
     * @param userId the owner of the apps whose recent tasks are to be returned.
     * @return a list of the recent tasks.
     * @throws AfexException if the method throws an Exception
     */

    List<String> getRecentTasksForUser(int maxNum, int flags, UserHandle userId)
            throws AfexException;

    /**
     * Removes the recent task with given Id.
     *
     * @param packageName name of the application package
     * @param taskId      id of the task
     * @param flags       input flag, may be 0 or {@link #REMOVE_TASK_KILL_PROCESS}.
     * @throws AfexException if the method throws an Exception
     */

    boolean removeRecentTask(String packageName, int taskId, int flags)
            throws AfexException;

    /**
     * Adds a shortcut of the given application to the launcher.
     *
     * @return true if the shortcut is added
     * @throws AfexException if the method throws an Exception
     */

    boolean addAppShortcut(String applicationPackageName, String direction)
            throws AfexException;

    /**
     * Removes a shortcut of the given application from the launcher.
     *
     * @return true if the shortcut is removed
     * @throws AfexException if the method throws an Exception
     */
    boolean removeAppShortcut(String applicationPackageName, String direction)
            throws AfexException;

    /**
     * Retrieves the shortcuts from the launcher.
     *
     * @return a list of the shortcuts
     * @throws AfexException if the method throws an Exception
     */
    List<String> getAppShortcutList()
            throws AfexException;

    /**
     * Retrieves the packages in the battery optimization white list.
     *
     * @return a list of the packages
     * @throws AfexException if the method throws an Exception
     */
    List<String> getPackagesFromBatteryOptimizationWhiteList()
            throws AfexException;

    /**
     * put the package in the battery optimization white list
     *
     * @param packageName the package to be added
     * @param reason      reason of the addition of package to exception
     * @return boolean value indicating the success
     */
    boolean addPackageToBatteryOptimizationWhiteList(String packageName, String reason)
            throws AfexException;

    /**
     * removes the package from battery optimization white list
     *
     * @param packageName the package to be removed
     * @param reason      reason of the removal of package from exception
     * @return boolean value indicating the success
     */
    boolean removePackageFromBatteryOptimizationWhiteList(String packageName, String reason)
            throws AfexException;
}
