/*
 * Fallback implementation of IAppGeneralManager used when no Afex or Safe manager is selected. Six
 * read-or-launch calls, for app name, version code, version name, uid, start and running state, go
 * to LiteAppGeneralHandler obtained from the stored context on each call. Every other operation
 * throws AfexException carrying AfexExceptionType.NA, so callers must catch that exception rather
 * than rely on a false or empty return value. No state is kept beyond the context.
 */
package com.torlezo.android.managers.appgeneral;

import android.content.Context;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.NetworkStatsItem;
import com.torlezo.android.parcelables.PackageStatsItem;
import com.torlezo.android.parcelables.ProcessStatsItem;
import com.torlezo.android.parcelables.UsageStatsItem;

import java.util.List;

class LiteAppGeneralManager implements IAppGeneralManager {

    /**
     * Kept only so each supported call can fetch LiteAppGeneralHandler; none of the throwing
     * methods read it.
     */
    private final Context mContext;

    public LiteAppGeneralManager(Context context) {
        mContext = context;
    }

    @Override
    public boolean clearAppDefaults(String packageName) throws AfexException {
        // Clearing defaults, cache or data has no Lite path; the exception message is the NA
        // type's string form, the same message every unsupported method here uses.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearAppCache(String packageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearAppData(String packageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearRecentTasks(int action, int userId) throws AfexException {
        // Recent-task operations, this one and the query, remove and move-to-front methods below,
        // all throw rather than return false.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getAppName(String packageName) throws AfexException {
        // The handler is looked up with the stored context on every call instead of being cached
        // in a field.
        return LiteAppGeneralHandler.getInstance(mContext).getAppName(packageName);
    }

    @Override
    public int getAppVersionCode(String packageName) throws AfexException {
        // Like the name lookup, whatever the handler returns or throws passes straight to the
        // caller.
        return LiteAppGeneralHandler.getInstance(mContext).getAppVersionCode(packageName);
    }

    @Override
    public String getAppVersionName(String packageName) throws AfexException {
        return LiteAppGeneralHandler.getInstance(mContext).getAppVersionName(packageName);
    }

    @Override
    public boolean isAppOpsSetModeBlocked(int code, int uid, String packageName, int mode) throws AfexException {
        // App-op checks and the calling-user query have no Lite path, so a caller cannot tell
        // blocked from unblocked here.
        throw new AfexException(AfexExceptionType.NA.toString());

    }

    @Override
    public UserHandle getAfexCallingUserPackageOps() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public int getAppUid(String packageName) throws AfexException {
        // Uid lookup is supported and may feed the uid-based stats calls, but those still throw in
        // this implementation.
        return LiteAppGeneralHandler.getInstance(mContext).getAppUid(packageName);
    }

    @Override
    public String getPackagePublicCertificate(String packageName) throws AfexException {
        // Certificate lookup is one of the package queries the Lite manager does not support,
        // unlike name, version and uid.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void moveTaskToFront(int taskId, int flags) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean startApp(String packageName) throws AfexException {
        // Launching is supported through the handler, while stopApp and setPackageStoppedState
        // below throw.
        return LiteAppGeneralHandler.getInstance(mContext).startApp(packageName);
    }

    @Override
    public boolean stopApp(String packageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setPackageStoppedState(String packageName, boolean stopped) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public NetworkStatsItem getAppNetworkStat(int uid) throws AfexException {
        // Network, usage, process and package statistics all throw here, whatever uid or package
        // name is passed.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<NetworkStatsItem> getAllAppNetworkStat() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<UsageStatsItem> getAppUsageStats(int uId) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAppRunning(String packageName) throws AfexException {
        // The running-state check is the last call routed to the handler; every method after it
        // throws.
        return LiteAppGeneralHandler.getInstance(mContext).isAppRunning(packageName);
    }

    @Override
    public boolean isUnknownSourcesEnabled() throws AfexException {
        // Unknown-sources, usage-access and draw-over-other-apps getters and setters all throw, so
        // no setting can be read or changed through this manager.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setUnknownSourcesEnabled(boolean enable) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAppUsageAccessEnabled() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAppUsageAccessEnabled(boolean enable) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAppUsageAccessLocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAppUsageAccessLocked(boolean locked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public ProcessStatsItem getProcessStats(String packageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public PackageStatsItem getPackageStats(String packageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isDrawOverOtherAppsEnabled() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setDrawOverOtherAppsEnabled(boolean enabled) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<String> getRecentTasks(int maxNum, int flags) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<String> getRecentTasksForUser(int maxNum, int flags, UserHandle userId)
            throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeRecentTask(String packageName, int taskId, int flags)
            throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean addAppShortcut(String applicationPackageName, String direction)
            throws AfexException {
        // Shortcut methods, this one together with removeAppShortcut and getAppShortcutList at the
        // end of the class, throw without reading the direction argument.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<String> getPackagesFromBatteryOptimizationWhiteList()
            throws AfexException {
        // The battery-optimization white list can be neither read nor changed here; the reason
        // argument of the add and remove methods is never read.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean addPackageToBatteryOptimizationWhiteList(String packageName, String reason)
            throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removePackageFromBatteryOptimizationWhiteList(String packageName, String reason)
            throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeAppShortcut(String applicationPackageName, String direction)
            throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<String> getAppShortcutList()
            throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

}
