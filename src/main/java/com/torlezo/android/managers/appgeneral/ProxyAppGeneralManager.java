/*
 * Implements IAppGeneralManager by forwarding every method, with its arguments unchanged, to the
 * implementation stored in the static field instanceHolder and returning its result. No method
 * here checks arguments, catches AfexException or adds behaviour, so each call behaves exactly as
 * the held implementation does. Because the field is static, all instances of this class share one
 * target, and the field must hold an implementation before any method is called.
 */
package com.torlezo.android.managers.appgeneral;

import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.NetworkStatsItem;
import com.torlezo.android.parcelables.PackageStatsItem;
import com.torlezo.android.parcelables.ProcessStatsItem;
import com.torlezo.android.parcelables.UsageStatsItem;

import java.util.List;

class ProxyAppGeneralManager implements IAppGeneralManager {

    /**
     * Shared delegate for every proxy instance, package-private so code in the same package can
     * assign it; a call made while it is still null fails with a NullPointerException rather than
     * an AfexException.
     */
    static IAppGeneralManager instanceHolder;

    /**
     * Holds no state of its own, so proxies can be created freely; creating one neither sets nor
     * checks instanceHolder.
     */
    public ProxyAppGeneralManager() {}

    public boolean startApp(String packageName) throws AfexException {
        // The return value and any AfexException come straight from the delegate, and the same
        // pass-through holds for every method below.
        return instanceHolder.startApp(packageName);
    }

    public boolean stopApp(String packageName) throws AfexException {
        return instanceHolder.stopApp(packageName);
    }

    public boolean isAppRunning(String packageName) throws AfexException {
        return instanceHolder.isAppRunning(packageName);
    }

    public boolean setPackageStoppedState(String packageName, boolean stoped) throws AfexException {
        // The stoped flag is handed on as given; what it does is decided by the delegate.
        return instanceHolder.setPackageStoppedState(packageName, stoped);
    }

    public int getAppUid(String packageName) throws AfexException {
        return instanceHolder.getAppUid(packageName);
    }

    public NetworkStatsItem getAppNetworkStat(int uid) throws AfexException {
        return instanceHolder.getAppNetworkStat(uid);
    }

    /**
     * The reference the delegate returns, null included, is handed back directly with no copy made
     * here.
     */
    public List<NetworkStatsItem> getAllAppNetworkStat() throws AfexException {
        return instanceHolder.getAllAppNetworkStat();
    }

    public String getPackagePublicCertificate(String packageName) throws AfexException {
        return instanceHolder.getPackagePublicCertificate(packageName);
    }

    public String getAppVersionName(String packageName) throws AfexException {
        return instanceHolder.getAppVersionName(packageName);
    }

    public int getAppVersionCode(String packageName) throws AfexException {
        return instanceHolder.getAppVersionCode(packageName);
    }

    public String getAppName(String packageName) throws AfexException {
        return instanceHolder.getAppName(packageName);
    }

    public List<String> getAppShortcutList() throws AfexException {
        return instanceHolder.getAppShortcutList();
    }

    public boolean addAppShortcut(String packageName, String intentClassName) throws AfexException {
        return instanceHolder.addAppShortcut(packageName, intentClassName);
    }

    public boolean removeAppShortcut(String packageName, String intentClassName) throws AfexException {
        return instanceHolder.removeAppShortcut(packageName, intentClassName);
    }

    public boolean isUnknownSourcesEnabled() throws AfexException {
        return instanceHolder.isUnknownSourcesEnabled();
    }

    public boolean setUnknownSourcesEnabled(boolean flag) throws AfexException {
        return instanceHolder.setUnknownSourcesEnabled(flag);
    }

    public boolean clearAppDefaults(String packageName) throws AfexException {
        return instanceHolder.clearAppDefaults(packageName);
    }

    public boolean clearAppData(String packageName) throws AfexException {
        return instanceHolder.clearAppData(packageName);
    }

    public boolean clearAppCache(String packageName) throws AfexException {
        return instanceHolder.clearAppCache(packageName);
    }

    @Override
    public PackageStatsItem getPackageStats(String packageName) throws AfexException {
        return instanceHolder.getPackageStats(packageName);
    }

    public List<String> getRecentTasks(int numTasks, int flags) throws AfexException {
        return instanceHolder.getRecentTasks(numTasks, flags);
    }

    public List<String> getRecentTasksForUser(int numTasks, int flags, UserHandle userHandle) throws AfexException {
        // The UserHandle is passed through untouched, so choosing which user's tasks are listed is
        // left entirely to the delegate.
        return instanceHolder.getRecentTasksForUser(numTasks, flags, userHandle);
    }

    public List<UsageStatsItem> getAppUsageStats(int t) throws AfexException {
        return instanceHolder.getAppUsageStats(t);
    }

    public void moveTaskToFront(int taskId, int flags) throws AfexException {
        // This returns nothing, so a failure can show here only as an exception thrown by the
        // delegate.
        instanceHolder.moveTaskToFront(taskId, flags);
    }

    public boolean removeRecentTask(String packageName, int taskid, int flags) throws AfexException {
        // Arguments keep their order: packageName, taskid and flags reach the delegate in the same
        // positions.
        return instanceHolder.removeRecentTask(packageName, taskid, flags);
    }

    public boolean isDrawOverOtherAppsEnabled() throws AfexException {
        return instanceHolder.isDrawOverOtherAppsEnabled();
    }

    public boolean setDrawOverOtherAppsEnabled(boolean flag) throws AfexException {
        return instanceHolder.setDrawOverOtherAppsEnabled(flag);
    }

    public ProcessStatsItem getProcessStats(String packageName) throws AfexException {
        return instanceHolder.getProcessStats(packageName);
    }

    public boolean addPackageToBatteryOptimizationWhiteList(String packageName, String justification) throws AfexException {
        return instanceHolder.addPackageToBatteryOptimizationWhiteList(packageName, justification);
    }

    public boolean removePackageFromBatteryOptimizationWhiteList(String packageName,
                                                                 String justification) throws AfexException {
        // The package name and the justification string both pass through unchecked.
        return instanceHolder.removePackageFromBatteryOptimizationWhiteList(packageName, justification);
    }

	public boolean isAppUsageAccessLocked() throws AfexException {        
        return instanceHolder.isAppUsageAccessLocked();
    }

    public boolean setAppUsageAccessLocked(boolean lock) throws AfexException {
        return instanceHolder.setAppUsageAccessLocked(lock);
    }

    public boolean isAppUsageAccessEnabled() throws AfexException {    
        return instanceHolder.isAppUsageAccessEnabled();
    }

    public boolean setAppUsageAccessEnabled(boolean flag) throws AfexException {
        return instanceHolder.setAppUsageAccessEnabled(flag);
    }

    public List<String> getPackagesFromBatteryOptimizationWhiteList() throws AfexException {
        return instanceHolder.getPackagesFromBatteryOptimizationWhiteList();
    }

    public boolean clearRecentTasks(int numTasks, int flags) throws AfexException {
        // Counts and flags are not range-checked here; any validation belongs to the delegate.
        return instanceHolder.clearRecentTasks(numTasks, flags);
    }
	
	public UserHandle getAfexCallingUserPackageOps() throws AfexException {
        return instanceHolder.getAfexCallingUserPackageOps();
    }

    @Override
    public boolean isAppOpsSetModeBlocked(int code, int uid, String packageName, int mode) throws AfexException {
        // The four app-ops arguments are forwarded in the order code, uid, packageName, mode, and
        // the boolean answer is the delegate's, unchanged.
        return instanceHolder.isAppOpsSetModeBlocked(code, uid, packageName, mode);
    }
}
