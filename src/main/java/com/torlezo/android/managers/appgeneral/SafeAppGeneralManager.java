/*
 * Carries out app-management requests by sending each one to one of three places: the enterprise
 * ApplicationPolicy, the KioskMode service, or the SafeAppGeneralHelper singleton. The constructor
 * looks up the EnterpriseDeviceManager once and keeps the kiosk service and helper, while
 * getApplicationPolicy asks the manager for a policy on every call. When a call fails, a
 * SecurityException is logged and rethrown as a SECURITY-typed AfexException, and a
 * RemoteException as a REMOTE-typed one. Methods with no backing call throw an NA-typed
 * AfexException right away. Several helper-backed methods first pass an API-signature and
 * permission gate and throw NA if it fails.
 */
package com.torlezo.android.managers.appgeneral;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;
import com.torlezo.android.parcelables.ApiSignatureItem;
import com.torlezo.android.parcelables.NetworkStatsItem;
import com.torlezo.android.parcelables.PackageStatsItem;
import com.torlezo.android.parcelables.ProcessStatsItem;
import com.torlezo.android.parcelables.UsageStatsItem;
import com.samsung.android.knox.AppIdentity;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.kiosk.KioskMode;

import admin.AdminHelper;
import app.log.Logger;
import app.usage.UsageStatsEntry;
import app.usage.UsageStatsProvider;

import java.util.ArrayList;
import java.util.List;

final class SafeAppGeneralManager implements IAppGeneralManager {
    /* Constants */
    private static final String TAG = AfexAppGeneralManager.class
	    .getSimpleName();

    /* Members */
    private final EnterpriseDeviceManager edm;
    private final Context mContext;
    /**
     * Taken once from edm in the constructor; clearRecentTasks is the only method that uses it.
     */
    private final KioskMode mKioskModeService;
    /**
     * Shared helper behind network stats, cache clearing, package stats, recent-task listing and
     * removal, moving a task to the front, and the app uid at API level 11.
     */
    private final SafeAppGeneralHelper mAppGeneralHelper;
    /**
     * The permission half of the gate in clearAppCache, getAppUsageStats, moveTaskToFront and
     * removeRecentTask fails only when both of these permissions are denied; holding either one is
     * enough.
     */
    private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";

    /* Constructor */
    SafeAppGeneralManager(Context context) {
	this.mContext = context;
	// The manager is kept in edm so that getApplicationPolicy can ask it for a fresh policy on
	// each call; the kiosk service and helper are resolved only here.
	edm = EnterpriseDeviceManager.getInstance(mContext);
	mKioskModeService = edm.getKioskMode();
	mAppGeneralHelper = SafeAppGeneralHelper.getInstance(mContext);
    }

    /* Private methods */
    private List<String> appshortcutComponentInfoToList(
	    List<ComponentName> componentNameList) {
	// Formats each ComponentName as package, slash, class; for example, package a.b with class
	// a.b.Main becomes a.b/a.b.Main. Null or empty input gives an empty list, never null.
	List<String> stringList = new ArrayList<String>();

	// control list
	if (componentNameList == null || componentNameList.isEmpty()) {
	    return stringList;
	}

	for (int i = 0; i < componentNameList.size(); i++) {
	    StringBuilder builder = new StringBuilder(componentNameList.get(i)
		    .getPackageName());
	    builder.append("/").append(componentNameList.get(i).getClassName());
	    stringList.add(builder.toString());
	}
	return stringList;
    }

    /**
     * Collects home shortcuts for each installed application ID, in the order the policy lists
     * them, and flattens each app's component list into strings. A null ID array gives an empty
     * list, and the policy is fetched again for every app.
     */
    private List<String> getAllAppShortcutList() {
	String[] appList = getApplicationPolicy().getInstalledApplicationsIDList();
	List<String> appShortcutList = new ArrayList<String>();
	if (appList != null) {
	    for (int i = 0; i < appList.length; i++) {
		appShortcutList
			.addAll(appshortcutComponentInfoToList(getApplicationPolicy()
				.getHomeShortcuts(appList[i], false)));
	    }
	}
	return appShortcutList;
    }

    /* Private methods */
    private ApplicationPolicy getApplicationPolicy() {
	return this.edm.getApplicationPolicy();
    }

    /* Public methods */
    @Override
    public boolean addAppShortcut(String packageName, String className)
	    throws AfexException {
	// An invalid name returns false before the policy is reached, so the caller sees the same
	// result as a refused add.
	if (!AdminHelper.isValidPackageName(packageName)) {
	    return false;
	}
	try {
	    return this.getApplicationPolicy().addHomeShortcut(packageName,
		    null);
	} catch (SecurityException securityException) {
	    Logger.error(TAG,
		    "addAppShortcut() Exception="
			    + securityException.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(),
		    securityException);
	}
    }

    @Override
    public boolean addPackageToBatteryOptimizationWhiteList(
	    String packageName, String apkCertificationHash)
	    throws AfexException {
	// Starts at -1 so that only a policy return of exactly 0 counts as success at the end; any
	// other code, such as 1, gives false.
	int result = -1;
	// Pairs the package with its certificate hash; unlike the name-taking methods, neither value
	// is checked before the call.
	AppIdentity appIdentity = new AppIdentity(packageName, apkCertificationHash);
	try {
	    result = this.getApplicationPolicy()
			  .addPackageToBatteryOptimizationWhiteList(appIdentity);
	    Log.i(TAG, "addPackageToBatteryOptimizationWhiteList result:" + result);
	} catch (SecurityException securityException) {
	    Logger.error(TAG,
		"addPackageToBatteryOptimizationWhiteList() Exception="
		    + securityException.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(),
		    securityException);
	}
	return (result == 0);
    }

    @Override
    public boolean clearAppCache(String packageName) throws AfexException {
	try {
	    // The gate throws NA if the signature check returns true, or if both inventory permissions
	    // are denied. For example, a false signature check with only the first permission granted
	    // reaches the helper.
	    if (ApiSignatureManager.getInterface(this.mContext)
		    .hasApiSignature(
			    new ApiSignatureItem("", ""))
		    || (this.mContext
			    .checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED && (this.mContext
			    .checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED))) {
		Logger.error(TAG, "clearAppCache() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	    } else {
		// Only RemoteException is caught, so the NA thrown by the gate reaches the caller
		// unchanged, while a helper RemoteException becomes REMOTE.
		return mAppGeneralHelper.clearAppCache(packageName);
	    }
	} catch (RemoteException remoteException) {
	    Logger.error(TAG,
		    "clearAppCache() Exception=" + remoteException.toString());
	    throw new AfexException(
		    AfexExceptionType.REMOTE.toString(), remoteException);
	}
    }

    @Override
    public boolean clearAppData(String packageName) throws AfexException {
	if (!AdminHelper.isValidPackageName(packageName)) {
	    return false;
	}
	try {
	    // Returns the policy's boolean as it is; an invalid name gives false without a call.
	    return this.getApplicationPolicy().wipeApplicationData(packageName);
	} catch (SecurityException securityException) {
	    Logger.error(TAG,
		    "clearAppData() Exception=" + securityException.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(),
		    securityException);
	}
    }

    @Override
    public boolean clearAppDefaults(String packageName) throws AfexException {
	// Always fails with NA after logging; no device call is made.
	Logger.error(TAG, "clearAppDefaults() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearRecentTasks(int numberofRecentTasks, int userId)
	    throws AfexException {
	try {
	    // The kiosk service's boolean is returned directly as the result.
	    return this.mKioskModeService.wipeRecentTasks();
	} catch (SecurityException securityException) {
	    Logger.error(
		    TAG,
		    "clearRecentTasks() Exception="
			    + securityException.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(),
		    securityException);
	}
    }

    @Override
    public UserHandle getAfexCallingUserPackageOps() throws AfexException {
	// Throws NA without logging first, as getRecentTasksForUser also does.
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<NetworkStatsItem> getAllAppNetworkStat() throws AfexException {
	// There is no try block here, so the helper's list and anything it throws pass straight
	// through.
	return mAppGeneralHelper.getAllAppNetworkStat();
    }

    @Override
    public String getAppName(String packageName) throws AfexException {
	// An invalid name returns null rather than throwing.
	if (!AdminHelper.isValidPackageName(packageName)) {
	    return null;
	}
	try {
	    return this.getApplicationPolicy().getApplicationName(packageName);
	} catch (SecurityException securityException) {
	    Logger.error(TAG,
		    "getAppName() Exception=" + securityException.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(),
		    securityException);
	}
    }

    @Override
    public NetworkStatsItem getAppNetworkStat(int uid) throws AfexException {
	return mAppGeneralHelper.getAppNetworkStat(uid);
    }

    @Override
    public List<String> getAppShortcutList() throws AfexException {
	try {
	    // API levels below 11 get NA; level 11 and every higher level build the list through
	    // getAllAppShortcutList in the same way.
	    if (EnterpriseDeviceManager.getAPILevel() < 11) {
		Logger.error(TAG, "getAppShortcutList() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	    }
	    if (EnterpriseDeviceManager.getAPILevel() == 11) {
		return getAllAppShortcutList();
	    }
	    return getAllAppShortcutList();
	} catch (SecurityException securityException) {
	    Logger.error(TAG,
		    "isNfcEnabled() Exception=" + securityException.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(),
		    securityException);
	}
    }

    @Override
    public int getAppUid(String packageName) throws AfexException {
	try {
	    // Below level 11 the call throws NA. Level 11 asks the helper, which is where a
	    // RemoteException can come from, and level 12 and above ask the policy's
	    // getApplicationUid. The API level is read again for the switch.
	    if (EnterpriseDeviceManager.getAPILevel() < 11) {
		Logger.error(TAG, "getAppUid() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	    }
	    switch (EnterpriseDeviceManager.getAPILevel()) {
	    case 11:
		return mAppGeneralHelper.getAppUid(packageName);
	    case 12:
		return this.getApplicationPolicy().getApplicationUid(packageName);
	    default:
		return this.getApplicationPolicy().getApplicationUid(packageName);
	    }
	} catch (SecurityException securityException) {
	    Logger.error(TAG,
		    "getAppUid() Exception=" + securityException.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(),
		    securityException);
	} catch (RemoteException remoteException) {
	    Logger.error(TAG,
		    "getAppUid() Exception=" + remoteException.toString());
	    throw new AfexException(
		    AfexExceptionType.REMOTE.toString(), remoteException);
	}
    }

    @Override
    public List<UsageStatsItem> getAppUsageStats(int numberOfRecentTasks)
	    throws AfexException {
	{
	    // Uses the same gate as clearAppCache plus a platform check: any SDK_INT above 19 also
	    // throws NA, so stats are gathered only on SDK 19 or lower. For example, SDK_INT 21 with
	    // both permissions granted still fails.
	    if (ApiSignatureManager.getInterface(this.mContext)
		    .hasApiSignature(
			    new ApiSignatureItem("", ""))
		    || (this.mContext
			    .checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED && (this.mContext
			    .checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED))
		    || Build.VERSION.SDK_INT > 19) {
		Logger.error(TAG, "getAppUsageStats() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	    } else {
		  // The provider returns a raw List, and each element is cast to UsageStatsEntry, so an
		  // element of another type would raise ClassCastException. A null list gives an empty
		  // result.
		  List stats = UsageStatsProvider.getInstance(this.mContext).getUsageStats(numberOfRecentTasks);
		  List<UsageStatsItem> usageStatsList = new ArrayList<UsageStatsItem>();
		  if (stats != null) {
		    for (Object entry : stats) {
			UsageStatsEntry item = (UsageStatsEntry) entry;
			// Copies the name, package, launch count, usage time and resume times field by field
			// into the parcelable item.
			usageStatsList.add(new UsageStatsItem(item.getAppName(), item.getPackageName(), 
				item.getLaunchCount(), item.getUsageTime(), item.getComponentResumeTimes()));
		    }
		  }
		    return usageStatsList;

	    }
	}
    }

    @Override
    public int getAppVersionCode(String packageName) throws AfexException {
	try {
	    // Levels below 11 throw NA; level 11 and the default branch make the same policy call.
	    if (EnterpriseDeviceManager.getAPILevel() < 11) {
		Logger.error(TAG, "getAppVersionCode() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	    }
	    switch (EnterpriseDeviceManager.getAPILevel()) {
	    case 11:
		return this.getApplicationPolicy()
			.getApplicationVersionCode(packageName);
	    default:
		return this.getApplicationPolicy()
			.getApplicationVersionCode(packageName);
	    }
	} catch (SecurityException securityException) {
	    Logger.error(TAG,
		    "getAppVersionCode() Exception="
			    + securityException.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(),
		    securityException);
	}
    }

    @Override
    public String getAppVersionName(String packageName) throws AfexException {
	if (!AdminHelper.isValidPackageName(packageName)) {
	    return null;
	}
	try {
	    // An invalid name returns null; otherwise the policy's version string is returned as it
	    // is.
	    return this.getApplicationPolicy().getApplicationVersion(packageName);
	} catch (SecurityException securityException) {
	    Logger.error(TAG,
		    "getAppVersionName() Exception="
			    + securityException.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(),
		    securityException);
	}
    }

    @Override
    public String getPackagePublicCertificate(String packageName)
	    throws AfexException {
	// Always fails with NA after logging.
	Logger.error(TAG, "getPackagePublicCertificate() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public PackageStatsItem getPackageStats(String packageName)
	    throws AfexException {
	try {
	    // The name is not validated here; a RemoteException from the helper becomes REMOTE.
	    return mAppGeneralHelper.getPackageStats(packageName);
	} catch (RemoteException remoteException) {
	    Logger.error(TAG,
		    "getPackageStats() Exception=" + remoteException.toString());
	    throw new AfexException(
		    AfexExceptionType.REMOTE.toString(), remoteException);
	}

    }

    @Override
    public List<String> getPackagesFromBatteryOptimizationWhiteList() 
	    throws AfexException {
	try {
		// The policy's list is returned directly, without copying or checking for null.
		return this.getApplicationPolicy()
			  .getPackagesFromBatteryOptimizationWhiteList();
	} catch (SecurityException securityException) {
	    Logger.error(TAG,
		"getPackagesFromBatteryOptimizationWhiteList() Exception="
		    + securityException.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(),
		    securityException);
	}
    }

    @Override
    public ProcessStatsItem getProcessStats(String packageName)
	    throws AfexException {
	if (!AdminHelper.isValidPackageName(packageName)) {
	    return null;
	}
	try {
	    // Both the CPU and memory usage must differ from -1, or the method returns null. Each
	    // value is then read from the policy a second time to build the strings; for example, CPU
	    // 12 becomes "12 %" and memory 4096 becomes "4096".
	    if (this.getApplicationPolicy().getApplicationCpuUsage(packageName) != -1
		    && this.getApplicationPolicy().getApplicationMemoryUsage(
			    packageName) != -1) {
		String cpuUsage = this.getApplicationPolicy()
			.getApplicationCpuUsage(packageName) + " %";
		String memoryUsage = this.getApplicationPolicy()
			.getApplicationMemoryUsage(packageName) + "";
		// The fourth field is left as an empty string.
		return new ProcessStatsItem(cpuUsage, memoryUsage, packageName,
			"");
	    }
	    return null;
	} catch (SecurityException securityException) {
	    Logger.error(TAG,
		    "getProcessStats() Exception="
			    + securityException.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(),
		    securityException);
	}
    }

    @Override
    public List<String> getRecentTasks(int numberOfRecentTasks, int userId)
	    throws AfexException {
	try {
	    // The helper does the work; only its RemoteException is translated, to REMOTE.
	    return mAppGeneralHelper.getRecentTasks(numberOfRecentTasks, userId);
	} catch (RemoteException remoteException) {
	    Logger.error(TAG,
		    "getRecentTasks() Exception=" + remoteException.toString());
	    throw new AfexException(
		    AfexExceptionType.REMOTE.toString(), remoteException);
	}
    }

    @Override
    public List<String> getRecentTasksForUser(int numberofTaskstoRetrieve,
	    int flag, UserHandle user) throws AfexException {
	// Throws NA without logging.
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAppOpsSetModeBlocked(int dpcUid, int uid,
	    String packageName, int code) throws AfexException {
	Logger.error(TAG, "isAppOpsSetModeBlocked() Exception");
	// Always fails with NA; none of the four arguments are looked at.
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAppRunning(String packageName) throws AfexException {
	if (!AdminHelper.isValidPackageName(packageName)) {
	    return false;
	}
	try {
	    // Returns the policy's running state; an invalid name gives false, the same as a stopped
	    // app.
	    return this.getApplicationPolicy()
		    .isApplicationRunning(packageName);
	} catch (SecurityException securityException) {
	    Logger.error(TAG,
		    "isAppRunning() Exception=" + securityException.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(),
		    securityException);
	}
    }

    @Override
    public boolean isAppUsageAccessEnabled() throws AfexException {
	Logger.error(TAG, "isAppUsageAccessEnabled() Exception");
	// The usage-access, overlay and unknown-sources queries and setters below all fail with NA
	// after logging.
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAppUsageAccessLocked() throws AfexException {
	Logger.error(TAG, "isAppUsageAccessLocked() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isDrawOverOtherAppsEnabled() throws AfexException {
	Logger.error(TAG, "isDrawOverOtherAppsEnabled() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isUnknownSourcesEnabled() throws AfexException {
	Logger.error(TAG, "isUnknownSourcesEnabled() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void moveTaskToFront(int taskId, int flags) throws AfexException {
	try {
	    // Uses the same gate as clearAppCache. When it passes, the helper moves the task and
	    // nothing is returned to confirm it.
	    if ((ApiSignatureManager.getInterface(this.mContext)
		    .hasApiSignature(
			    new ApiSignatureItem("", "")))
		    || (this.mContext
			    .checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED && (this.mContext
			    .checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED))) {
		Logger.error(TAG, "moveTaskToFront() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	    } else {
		mAppGeneralHelper.moveTaskToFront(taskId, flags);

	    }
	} catch (RemoteException remoteException) {
	    Logger.error(TAG,
		    "moveTaskToFront() Exception=" + remoteException.toString());
	    throw new AfexException(
		    AfexExceptionType.REMOTE.toString(), remoteException);
	}
    }

    @Override
    public boolean removeAppShortcut(String packageName, String className)
	    throws AfexException {
	// An invalid name returns false before the policy is reached.
	if (!AdminHelper.isValidPackageName(packageName)) {
	    return false;
	}
	try {
	    return this.getApplicationPolicy().deleteHomeShortcut(packageName,
		    null);
	} catch (SecurityException securityException) {
	    Logger.error(TAG,
		    "removeAppShortcut() Exception="
			    + securityException.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(),
		    securityException);
	}
    }

    @Override
    public boolean removePackageFromBatteryOptimizationWhiteList(
	    String packageName, String apkCertificationHash) 
	    throws AfexException {
	// Follows the same result-code rule as the add counterpart: true only when the policy returns
	// 0.
	int result = -1;
	AppIdentity appIdentity = new AppIdentity(packageName, apkCertificationHash);
	try {
	    result = this.getApplicationPolicy()
			  .removePackageFromBatteryOptimizationWhiteList(appIdentity);
	    Log.i(TAG, "removePackageFromBatteryOptimizationWhiteList result:" + result);
	} catch (SecurityException securityException) {
		Logger.error(TAG,
			"removePackageFromBatteryOptimizationWhiteList() Exception="
				+ securityException.toString());
		    throw new AfexException(
			    AfexExceptionType.SECURITY.toString(),
			    securityException);
	}
	return (result == 0);
    }

    @Override
    public boolean removeRecentTask(String packageName, int userId, int taskId)
	    throws AfexException {
	try {
	    // Uses the same gate as clearAppCache; when it passes, the helper's boolean is returned.
	    if (ApiSignatureManager.getInterface(this.mContext)
		    .hasApiSignature(
			    new ApiSignatureItem("", ""))
		    || (mContext
			    .checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED && (mContext
			    .checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED))) {
		Logger.error(TAG, "removeRecentTask() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	    } else {
		return mAppGeneralHelper.removeRecentTask(packageName, userId, taskId);
	    }
	} catch (RemoteException remoteException) {
	    Logger.error(TAG,
		    "removeRecentTask() Exception=" + remoteException.toString());
	    throw new AfexException(
		    AfexExceptionType.REMOTE.toString(), remoteException);
	}
    }

    @Override
    public boolean setAppUsageAccessEnabled(boolean enable)
	    throws AfexException {
	Logger.error(TAG, "setAppUsageAccessEnabled() Exception");
	// Always fails with NA after logging.
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setAppUsageAccessLocked(boolean lock) throws AfexException {
	Logger.error(TAG, "setAppUsageAccessLocked() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setDrawOverOtherAppsEnabled(boolean enable)
	    throws AfexException {
	Logger.error(TAG, "setDrawOverOtherAppsEnabled() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setPackageStoppedState(String packageName, boolean stopState)
	    throws AfexException {
	Logger.error(TAG, "setPackageStoppedState() Exception");
	// Always fails with NA after logging; the stopped state is never changed.
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setUnknownSourcesEnabled(boolean enable)
	    throws AfexException {
	Logger.error(TAG, "setUnknownSourcesEnabled() Exception");
	throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean startApp(String packageName) throws AfexException {
	if (!AdminHelper.isValidPackageName(packageName)) {
	    return false;
	}
	try {
	    // The policy is asked to start the app with null as the second argument; an invalid name
	    // returns false first.
	    return this.getApplicationPolicy().startApp(packageName, null);
	} catch (SecurityException securityException) {
	    Logger.error(TAG,
		    "startApp() Exception=" + securityException.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(),
		    securityException);
	}
    }

    @Override
    public boolean stopApp(String packageName) throws AfexException {
	if (!AdminHelper.isValidPackageName(packageName)) {
	    return false;
	}
	try {
	    // Returns the policy's boolean; an invalid name gives false without a call.
	    return this.getApplicationPolicy().stopApp(packageName);
	} catch (SecurityException securityException) {
	    Logger.error(TAG,
		    "stopApp() Exception=" + securityException.toString());
	    throw new AfexException(
		    AfexExceptionType.SECURITY.toString(),
		    securityException);
	}
    }
}
