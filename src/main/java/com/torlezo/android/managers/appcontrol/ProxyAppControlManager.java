/*
 * Forwards every application-control operation of the IAppControlManager interface to one shared
 * implementation held in a static field, adding no logic of its own. Each method reads that field
 * at call time and returns its result unchanged, so arguments, return values and any AfexException
 * pass straight through. Because the field is static, all instances of this class share one
 * target, and the field must be set before the first call.
 */
package com.torlezo.android.managers.appcontrol;

import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.AppControlItem;
import com.torlezo.android.parcelables.AppInstallItem;

import java.util.List;

/**
 * The class is package-private, so code outside this package reaches these methods only through
 * the IAppControlManager type.
 */
class ProxyAppControlManager implements IAppControlManager {
    // Implementation that every call is forwarded to; assigned elsewhere in the package.
    static IAppControlManager instanceHolder;
    /**
     * Each method below reads instanceHolder freshly on every call rather than caching it, so
     * reassigning the field redirects calls made afterwards, even through proxy instances created
     * earlier; while the field is null, every method fails with a NullPointerException before any
     * work is done.
     */
    @Override
    public boolean addAppControlItem(AppControlItem item) throws AfexException {
        return instanceHolder.addAppControlItem(item);
    }

    @Override
    public boolean addBlackPermission(String permission) throws AfexException {
        return instanceHolder.addBlackPermission(permission);
    }

    @Override
    public boolean addBlockedPermission(String packageName, String permission) throws AfexException {
        return instanceHolder.addBlockedPermission(packageName, permission);
    }

    /**
     * Calls that take no arguments are forwarded with nothing checked or changed, so the boolean
     * returned is exactly what the implementation reports.
     */
    @Override
    public boolean clearAppControlItems() throws AfexException {
        return instanceHolder.clearAppControlItems();
    }

    @Override
    public boolean clearBlackPermissions() throws AfexException {
        return instanceHolder.clearBlackPermissions();
    }

    /**
     * The package name goes through as given; a null or empty string reaches the implementation
     * unchanged, because nothing here validates it.
     */
    @Override
    public boolean clearBlockedPermissions(String packageName) throws AfexException {
        return instanceHolder.clearBlockedPermissions(packageName);
    }

    /**
     * The UserHandle returned comes straight from the implementation; this proxy neither builds
     * nor checks it.
     */
    @Override
    public UserHandle getAfexCallingUserHandlePreferredApp() throws AfexException {
        return instanceHolder.getAfexCallingUserHandlePreferredApp();
    }

    @Override
    public AppControlItem getAppControlItem(String packageName) throws AfexException {
        return instanceHolder.getAppControlItem(packageName);
    }

    /**
     * The list returned is the one the implementation returns, not a copy made here, so whether
     * callers may change it depends on the implementation.
     */
    @Override
    public List<AppControlItem> getAppControlItemList() throws AfexException {
        return instanceHolder.getAppControlItemList();
    }

    @Override
    public List<String> getBlackPermissionList() throws AfexException {
        return instanceHolder.getBlackPermissionList();
    }

    @Override
    public List<String> getBlockedPermissionList(String packageName) throws AfexException {
        return instanceHolder.getBlockedPermissionList(packageName);
    }

    @Override
    public List<String> getControllableBuiltinAppList() throws AfexException {
        return instanceHolder.getControllableBuiltinAppList();
    }

    @Override
    public List<String> getControllableExternalAppList() throws AfexException {
        return instanceHolder.getControllableExternalAppList();
    }

    @Override
    public boolean hasAppControlItem(String packageName) throws AfexException {
        return instanceHolder.hasAppControlItem(packageName);
    }

    @Override
    public boolean isClearDataBlocked(String packageName) throws AfexException {
        return instanceHolder.isClearDataBlocked(packageName);
    }

    /**
     * The ForUser variants pass the UserHandle through untouched alongside the package name,
     * keeping the same argument order as the interface method they override.
     */
    @Override
    public boolean isClearDataBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
        return instanceHolder.isClearDataBlockedForUser(packageName, userHandle);
    }

    @Override
    public boolean isForceStopBlocked(String packageName) throws AfexException {
        return instanceHolder.isForceStopBlocked(packageName);
    }

    @Override
    public boolean isForceStopBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
        return instanceHolder.isForceStopBlockedForUser(packageName, userHandle);
    }

    @Override
    public boolean isNetworkBlocked(String packageName) throws AfexException {
        return instanceHolder.isNetworkBlocked(packageName);
    }

    @Override
    public boolean isNetworkBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
        return instanceHolder.isNetworkBlockedForUser(packageName, userHandle);
    }

    @Override
    public boolean isPackageBlocked(String packageName) throws AfexException {
        return instanceHolder.isPackageBlocked(packageName);
    }

    @Override
    public boolean isPackageBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
        return instanceHolder.isPackageBlockedForUser(packageName, userHandle);
    }

    @Override
    public boolean isSettingsAppBlocked() throws AfexException {
        return instanceHolder.isSettingsAppBlocked();
    }

    @Override
    public boolean isUninstallBlocked(String packageName) throws AfexException {
        return instanceHolder.isUninstallBlocked(packageName);
    }

    @Override
    public boolean isUninstallBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
        return instanceHolder.isUninstallBlockedForUser(packageName, userHandle);
    }

    /**
     * The AppInstallItem is handed over by reference; this proxy does not read or alter any of its
     * fields before forwarding it.
     */
    @Override
    public boolean queryInstallBlocked(AppInstallItem item) throws AfexException {
        return instanceHolder.queryInstallBlocked(item);
    }

    @Override
    public boolean queryInstallBlockedForUser(AppInstallItem item, UserHandle userHandle) throws AfexException {
        return instanceHolder.queryInstallBlockedForUser(item, userHandle);
    }

    @Override
    public boolean queryPermissionBlocked(String packageName, String permission) throws AfexException {
        return instanceHolder.queryPermissionBlocked(packageName, permission);
    }

    /**
     * The three arguments are forwarded in the order the interface declares: package name, then
     * permission, then user handle.
     */
    @Override
    public boolean queryPermissionBlockedForUser(String packageName, String permission, UserHandle userHandle) throws AfexException {
        return instanceHolder.queryPermissionBlockedForUser(packageName, permission, userHandle);
    }

    @Override
    public boolean queryUninstallBlocked(String packageName) throws AfexException {
        return instanceHolder.queryUninstallBlocked(packageName);
    }

    @Override
    public boolean queryUninstallBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
        return instanceHolder.queryUninstallBlockedForUser(packageName, userHandle);
    }

    /**
     * The AppControlItem to remove is passed as received; this proxy does not look it up first.
     */
    @Override
    public boolean removeAppControlItem(AppControlItem item) throws AfexException {
        return instanceHolder.removeAppControlItem(item);
    }

    @Override
    public boolean removeBlackPermission(String permission) throws AfexException {
        return instanceHolder.removeBlackPermission(permission);
    }

    @Override
    public boolean removeBlockedPermission(String packageName, String permission) throws AfexException {
        return instanceHolder.removeBlockedPermission(packageName, permission);
    }

    /**
     * The blocked flag is forwarded as given, so passing false goes to the same implementation
     * method as passing true.
     */
    @Override
    public boolean setClearDataBlocked(String packageName, boolean blocked) throws AfexException {
        return instanceHolder.setClearDataBlocked(packageName, blocked);
    }

    @Override
    public boolean setForceStopBlocked(String packageName, boolean blocked) throws AfexException {
        return instanceHolder.setForceStopBlocked(packageName, blocked);
    }

    @Override
    public boolean setNetworkBlocked(String packageName, boolean blocked) throws AfexException {
        return instanceHolder.setNetworkBlocked(packageName, blocked);
    }

    @Override
    public boolean setPackageBlocked(String packageName, boolean blocked) throws AfexException {
        return instanceHolder.setPackageBlocked(packageName, blocked);
    }

    /**
     * Unlike the per-package setters above, this one takes only the flag and forwards that alone.
     */
    @Override
    public boolean setSettingsAppBlocked(boolean blocked) throws AfexException {
        return instanceHolder.setSettingsAppBlocked(blocked);
    }

    @Override
    public boolean setUninstallBlocked(String packageName, boolean blocked) throws AfexException {
        return instanceHolder.setUninstallBlocked(packageName, blocked);
    }

    /**
     * The constructor has no body because all state lives in the static instanceHolder field, so
     * creating more instances adds no separate state or configuration.
     */
    public ProxyAppControlManager() {}
}
