/*
 * Implements IAppControlManager on the device's enterprise ApplicationPolicy and
 * RestrictionPolicy, both taken once from EnterpriseDeviceManager in the constructor. Per-package
 * blocks (disabled state, force stop, uninstall, clear data) map onto policy blacklists and state
 * flags. Composite calls such as addAppControlItem, removeAppControlItem and clearAppControlItems
 * run the single-block helpers in turn and AND their results. Reads rebuild an AppControlItem from
 * the separate is*Blocked queries. Most public methods turn a SecurityException into an
 * AfexException of type SECURITY; operations with no policy behind them throw an NA AfexException.
 * The settings package is a special case that uses RestrictionPolicy on API 24 and above.
 */
package com.torlezo.android.managers.appcontrol;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.UserHandle;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import admin.AdminHelper;
import app.log.Logger;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;
import com.torlezo.android.parcelables.ApiSignatureItem;
import com.torlezo.android.parcelables.AppControlItem;
import com.torlezo.android.parcelables.AppInstallItem;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class SafeAppControlManager  implements IAppControlManager {

    /**
     * isPackageBlocked and setPackageBlocked compare against this name and send it to the
     * settings-app methods instead of the plain application-state calls.
     */
    private static final String PACKAGE_NAME_SETTINGS = "com.android.settings";

    private static final String TAG = AfexAppControlManager.class
            .getSimpleName();

    /**
     * Filled only in the constructor and never refreshed, so packages installed or enabled later
     * do not show up. Being a set, a package matched by both intent queries, or by several
     * activities, appears once.
     */
    private final Set<String> mSystemAppSet = new HashSet<String>();

    private final Context mContext;
    private final PackageManager mPM;
    private final ApplicationPolicy mAppPolicy;
    private final RestrictionPolicy mRestrictionPolicy;

    /**
     * mPM must be assigned before getSystemApps runs, because that method and getSystemImes read
     * mPM and mContext. The two policy fields are final and are shared by every method below.
     */
    SafeAppControlManager(final Context context) {
        mContext = context;
        mPM = context.getPackageManager();
        final EnterpriseDeviceManager edm = EnterpriseDeviceManager
                .getInstance(context);
        mAppPolicy = edm.getApplicationPolicy();
        mRestrictionPolicy = edm.getRestrictionPolicy();

        // System Apps
        final Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // The first query collects system packages that have a launcher activity.
        mSystemAppSet.addAll(getSystemApps(launchIntent));

        // A second query with the widget-update action adds more packages to the same set;
        // duplicates from the first query collapse in the HashSet.
        final Intent widgetIntent = new Intent(
                AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mSystemAppSet.addAll(getSystemApps(widgetIntent));
    }

    /**
     * Recomputed on every call from the package manager, so it reflects current installs. A
     * package is kept only when both FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP are clear. A null
     * list from the package manager gives an empty result.
     */
    private List<String> getExternalApps() {
        final List<String> result = new ArrayList<String>();
        final List<ApplicationInfo> applicationInfos = mPM
                .getInstalledApplications(PackageManager.GET_META_DATA);

        if (applicationInfos != null) {
            for (final ApplicationInfo applicationInfo : applicationInfos) {
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                        && (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                    result.add(applicationInfo.packageName);
                }
            }
        }
        return result;
    }

    /**
     * Despite the parameter name, any intent works; the constructor passes both a launcher intent
     * and a widget intent. The result can repeat a package once per matching activity, and the
     * caller's set removes the repeats. The system IME list is rebuilt on every call, so
     * constructing the object queries it twice.
     */
    private List<String> getSystemApps(final Intent launchIntent) {
        final List<String> result = new ArrayList<String>();

        final List<String> systemImes = getSystemImes();

        // MATCH_DISABLED_COMPONENTS and MATCH_UNINSTALLED_PACKAGES widen the match to packages
        // that are disabled or not installed for this user, so the checks below decide which of
        // them count.
        final List<ResolveInfo> resolveInfoList = mPM.queryIntentActivities(
                launchIntent, PackageManager.MATCH_DISABLED_COMPONENTS
                        | PackageManager.MATCH_UNINSTALLED_PACKAGES);

        for (final ResolveInfo info : resolveInfoList) {

            final ActivityInfo activityInfo = info.activityInfo;

            // Entries with no activity or application info are skipped so the flag checks below
            // cannot dereference null.
            if (activityInfo == null || activityInfo.applicationInfo == null) {
                continue;
            }

            final String packageName = activityInfo.packageName;

            // skip external apps and ime apps
            if (((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
                    || systemImes.contains(packageName)) {
                continue;
            }

            final int appEnabledSetting = mPM
                    .getApplicationEnabledSetting(packageName);

            // Only the exact DISABLED state gets a second check; default, enabled and other
            // disabled states fall straight through and are added. A disabled package is kept only
            // when a MATCH_ALL lookup reports FLAG_INSTALLED. For example, a disabled package
            // matched only through MATCH_UNINSTALLED_PACKAGES lacks that flag and is left out.
            if (appEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                boolean isRemovable = false;
                try {
                    final ApplicationInfo ai = mPM.getApplicationInfo(
                            packageName, PackageManager.MATCH_ALL);
                    if (ai == null) {
                        continue;
                    }
                    if ((ai.flags & ApplicationInfo.FLAG_INSTALLED) != 0) {
                        isRemovable = true;
                    }
                } catch (final PackageManager.NameNotFoundException e) {
                    // A failed lookup is logged, and that package is skipped rather than stopping
                    // the scan.
                    Logger.error(TAG, "getSystemApps() Exception=" + e.toString(), e);
                    continue;

                }

                if (!isRemovable) {
                    continue;
                }
            }

            // Reached for every enabled-state value other than DISABLED, and for DISABLED packages
            // that passed the installed check.
            result.add(info.activityInfo.packageName);
        }
        return result;
    }

    /**
     * Lists input methods that report a non-zero default resource id and whose package AdminHelper
     * treats as a system package. A Resources.NotFoundException for one IME is logged, and the
     * loop moves on to the next IME.
     */
    private List<String> getSystemImes() {
        final List<String> systemImes = new ArrayList<String>();

        final InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        final List<InputMethodInfo> mInputMethodProperties = imm
                .getInputMethodList();

        for (final InputMethodInfo ime : mInputMethodProperties) {
            try {
                if (ime.getIsDefaultResourceId() != 0) {
                    if (AdminHelper.isSystemPackage(mContext,
                            ime.getPackageName())) {
                        systemImes.add(ime.getPackageName());
                        Logger.info(TAG, "getSystemImes() SystemIme=" + ime.getPackageName());
                    }
                }
            } catch (final Resources.NotFoundException e) {
                Logger.error(TAG, "getSystemImes() Exception=" + e.toString(), e);
            }
        }

        return systemImes;
    }

    /**
     * An invalid name returns false without calling the policy. The single name is wrapped in a
     * list because the force-stop blacklist calls take lists. The result is whatever the add or
     * remove call returns.
     */
    private boolean setForceStopItemBlocked(final String packageName,
            final boolean blocked) {

        if (!AdminHelper.isValidPackageName(packageName)) {
            return false;
        }

        boolean result = false;

        final List<String> packageNameList = new ArrayList<String>();
        packageNameList.add(packageName);
        if (blocked) {
            result = mAppPolicy
                    .addPackagesToForceStopBlackList(packageNameList);
        } else {
            result = mAppPolicy
                    .removePackagesFromForceStopBlackList(packageNameList);
        }
        return result;
    }

    /**
     * Blocking disables the application through the policy, and unblocking enables it.
     * setSettingsAppBlocked also uses this helper for the settings package below API 24.
     */
    private boolean setPackageStateItemBlocked(final String packageName,
            final boolean blocked) {
        boolean result = false;

        if (!AdminHelper.isValidPackageName(packageName)) {
            return result;
        }

        if (blocked) {
            result = mAppPolicy.setDisableApplication(packageName);
        } else {
            result = mAppPolicy.setEnableApplication(packageName);
        }
        return result;
    }

    /**
     * The return values of the setters are ignored; the result comes from reading the state back.
     * True therefore means the uninstall flag now matches the request, even when it already did
     * before the call.
     */
    private boolean setUninstallItemBlocked(final String packageName,
            final boolean blocked) {
        boolean result = false;

        if (!AdminHelper.isValidPackageName(packageName)) {
            return result;
        }

        if (blocked) {
            mAppPolicy.setApplicationUninstallationDisabled(packageName);
            result = !mAppPolicy.getApplicationUninstallationEnabled(packageName);
        } else {
            mAppPolicy.setApplicationUninstallationEnabled(packageName);
            result = mAppPolicy.getApplicationUninstallationEnabled(packageName);
        }
        return result;
    }

    /**
     * Applies every block flag in the item to its package, starting from true and ANDing each
     * step. The package-state and uninstall steps run only for installed packages, while force
     * stop is applied whether or not the package is installed. The package-state step calls the
     * ApplicationPolicy helper directly, so the settings package does not go through
     * RestrictionPolicy here. A SecurityException stops the sequence, and steps already applied
     * stay in place.
     */
    @Override
    public boolean addAppControlItem(AppControlItem item) throws AfexException {

        if (item == null) {
            return false;
        }

        boolean result = true;

        try {

            final String packageName = item.getPackageName();

            if (mAppPolicy.isApplicationInstalled(packageName)) {
                result &= setPackageStateItemBlocked(packageName,
                        item.isPackageBlocked());
            }

            // Force stop changes only when the requested state differs from the current one. For
            // example, asking to block an already blocked package makes no call and leaves result
            // unchanged.
            if ((item.isForceStopBlocked() && !isForceStopBlocked(packageName))) {
                result &= setForceStopItemBlocked(packageName,
                        item.isForceStopBlocked());
            } else if ((!item.isForceStopBlocked() && isForceStopBlocked(packageName))) {
                result &= setForceStopItemBlocked(packageName,
                        item.isForceStopBlocked());
            }

            if (mAppPolicy.isApplicationInstalled(packageName)) {
                result &= item.isUninstallBlocked() ? setUninstallItemBlocked(
                        packageName, true) : setUninstallItemBlocked(
                        packageName, false);
            }

            // Clear data is always attempted with the item's flag. An AfexException here, such as
            // NA when no API signature is present, is caught, so result keeps the value from the
            // earlier steps.
            try {
                result &= setClearDataBlocked(packageName,
                        item.isClearDataBlocked());
            } catch (final AfexException e) {

            }
        } catch (final SecurityException e) {
            Logger.error(TAG, "addAppControlItem() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }

        return result;
    }

    /**
     * Null or blank names return false without a policy call; any other name is passed on
     * untrimmed.
     */
    @Override
    public boolean addBlackPermission(String permissionName)
            throws AfexException {

        if (permissionName == null || permissionName.trim().isEmpty()) {
            return false;
        }

        try {

            return mAppPolicy.addAppPermissionToBlackList(permissionName);
        } catch (final SecurityException e) {
            Logger.error(TAG, "addBlackPermission() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    /**
     * Always logs and throws an NA AfexException; no policy call backs per-package permission
     * blocking here.
     */
    @Override
    public boolean addBlockedPermission(String packageName,
            String permissionName) throws AfexException {

        Logger.error(TAG, "addBlockedPermission() Exception");

        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Removes every block in four stages: re-enable apps from the disabled state list, lift the
     * settings restriction on API 24 and above, empty the force-stop blacklist, then re-enable
     * uninstall and clear-data per installed app. The result ANDs only some of these stages.
     */
    @Override
    public boolean clearAppControlItems() throws AfexException {

        boolean result = true;

        try {
            final String[] blockedApps = mAppPolicy
                    .getApplicationStateList(false);
            if (blockedApps != null) {
                // Equivalent to checking for a non-null return: a null array from
                // setApplicationStateList counts as failure. Plain assignment is used, which is
                // correct only because result is still true at this point.
                result = true & !(mAppPolicy.setApplicationStateList(
                        blockedApps, true) == null);
            }

            // Limited to API 24 and above because only there does setSettingsAppBlocked use
            // RestrictionPolicy rather than the application state.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                if (isSettingsAppBlocked()) {
                    result = result
                            & setSettingsAppBlocked(false);
                }
            }

            // The whole blacklist is removed in a single call.
            final List<String> forceStopBlackList = mAppPolicy
                    .getPackagesFromForceStopBlackList();

            if (forceStopBlackList != null) {
                result = result
                        & mAppPolicy
                                .removePackagesFromForceStopBlackList(forceStopBlackList);
            }

            // Uninstall re-enabling is not ANDed into result. For clear data, an AfexException for
            // one app (for example NA without an API signature) is caught per app, so the loop
            // still processes the rest.
            if(mAppPolicy.getInstalledApplicationsIDList() != null) {
                final List<String> installedApps = new ArrayList<String>(Arrays.asList(mAppPolicy.getInstalledApplicationsIDList()));
                for (final String installedApp : installedApps) {
                    if (!mAppPolicy.getApplicationUninstallationEnabled(installedApp)){
                        mAppPolicy.setApplicationUninstallationEnabled(installedApp);
                    }

                    try {
                        if(isClearDataBlocked(installedApp)){
                            result = result & setClearDataBlocked(installedApp, false);
                        }
                    } catch (final AfexException e) {
                    }
                }
            }

        } catch (final SecurityException e) {
            Logger.error(TAG, "clearAppControlItems() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
        return result;
    }

    /**
     * Each permission is removed in its own call, so a failure on one entry does not stop the
     * removal of the others.
     */
    @Override
    public boolean clearBlackPermissions() throws AfexException {
        try {
            boolean result = false;

            final String[] blackPermissions = mAppPolicy
                    .getAppPermissionsBlackList();

            if (blackPermissions != null) {

                final List<String> blackPermissionList = new ArrayList<String>(
                        Arrays.asList(blackPermissions));

                boolean removedAll = true;
                for (final String blackPermission : blackPermissionList) {
                    removedAll &= mAppPolicy.removeAppPermissionFromBlackList(blackPermission);
                }

                // True only when every entry was removed; an empty blacklist also gives true.
                // A null blacklist gives false.
                result = removedAll;
            }

            return result;
        } catch (final SecurityException e) {
            Logger.error(TAG, "clearBlackPermissions() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    /**
     * Always logs and throws an NA AfexException.
     */
    @Override
    public boolean clearBlockedPermissions(String packageName)
            throws AfexException {

        Logger.error(TAG, "removeBlockedPermission() Exception");

        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Always throws an NA AfexException, as every *ForUser method below does.
     */
    @Override
    public UserHandle getAfexCallingUserHandlePreferredApp()
            throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Returns an item only when at least one of package, network, force stop or uninstall is
     * blocked. A clear-data block alone yields null here, whereas hasAppControlItem returns true
     * in that case. The item's final constructor argument is always null.
     */
    @Override
    public AppControlItem getAppControlItem(String packageName)
            throws AfexException {
        // Only null and empty are rejected here; further name validation happens inside the
        // individual is*Blocked calls.
        if (packageName == null || packageName.isEmpty()) {
            return null;
        }

        try {

            final boolean isPackageBlocked = isPackageBlocked(packageName);
            final boolean isNetworkBlocked = isNetworkBlocked(packageName);
            final boolean isForceStopBlocked = isForceStopBlocked(packageName);
            final boolean isUninstallBlocked = isUninstallBlocked(packageName);

            if (isPackageBlocked || isNetworkBlocked || isForceStopBlocked
                    || isUninstallBlocked) {
                // Clear data is queried only once an item will be built. It stays false when the
                // query throws, for example without an API signature.
                boolean isClearDataBlocked = false;
                try {
                    isClearDataBlocked = isClearDataBlocked(packageName);
                } catch (final AfexException e) {

                }

                return new AppControlItem(packageName, isPackageBlocked,
                        isNetworkBlocked, isForceStopBlocked,
                        isUninstallBlocked, isClearDataBlocked, null);
            }
        } catch (final SecurityException e) {
            Logger.error(TAG, "getAppControlItem() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
        return null;
    }

    /**
     * Candidates are the installed package IDs plus force-stop blacklist entries that are not
     * installed. A package uninstalled while still blacklisted therefore still appears. A null
     * installed list gives an empty result, even when the blacklist has entries.
     */
    @Override
    public List<AppControlItem> getAppControlItemList() throws AfexException {

        final List<AppControlItem> result = new ArrayList<AppControlItem>();

        // installed packages
        final String[] installedPackages = mAppPolicy
                .getInstalledApplicationsIDList();

        if (installedPackages != null) {

            final List<String> packageList = new ArrayList<String>(
                    Arrays.asList(installedPackages));

            // force stop black list packages
            final List<String> forceStopBlackList = mAppPolicy
                    .getPackagesFromForceStopBlackList();
            if (forceStopBlackList != null && !forceStopBlackList.isEmpty()) {
                for (final String forceStop : forceStopBlackList) {
                    // Only uninstalled entries are appended, because installed ones are already in
                    // the list; no package is listed twice.
                    if (!mAppPolicy.isApplicationInstalled(forceStop)) {
                        packageList.add(forceStop);
                    }
                }
            }

            // Reset to false for each package, so a value from the previous package cannot carry
            // over when the query throws.
            boolean isClearDataBlocked;

            for (final String packageName : packageList) {

                final boolean isPackageBlocked = isPackageBlocked(packageName);
                final boolean isNetworkBlocked = isNetworkBlocked(packageName);
                final boolean isForceStopBlocked = isForceStopBlocked(packageName);
                final boolean isUninstallBlocked = isUninstallBlocked(packageName);

                if (isPackageBlocked || isNetworkBlocked
                        || isForceStopBlocked || isUninstallBlocked) {
                    isClearDataBlocked = false;
                    try {
                        isClearDataBlocked = isClearDataBlocked(packageName);
                    } catch (final AfexException e) {

                    }

                    // The inclusion rule matches getAppControlItem, so the same package produces
                    // the same item either way.
                    result.add(new AppControlItem(packageName,
                            isPackageBlocked, isNetworkBlocked,
                            isForceStopBlocked, isUninstallBlocked,
                            isClearDataBlocked, null));
                }
            }
        }

        return result;
    }

    /**
     * A null blacklist gives an empty list. Otherwise the array is copied into a new list that
     * callers may modify.
     */
    @Override
    public List<String> getBlackPermissionList() throws AfexException {
        try {
            List<String> result = new ArrayList<String>();

            final String[] backPermissions = mAppPolicy
                    .getAppPermissionsBlackList();
            if (backPermissions != null) {
                result = new ArrayList<String>(Arrays.asList(backPermissions));
            }
            return result;
        } catch (final SecurityException e) {
            Logger.error(TAG, "getBlackPermissionList() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public List<String> getBlockedPermissionList(String packageName)
            throws AfexException {

        Logger.error(TAG, "getBlockedPermissionList() Exception");

        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Returns a new list each call from the set built in the constructor. The order follows
     * HashSet iteration and is not sorted.
     */
    @Override
    public List<String> getControllableBuiltinAppList() throws AfexException {
        return new ArrayList<String>(mSystemAppSet);
    }

    @Override
    public List<String> getControllableExternalAppList() throws AfexException {
        // Unlike the built-in list, this is recomputed from the package manager on every call.
        return getExternalApps();
    }

    /**
     * Unlike getAppControlItem, a clear-data block on its own makes this return true. The
     * clear-data query runs first in its own try. A failure there, including a SecurityException
     * that isClearDataBlocked has already turned into an AfexException, is caught and counts as
     * not blocked.
     */
    @Override
    public boolean hasAppControlItem(String packageName) throws AfexException {
        if (!AdminHelper.isValidPackageName(packageName)) {
            return false;
        }

        boolean isClearDataBlocked = false;
        try {
            isClearDataBlocked = isClearDataBlocked(packageName);
        } catch (final AfexException e) {

        }

        try {
            // The || short-circuits, so later policy queries are skipped once an earlier block is
            // found.
            return isPackageBlocked(packageName)
                    || isNetworkBlocked(packageName) || isForceStopBlocked(packageName)
                    || isUninstallBlocked(packageName) || isClearDataBlocked;
        } catch (final SecurityException e) {
            Logger.error(TAG, "hasAppControlItem() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    /**
     * ApiSignatureManager must report the signature; otherwise the method throws an NA
     * AfexException before reading the blacklist. The lookup is a linear equals scan, so a null
     * packageName never matches and gives false.
     */
    @Override
    public boolean isClearDataBlocked(String packageName) throws AfexException {
        try {
            if (!ApiSignatureManager.getInterface(mContext).hasApiSignature(
                    new ApiSignatureItem("", ""))) {
                Logger.error(TAG, "isClearDataBlocked() Exception");

                throw new AfexException(AfexExceptionType.NA.toString());
            }

            List<String> clearDataBlackList = mAppPolicy
                    .getPackagesFromClearDataBlackList();

            for (String blackListPackage : clearDataBlackList) {
                if (blackListPackage.equals(packageName)) {
                    return true;
                }
            }

            return false;

        } catch (final SecurityException e) {
            Logger.error(TAG, "isClearDataBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean isClearDataBlockedForUser(String packageName,
            UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * An invalid name or a null blacklist gives false; otherwise the result is plain list
     * membership.
     */
    @Override
    public boolean isForceStopBlocked(String packageName) throws AfexException {

        if (!AdminHelper.isValidPackageName(packageName)) {
            return false;
        }
        try {
            boolean fbBlocked = false;

            final List<String> forceStopBlackList = mAppPolicy
                    .getPackagesFromForceStopBlackList();
            if (forceStopBlackList != null) {
                fbBlocked = forceStopBlackList.contains(packageName);
            }

            return fbBlocked;
        } catch (final SecurityException e) {
            Logger.error(TAG, "isForceStopBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean isForceStopBlockedForUser(String packageName,
            UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Always returns false with no policy query. Network therefore never makes an AppControlItem
     * appear, and the network field of every built item is false.
     */
    @Override
    public boolean isNetworkBlocked(String packageName) throws AfexException {
        return false;
    }

    @Override
    public boolean isNetworkBlockedForUser(String packageName,
            UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * The settings package is answered by isSettingsAppBlocked. For any other package, blocked
     * means the policy reports its application state as not enabled.
     */
    @Override
    public boolean isPackageBlocked(String packageName) throws AfexException {
        if (!AdminHelper.isValidPackageName(packageName)) {
            return false;
        }
        try {
            if (PACKAGE_NAME_SETTINGS.equals(packageName)) {
                return isSettingsAppBlocked();
            }

            return !mAppPolicy.getApplicationStateEnabled(packageName);
        } catch (final SecurityException e) {
            Logger.error(TAG, "isPackageBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean isPackageBlockedForUser(String packageName,
            UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * On API 24 and above, blocked means RestrictionPolicy disallows settings changes. Below that,
     * it means the settings package's application state is not enabled, which matches how
     * setSettingsAppBlocked writes it.
     */
    @Override
    public boolean isSettingsAppBlocked() throws AfexException {
        try {
        /*
         * API>=24: settings are restricted through the restriction policy
         */
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                return !mRestrictionPolicy.isSettingsChangesAllowed(false);
            }

            return !mAppPolicy.getApplicationStateEnabled(PACKAGE_NAME_SETTINGS);

        } catch (final SecurityException e) {
            Logger.error(TAG, "setPackageBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }

    }

    /**
     * An invalid name gives false; otherwise blocked is the inverse of uninstallation being
     * enabled.
     */
    @Override
    public boolean isUninstallBlocked(String packageName) throws AfexException {
        if (!AdminHelper.isValidPackageName(packageName)) {
            return false;
        }
        try {
            return !mAppPolicy.getApplicationUninstallationEnabled(packageName);
        } catch (final SecurityException e) {
            Logger.error(TAG, "isUninstallBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean isUninstallBlockedForUser(String packageName,
            UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Always logs and throws an NA AfexException, as do the other install, permission and
     * uninstall query methods below.
     */
    @Override
    public boolean queryInstallBlocked(AppInstallItem item)
            throws AfexException {

        Logger.error(TAG, "queryInstallBlocked() Exception");

        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean queryInstallBlockedForUser(AppInstallItem item,
            UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean queryPermissionBlocked(String packageName,
            String permissionName) throws AfexException {

        Logger.error(TAG, "queryPermissionBlocked() Exception");

        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean queryPermissionBlockedForUser(String packageName,
            String permissionName, UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean queryUninstallBlocked(String packageName)
            throws AfexException {

        Logger.error(TAG, "queryUninstallBlocked() Exception");

        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean queryUninstallBlockedForUser(String id, UserHandle user)
            throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Lifts every block on the package regardless of the item's flags; only its package name is
     * read. The same installed-only guards as addAppControlItem apply to package state and
     * uninstall. Force stop and clear data are removed only when currently blocked, so unblocked
     * kinds leave result at true.
     */
    @Override
    public boolean removeAppControlItem(AppControlItem item)
            throws AfexException {

        if (item == null) {
            return false;
        }

        boolean result = true;
        try {

            final String packageName = item.getPackageName();

            if (mAppPolicy.isApplicationInstalled(packageName)) {
                result &= setPackageStateItemBlocked(packageName, false);
            }

            if (isForceStopBlocked(packageName)) {
                result &= setForceStopItemBlocked(packageName, false);
            }

            if (mAppPolicy.isApplicationInstalled(packageName)) {
                // Goes through the public setUninstallBlocked, which already turns a
                // SecurityException into an AfexException, so that exception passes the outer
                // catch unchanged.
                result &= setUninstallBlocked(packageName, false);
            }

            try {
                if(isClearDataBlocked(packageName)){
                    // The non-short-circuit & means the removal call runs even when result is
                    // already false.
                    result = setClearDataBlocked(packageName, false) & result;
                }
            } catch (final AfexException e) {

            }

        } catch (final SecurityException e) {
            Logger.error(TAG, "removeAppControlItem() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
        return result;
    }

    /**
     * Null or blank names return false; otherwise the policy's return is passed through.
     */
    @Override
    public boolean removeBlackPermission(String permissionName)
            throws AfexException {

        if (permissionName == null || permissionName.trim().isEmpty()) {
            return false;
        }
        try {
            return mAppPolicy.removeAppPermissionFromBlackList(permissionName);
        } catch (final SecurityException e) {
            Logger.error(TAG, "removeBlackPermission() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean removeBlockedPermission(String packageName,
            String permissionName) throws AfexException {

        Logger.error(TAG, "removeBlockedPermission() Exception");

        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Needs the same API signature check as isClearDataBlocked and throws NA without it. The
     * package name is not validated here and goes to the policy as given, wrapped in a one-element
     * list.
     */
    @Override
    public boolean setClearDataBlocked(String packageName, boolean isBlocked)
            throws AfexException {
        try {

            if (!ApiSignatureManager.getInterface(mContext).hasApiSignature(
                    new ApiSignatureItem("", ""))) {
                Logger.error(TAG, "setClearDataBlocked() Exception");

                throw new AfexException(AfexExceptionType.NA.toString());
            }

            boolean result = false;

            final List<String> packageList = new ArrayList<String>();
            packageList.add(packageName);

            if (isBlocked) {
                result = mAppPolicy
                        .addPackagesToClearDataBlackList(packageList);
            } else {
                result = mAppPolicy
                        .removePackagesFromClearDataBlackList(packageList);
            }
            return result;
        } catch (final SecurityException e) {
            Logger.error(TAG, "setClearDataBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean setForceStopBlocked(String packageName, boolean isBlocked)
            throws AfexException {
        try {
            // The helper returns false for an invalid name; a SecurityException from the policy
            // becomes a SECURITY AfexException.
            return setForceStopItemBlocked(packageName, isBlocked);
        } catch (final SecurityException e) {
            Logger.error(TAG, "setForceStopBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean setNetworkBlocked(String packageName, boolean isBlocked)
            throws AfexException {

        Logger.error(TAG, "setNetworkBlocked() Exception");

        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setPackageBlocked(String packageName, boolean isBlocked)
            throws AfexException {
        try {
            // The settings package goes to setSettingsAppBlocked, so on API 24 and above this
            // changes the settings restriction instead of the package's state.
            if (PACKAGE_NAME_SETTINGS.equals(packageName)) {
                return setSettingsAppBlocked(isBlocked);
            }
            return setPackageStateItemBlocked(packageName, isBlocked);
        } catch (final SecurityException e) {
            Logger.error(TAG, "setPackageBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    /**
     * On API 24 and above, blocking means disallowing settings changes, hence the negation. Below
     * that, the settings package is disabled or enabled like any other package.
     */
    @Override
    public boolean setSettingsAppBlocked(boolean isBlocked) throws AfexException {
        try {

            /*
             * API>=24: settings are restricted through the restriction policy
             */
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                return mRestrictionPolicy.allowSettingsChanges(!isBlocked);
            }else{
                return setPackageStateItemBlocked(PACKAGE_NAME_SETTINGS,isBlocked);
            }
        } catch (final SecurityException e) {
            Logger.error(TAG, "setPackageBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean setUninstallBlocked(String packageName, boolean isBlocked)
            throws AfexException {
        try {
            // The result comes from reading the uninstall state back, as in
            // setUninstallItemBlocked.
            return setUninstallItemBlocked(packageName, isBlocked);
        } catch (final SecurityException e) {
            Logger.error(TAG, "setUninstallBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

}
