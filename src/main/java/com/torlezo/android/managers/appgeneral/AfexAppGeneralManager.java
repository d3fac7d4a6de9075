package com.torlezo.android.managers.appgeneral;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IAppGeneralService;
import com.torlezo.android.managers.BaseManager;
import com.torlezo.android.parcelables.NetworkStatsItem;
import com.torlezo.android.parcelables.PackageStatsItem;
import com.torlezo.android.parcelables.ProcessStatsItem;
import com.torlezo.android.parcelables.UsageStatsItem;

import app.log.Logger;

import java.util.List;

/**
 * AFEX application manegement APIs.
 * <p>
 * This class provides;
 * <ul>
 * <li>Get UID information of an application.</li>
 * <li>Provides some information for usage statistics of an application.</li>
 * <li>Get application name/version information.</li>
 * <li>Start an application.</li>
 * <li>Stop an application.</li>
 * <li>Get public certificate of an application.</li>
 * <li>Check if an application is currently running.</li>
 * <li>Add/Remove an application icon to/from home screen.</li>
 * <li>Control application usage access.</li>
 * </ul>
 * </p>
 */
final class AfexAppGeneralManager extends BaseManager implements
        IAppGeneralManager {

    private static final String TAG = "AfexAppGeneralManager";
    /**
     * This starts as null and is only assigned through reconnectService or disconnectService.
     * Callers must therefore always go through interrogateService before touching it.
     */
    private IAppGeneralService mService = null;

    /**
     * Get AFEX application manegement APIs.
     *
     * @param context Application context.
     */
    AfexAppGeneralManager(Context context) {
        // The stub class name and the "afex_appgeneral" string are handed to BaseManager, which
        // uses them to bind and return the service object. Both must match what the remote side
        // registers, or every reconnect yields an unusable binder.
        super(context, IAppGeneralService.Stub.class.getName(),
                "afex_appgeneral");
    }

    /**
     * Adds an application shortcut to the current user’s launcher.
     * <p>
     * This method creates an application shortcut icon on the current user’s launcher and assigns a name to
     * this shortcut.
     * </p>
     *
     * @param appName     Name of the shortcut.
     * @param packageName Package name of the application. The shortcut will be opened this application
     *                    when the user clicks it.
     * @return ‘true’ if the application shortcut is added to launcher successfully to the current user.
     * ‘false’ indicates the operation is failed.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#removeAppShortcut(String, String)
     */
    @Override
    public boolean addAppShortcut(String appName, String packageName)
            throws AfexException {
        // Probing before the call lets a dead or not-yet-bound service be replaced first, so this
        // call does not fail on a stale binder.
        interrogateService();
        try {
            // A RemoteException from the binder is wrapped as an AfexException of type REMOTE,
            // with the original kept as the cause. Any other runtime exception from the service
            // propagates unwrapped.
            return mService.addAppShortcut(appName, packageName);
        } catch (RemoteException e) {
            Logger.error(TAG, "addAppShortcut() Exception=" + e.toString());
            // Callers tell a transport failure apart from an unsupported API by the message:
            // REMOTE here, NA in the version-gated methods.
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Adds an application to the list of apps that are ignore battery optimizations.
     * <p>
     * This method adds an application to the list of apps that have been allowed to run without restrictions.
     * </p>
     *
     * @param packageName Package name of the application that will be added to the white list.
     * @param reason      Reason of adding this application to white list.
     * @return ‘true’ if the application is added to white list successfully. ‘false’ indicates the
     * operation is failed
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#removePackageFromBatteryOptimizationWhiteList(String, String)
     * @see IAppGeneralManager#getPackagesFromBatteryOptimizationWhiteList()
     */
    @Override
    public boolean addPackageToBatteryOptimizationWhiteList(String packageName, String reason)
            throws AfexException {
        // Battery optimization whitelisting is gated to API 23 (M) and later. On older releases
        // the call fails fast with NA and never contacts the service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.error(TAG, "addPackageToBatteryOptimizationWhiteList() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        interrogateService();
        try {
            // The reason string is forwarded unchanged alongside the package name.
            return mService.addPackageToBatteryOptimizationWhiteList(packageName, reason);
        } catch (RemoteException e) {
            Logger.error(TAG, "addPackageToBatteryOptimizationWhiteList() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Removes application cache module.
     * <p>
     * This method removes the cache folder of an application.
     * </p>
     *
     * @param packageName Package name of the application whose cache folder will be cleared.
     * @return ‘true’ in success, ‘false’ otherwise.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#clearAppData(String)
     * @see IAppGeneralManager#clearAppDefaults(String)
     */
    @Override
    public boolean clearAppCache(String packageName) throws AfexException {
        interrogateService();
        try {
            // Only the cache is targeted here. Data and defaults are cleared through their own
            // methods.
            return mService.clearAppCache(packageName);
        } catch (RemoteException e) {
            Logger.error(TAG, "clearAppCache() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Removes an application data.
     * <p>
     * This method removes the local data of an application.
     * </p>
     *
     * @param packageName Package name of the application whose local data will be cleared.
     * @return ‘true’ in success, ‘false’ otherwise.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#clearAppCache(String)
     * @see IAppGeneralManager#clearAppDefaults(String)
     */
    @Override
    public boolean clearAppData(String packageName) throws AfexException {
        interrogateService();
        try {
            // Clearing data is a separate request from clearing the cache. Each needs its own
            // call.
            return mService.clearAppData(packageName);
        } catch (RemoteException e) {
            Logger.error(TAG, "clearAppData() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Removes default options of an application.
     * <p>
     * This method removes the default options of an application.
     * </p>
     *
     * @param packageName Package name of the application whose default options will be cleared.
     * @return ‘true’ in success, ‘false’ otherwise.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#clearAppCache(String)
     * @see IAppGeneralManager#clearAppData(String)
     */
    @Override
    public boolean clearAppDefaults(String packageName) throws AfexException {
        interrogateService();
        try {
            // This is the third independent clear operation, with no ordering constraint relative
            // to the other two.
            return mService.clearAppDefaults(packageName);
        } catch (RemoteException e) {
            Logger.error(TAG, "clearAppDefaults() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Removes recent tasks on the given userId.
     * <p>
     * This method removes back navigation of all the tasks on the given userId from recent task list.
     * </p>
     *
     * @param userId Identifier of the user who is currently logged in.
     * @param flags  Flags that contains details of this operation.
     * @return ‘true’ if the recent tasks are removed from list. ‘false’ in failure.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#getRecentTasks(int, int)
     * @see IAppGeneralManager#getRecentTasksForUser(int, int, UserHandle)
     * @see IAppGeneralManager#removeRecentTask(String, int, int)
     * @see IAppGeneralManager#moveTaskToFront(int, int)
     */
    @Override
    public boolean clearRecentTasks(int userId, int flags)
            throws AfexException {
        interrogateService();
        try {
            // userId and flags are passed through unchecked. Their validity is left entirely to
            // the service.
            return mService.clearRecentTasks(userId, flags);
        } catch (RemoteException e) {
            Logger.error(TAG, "clearRecentTasks() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * This is the counterpart of reconnectService. The field takes whatever onServiceDisconnected
     * returns, and the cast assumes that value is an IAppGeneralService or null.
     */
    @Override
    protected void disconnectService() throws AfexException {
        mService = (IAppGeneralService) onServiceDisconnected();
    }

    /**
     * Gets the current calling AppOpsService UserHandle.
     * <p>
     * This method gets the current calling AppOpsService user id and sets package UserHandle.
     * </p>
     *
     * @return Current calling AppOpsService UserHandle.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public UserHandle getAfexCallingUserPackageOps() throws AfexException {

        interrogateService();
        try {
            // The UserHandle is produced by the service and returned as is.
            return mService.getAfexCallingUserPackageOps();
        } catch (RemoteException e) {
            Logger.error(TAG, "getAfexCallingUserPackageOps() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Get Network statistics of all application.
     * <p>
     * This API is not supported and always throws.
     * </p>
     *
     * @return List of all applications network statics.
     * [@link {@link NetworkStatsItem}].
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public List<NetworkStatsItem> getAllAppNetworkStat() throws AfexException {
        // This method never contacts the service and always throws NA, whatever the API level.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Gets an application name.
     * <p>
     * This method return the name of an application from the application settings.
     * </p>
     *
     * @param packageName Package name of an application.
     * @return Name of the application.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public String getAppName(String packageName) throws AfexException {
        interrogateService();
        try {
            // The name is returned exactly as the service resolves it.
            return mService.getAppName(packageName);
        } catch (RemoteException e) {
            Logger.error(TAG, "getAppName() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Get Network statistics of an application.
     * <p>
     * This API is not supported and always throws.
     * </p>
     *
     * @param tag Identifier of the application.
     * @return Application network statistics [@link {@link NetworkStatsItem}].
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public NetworkStatsItem getAppNetworkStat(int tag) throws AfexException {
        // This one also always throws NA, and the tag argument is ignored.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Gets a list of all application shortcuts.
     * <p>
     * This method gets all the shortcuts that are added to launcher. This method only
     * returns the shortcuts that are added to launcher by the methods of {@link IAppGeneralManager}.
     * </p>
     *
     * @return List of package names that their shortcuts are added to launcher.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#addAppShortcut(String, String)
     * @see IAppGeneralManager#removeAppShortcut(String, String)
     */
    @Override
    public List<String> getAppShortcutList() throws AfexException {
        interrogateService();
        try {
            // The list comes straight from the service. Whether it can be null or empty is decided
            // there.
            return mService.getAppShortcutList();
        } catch (RemoteException e) {
            Logger.error(TAG, "getAppShortcutList() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Gets an application UID.
     * <p>
     * This method gets the UID of an application from the application settings.
     * </p>
     *
     * @param packageName Package name of an application.
     * @return UID of an application.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public int getAppUid(String packageName) throws AfexException {
        interrogateService();
        try {
            // An unknown package is handled by the service. This side adds no sentinel value and
            // no exception.
            return mService.getAppUid(packageName);
        } catch (RemoteException e) {
            Logger.error(TAG, "getAppUid() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Gets an application usage stats.
     * <p>
     * This method gets the usage stats of applications for a user.
     * </p>
     *
     * @param userId Identifier of the user who is currently logged in.
     * @return List of {@link UsageStatsItem} item.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public List<UsageStatsItem> getAppUsageStats(int userId)
            throws AfexException {
        interrogateService();
        try {
            // userId is forwarded without validation.
            return mService.getAppUsageStats(userId);
        } catch (RemoteException e) {
            Logger.error(TAG, "getAppUsageStats() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Gets an application version code.
     * <p>
     * This method gets the version code from the application settings.
     * </p>
     *
     * @param packageName Package name of an application.
     * @return Version code of an application.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#getAppVersionName(String)
     */
    @Override
    public int getAppVersionCode(String packageName) throws AfexException {
        interrogateService();
        try {
            // The version code is returned as an int exactly as the service supplies it.
            return mService.getAppVersionCode(packageName);
        } catch (RemoteException e) {
            Logger.error(TAG, "getAppVersionCode() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Gets an application version name.
     * <p>
     * This method gets the version name from the application settings.
     * </p>
     *
     * @param packageName Package name of an application.
     * @return Version name of an application.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#getAppVersionCode(String)
     */
    @Override
    public String getAppVersionName(String packageName) throws AfexException {
        interrogateService();
        try {
            // The version name is returned unchanged.
            return mService.getAppVersionName(packageName);
        } catch (RemoteException e) {
            Logger.error(TAG, "getAppVersionName() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Gets the public certificate of an application package.
     * <p>
     * This method gets the public certificate of an application package.
     * </p>
     *
     * @param packageName Package name of the application whose public certificate will be queried.
     * @return The public certificate information.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public String getPackagePublicCertificate(String packageName)
            throws AfexException {
        interrogateService();
        try {
            // The certificate string is returned unchanged from the service.
            return mService.getPackagePublicCertificate(packageName);
        } catch (RemoteException e) {
            Logger.error(TAG, "getPackagePublicCertificate() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }


    /**
     * Get Statistics of an package.
     *
     * @param packageName Package name of base apk.
     * @return Package statistics [@link {@link PackageStatsItem}].
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public PackageStatsItem getPackageStats(String packageName) throws AfexException {
        interrogateService();
        try {
            // The stats object is whatever the service returns, including null.
            return mService.getPackageStats(packageName);
        } catch (RemoteException e) {
            Logger.error(TAG, "getPackageStats() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Gets the list of all applications that are on the white list for battery optimization.
     * <p>
     * This method gets the all applications that are on the white list ignore battery optimization.
     * The applications that are on the white list is not run with battery optimization restrictions.
     * </p>
     *
     * @return List of package names that are added to the whitelist.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#addPackageToBatteryOptimizationWhiteList(String, String)
     * @see IAppGeneralManager#removePackageFromBatteryOptimizationWhiteList(String, String)
     */
    @Override
    public List<String> getPackagesFromBatteryOptimizationWhiteList() throws AfexException {
        // This uses the same API 23 gate as the add and remove whitelist methods, so all three
        // behave alike on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.error(TAG, "getPackagesFromBatteryOptimizationWhiteList() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        interrogateService();
        try {
            // Only reached on API 23 and later because of the gate above.
            return mService.getPackagesFromBatteryOptimizationWhiteList();
        } catch (RemoteException e) {
            Logger.error(TAG, "getPackagesFromBatteryOptimizationWhiteList() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Get Statistics of a process.
     *
     * @param name Process name.
     * @return Process statistics [@link {@link ProcessStatsItem}].
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public ProcessStatsItem getProcessStats(String name) throws AfexException {
        interrogateService();
        try {
            // The process name is forwarded as given.
            return mService.getProcessStats(name);
        } catch (RemoteException e) {
            Logger.error(TAG, "getProcessStats() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Gets recent tasks.
     * <p>
     * This method gets the last recent tasks which is back navigatable.
     * </p>
     *
     * @param maxNum Maximum number of the recent tasks.
     * @param flags  Flags that contains details of this operation.
     * @return List of package names that have recent tasks.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#clearRecentTasks(int, int)
     * @see IAppGeneralManager#getRecentTasksForUser(int, int, UserHandle)
     * @see IAppGeneralManager#removeRecentTask(String, int, int)
     * @see IAppGeneralManager#moveTaskToFront(int, int)
     */
    @Override
    public List<String> getRecentTasks(int maxNum, int flags)
            throws AfexException {
        interrogateService();
        try {
            // maxNum is forwarded unchecked, so zero or negative values reach the service as they
            // are.
            return mService.getRecentTasks(maxNum, flags);
        } catch (RemoteException e) {
            Logger.error(TAG, "getRecentTasks() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Gets recent tasks for specified user.
     * <p>
     * This method gets the last recent tasks which is back navigatable for specified user.
     * </p>
     *
     * @param maxNum Maximum number of the recent tasks.
     * @param flags  Flags that contains details of this operation.
     * @param user   UserHandle.
     * @return List of package names that have recent tasks.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#clearRecentTasks(int, int)
     * @see IAppGeneralManager#getRecentTasks(int, int)
     * @see IAppGeneralManager#removeRecentTask(String, int, int)
     * @see IAppGeneralManager#moveTaskToFront(int, int)
     */
    @Override
    public List<String> getRecentTasksForUser(int maxNum, int flags,
                                              UserHandle user) throws AfexException {
        interrogateService();
        try {
            // The user handle is passed across the binder unchanged and may be null if the caller
            // passes null.
            return mService.getRecentTasksForUser(maxNum, flags, user);
        } catch (RemoteException e) {
            Logger.error(TAG, "getRecentTasksForUser() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Every public call runs this probe first. It pings the remote service, and on any failure it
     * replaces the binder before the real call is made. The catch is deliberately broad, on
     * Exception rather than RemoteException. That is what turns the first call into a connection
     * step: mService starts as null, so the probe throws a NullPointerException and lands here as
     * well.
     */
    @Override
    protected void interrogateService() throws AfexException {
        try {
            // The probe's result is ignored. Only whether it throws matters, because a throw is
            // what triggers a reconnect.
            mService.interrogateService();
        } catch (Exception e) {
            // This is logged rather than rethrown, so the caller carries on to the actual request.
            // Only a reconnect that itself throws AfexException stops the call at this point.
            Logger.error(TAG, "interrogateService() Service not ready!");
            // Whatever reconnectService stores becomes the binder used by the very next line in
            // the caller. If it stored null, that next call would fail outside the RemoteException
            // catch blocks below.
            reconnectService();
        }
    }

    /**
     * Get the current setting/mode of App_Ops.
     * <p>
     * This method gets mode settings of App_Ops from the application settings.
     * </p>
     *
     * @param uid      Identifier of an application.
     * @param code     App Ops Op Code
     * @param packageN Package name of an application.
     * @param mode     App Ops modes
     * @return True# if the checking is successful, false otherwise.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public boolean isAppOpsSetModeBlocked(int uid, int code, String packageN, int mode)
            throws AfexException {
        // The gate uses <= KITKAT, so API 19 and below throw NA and the call is allowed from API
        // 21 (LOLLIPOP) upward. Every app-ops and usage-access method in this class uses this same
        // bound.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Logger.error(TAG, "isAppOpsSetModeBlocked() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        interrogateService();
        try {
            // All four arguments are forwarded without validation. uid and code are not
            // range-checked here.
            return mService.isAppOpsSetModeBlocked(uid, code, packageN, mode);
        } catch (RemoteException e) {
            Logger.error(TAG, "isAppOpsSetModeBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Checks if an application is running.
     * <p>
     * This method checks a package name running or not from the running process list.
     * </p>
     *
     * @param packageName Package name of the application.
     * @return ‘true’ if the application is running. ‘false’ otherwise.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public boolean isAppRunning(String packageName) throws AfexException {
        interrogateService();
        try {
            // The running check is done entirely by the service.
            return mService.isAppRunning(packageName);
        } catch (RemoteException e) {
            Logger.error(TAG, "isAppRunning() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Get the current settings of application usage access.
     * <p>
     * This method gets application usage access settings mode.
     * </p>
     *
     * @return True# if the appUsageAccess is Enabled, false otherwise.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public boolean isAppUsageAccessEnabled() throws AfexException {
        // Usage access calls share the <= KITKAT gate and throw NA on API 19 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Logger.error(TAG, "isAppUsageAccessEnabled() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        interrogateService();
        try {
            // Only reached on API 21 and later.
            return mService.isAppUsageAccessEnabled();
        } catch (RemoteException e) {
            Logger.error(TAG, "isAppUsageAccessEnabled() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Gets the current lock setting of application usage access.
     * <p>
     * This method gets the current lock setting of application usage access settings mode.
     * </p>
     *
     * @return True# if the appUsageAccess is currently locked, false otherwise.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public boolean isAppUsageAccessLocked() throws AfexException {
        // This uses the same <= KITKAT gate as the other usage access methods.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Logger.error(TAG, "isAppUsageAccessLocked() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        interrogateService();
        try {
            // Only reached on API 21 and later.
            return mService.isAppUsageAccessLocked();
        } catch (RemoteException e) {
            Logger.error(TAG, "isAppUsageAccessLocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Gets if the application is authorized to draw on top of other apps
     * <p>
     * This method gets if the application is authorized to draw on top of other apps.
     * </p>
     *
     * @return True# if the app drawing on top of other apps is enabled, false otherwise.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#setDrawOverOtherAppsEnabled(boolean)
     */
    @Override
    public boolean isDrawOverOtherAppsEnabled() throws AfexException {
        // Drawing over other apps is gated to API 23 (M) and later. The setter uses the same
        // bound.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.error(TAG, "isDrawOverOtherAppsEnabled() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        interrogateService();
        try {
            // Only reached on API 23 and later.
            return mService.isDrawOverOtherAppsEnabled();
        } catch (RemoteException e) {
            Logger.error(TAG, "isDrawOverOtherAppsEnabled() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Checks to see if Unknown App Installation is allowed.
     * <p>
     * This method checks to see if certain app (the app that sent intent) is allowed
     * to install applications that are not downloaded from Google Play.
     * </p>
     *
     * @return True# if unknown app installation is allowed, false otherwise.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public boolean isUnknownSourcesEnabled() throws AfexException {
        // Unknown-sources queries are gated to API 26 (O) and later. Below that the call throws NA
        // without binding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Logger.error(TAG, "isUnknownSourcesEnabled() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        interrogateService();
        try {
            return mService.isUnknownSourcesEnabled();
        } catch (RemoteException e) {
            Logger.error(TAG, "isUnknownSourcesEnabled() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Brings an already running task to forefront.
     * <p>
     * This method brings an already opened task to the top.
     * </p>
     *
     * @param taskId Identifier of the task.
     * @param flags  Flags that contains details of this operation.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#clearRecentTasks(int, int)
     * @see IAppGeneralManager#getRecentTasks(int, int)
     * @see IAppGeneralManager#getRecentTasksForUser(int, int, UserHandle)
     * @see IAppGeneralManager#removeRecentTask(String, int, int)
     */
    @Override
    public void moveTaskToFront(int taskId, int flags)
            throws AfexException {
        interrogateService();
        try {
            // This call returns nothing, so a failure inside the service is only visible to the
            // caller if it surfaces as a RemoteException.
            mService.moveTaskToFront(taskId, flags);
        } catch (RemoteException e) {
            Logger.error(TAG, "moveTaskToFront() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * This is called from interrogateService whenever the probe fails. The cast will throw
     * ClassCastException if BaseManager returns a different interface type.
     */
    @Override
    protected void reconnectService() throws AfexException {
        mService = (IAppGeneralService) onServiceReconnected();
    }

    /**
     * Removes an app shortcut icon which is attached to the launcher.
     * <p>
     * This method removes an application shortcut which is added to the current user’s launcher.
     * </p>
     *
     * @param appName     Name of the shortcut that should be removed.
     * @param packageName Package name of the application.
     * @return ‘true’ if the application shortcut is removed from launcher successfully for the current user.
     * ‘false’ indicates the operation is failed.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#addAppShortcut(String, String)
     */
    @Override
    public boolean removeAppShortcut(String appName, String packageName)
            throws AfexException {
        interrogateService();
        try {
            // appName and packageName are forwarded as given. Matching an existing shortcut is up
            // to the service.
            return mService.removeAppShortcut(appName, packageName);
        } catch (RemoteException e) {
            Logger.error(TAG, "removeAppShortcut() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Removes an application from the list of apps that are ignore battery optimizations.
     * <p>
     * This method removes an application from the list of apps that have been allowed to run without restrictions.
     * </p>
     *
     * @param packageName Package name of the application that will be removed from the white list.
     * @param reason      Reason of removing this application from white list.
     * @return ‘true’ the application is removed from white list successfully. ‘false’ indicates the
     * operation is failed.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#addPackageToBatteryOptimizationWhiteList(String, String)
     * @see IAppGeneralManager#getPackagesFromBatteryOptimizationWhiteList()
     */
    @Override
    public boolean removePackageFromBatteryOptimizationWhiteList(String packageName, String reason)
            throws AfexException {
        // This is the API 23 gate again. On older releases it throws NA before the service is
        // probed or bound.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.error(TAG, "removePackageFromBatteryOptimizationWhiteList() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        interrogateService();
        try {
            // The reason string is forwarded unchanged.
            return mService.removePackageFromBatteryOptimizationWhiteList(packageName, reason);
        } catch (RemoteException e) {
            Logger.error(TAG, "removePackageFromBatteryOptimizationWhiteList() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Removes a recent task from the list on the specifiy userId.
     * <p>
     * This method removes recent task information from the list.
     * </p>
     *
     * @param packageName Package name of the task to be removed.
     * @param taskId      Identifier of the task to be removed.
     * @param userId      Identifier of the user who is currently logged in.
     * @return Boolean to indicate that the task with this id has been removed.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#clearRecentTasks(int, int)
     * @see IAppGeneralManager#getRecentTasksForUser(int, int, UserHandle)
     * @see IAppGeneralManager#getRecentTasks(int, int)
     * @see IAppGeneralManager#moveTaskToFront(int, int)
     */
    @Override
    public boolean removeRecentTask(String packageName, int taskId, int userId)
            throws AfexException {
        interrogateService();
        try {
            // packageName, taskId and userId are forwarded as given, and no cross-check is made
            // between them.
            return mService.removeRecentTask(packageName, taskId, userId);
        } catch (RemoteException e) {
            Logger.error(TAG, "removeRecentTask() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Sets application usage access.
     * <p>
     * This method enables or disables application usage access.
     * </p>
     *
     * @param enable true to enabled, false to disable application usage access.
     * @return True# if the setAppUsageAccess is successful, false otherwise.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public boolean setAppUsageAccessEnabled(boolean enable) throws AfexException {
        // This uses the same <= KITKAT gate. Enabling usage access is refused with NA on API 19
        // and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Logger.error(TAG, "setAppUsageAccessEnabled() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        interrogateService();
        try {
            // The enable flag is forwarded as is.
            return mService.setAppUsageAccessEnabled(enable);
        } catch (RemoteException e) {
            Logger.error(TAG, "setAppUsageAccessEnabled() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Sets the lock of application usage access.
     * <p>
     * This method sets lock that enables or disables application usage access settings modes.
     * </p>
     *
     * @param lock True to locked, false to unlocked appUsageAccess settings.
     * @return True# if the setAppUsageAccessLocked is successful, false otherwise.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public boolean setAppUsageAccessLocked(boolean lock) throws AfexException {
        // This uses the same <= KITKAT gate as its getter, isAppUsageAccessLocked.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Logger.error(TAG, "setAppUsageAccessLocked() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        interrogateService();
        try {
            // The lock flag is forwarded as is.
            return mService.setAppUsageAccessLocked(lock);
        } catch (RemoteException e) {
            Logger.error(TAG, "setAppUsageAccessLocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Sets if the application is authorized to draw on top of other apps
     * <p>
     * This method sets if the application is authorized to draw on top of other apps.
     * </p>
     *
     * @param enable true to allow, false to forbid app drawing on top of other apps.
     * @return True# if the setDrawOverOtherAppsEnabled is successful, false otherwise.
     * @throws AfexException Set of enums specifying error cases.
     * @see IAppGeneralManager#isDrawOverOtherAppsEnabled()
     */
    @Override
    public boolean setDrawOverOtherAppsEnabled(boolean enable) throws AfexException {
        // This matches the API 23 gate in isDrawOverOtherAppsEnabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.error(TAG, "setDrawOverOtherAppsEnabled() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        interrogateService();
        try {
            // The enable flag is forwarded as is.
            return mService.setDrawOverOtherAppsEnabled(enable);
        } catch (RemoteException e) {
            Logger.error(TAG, "setDrawOverOtherAppsEnabled() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Sets the stopped state of an application.
     * <p>
     * Sets the stopped state of an application.
     * </p>
     *
     * @param packageName Package name of an application to be set as stopped
     * @param stopped     true = package will be set as stopped, false = package will be set as not stopped.
     * @return ‘true’ if the application’s state has been changed. ‘false’ indicates the operation is failed.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public boolean setPackageStoppedState(String packageName, boolean stopped) throws AfexException {
        // This is the only method that logs on entry. The version gate used elsewhere is absent,
        // so it runs on any API level.
        Logger.verbose(TAG, "setPackageStoppedState()");
        interrogateService();
        try {
            // A stopped value of false clears the stopped state rather than starting the app.
            return mService.setPackageStoppedState(packageName, stopped);
        } catch (RemoteException e) {
            Logger.error(TAG, "setPackageStoppedState() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Sets whether the installation of apps from unknown sources is allowed.
     * <p>
     * This method sets whether the installation of apps from unknown sources is allowed.
     * </p>
     *
     * @param enable true to allow, false to forbid app installation from unknown sources.
     * @return True# if the setUnknownSourcesEnabled is successful, false otherwise.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public boolean setUnknownSourcesEnabled(boolean enable) throws AfexException {
        // This uses the same API 26 gate as isUnknownSourcesEnabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Logger.error(TAG, "setUnknownSourcesEnabled() Exception");
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        interrogateService();
        try {
            // Only reached on API 26 and later.
            return mService.setUnknownSourcesEnabled(enable);
        } catch (RemoteException e) {
            Logger.error(TAG, "setUnknownSourcesEnabled() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Starts an application.
     *
     * @param packageName Package name of the application.
     * @return ‘true’ in success, ‘false’ otherwise.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public boolean startApp(String packageName)
            throws AfexException {
        interrogateService();
        try {
            // A false return means the service reported failure. A RemoteException becomes an
            // AfexException instead.
            return mService.startApp(packageName);
        } catch (RemoteException e) {
            Logger.error(TAG, "startApp() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Force stops an application which is currently running.
     *
     * @param packageName Package name of the application.
     * @throws AfexException Set of enums specifying error cases.
     */
    @Override
    public boolean stopApp(String packageName) throws AfexException {
        interrogateService();
        try {
            // The javadoc omits @return, but the service's boolean result is passed back to the
            // caller.
            return mService.stopApp(packageName);
        } catch (RemoteException e) {
            Logger.error(TAG, "stopApp() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }
}
