/*
 * Implements IAppControlManager for the Lite edition as a thin facade over the
 * LiteAppControlHandler singleton. Package blocking, listing, clearing and uninstall blocking are
 * forwarded to the handler. Uninstall blocking is first guarded against API levels below 21. Every
 * other method throws AfexException carrying the NA type name, so callers must expect that
 * exception for permission, data, force-stop, network, install and per-user controls.
 */
package com.torlezo.android.managers.appcontrol;

import android.content.Context;
import android.os.Build;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.AppControlItem;
import com.torlezo.android.parcelables.AppInstallItem;

import java.util.List;

/**
 * Package-private, so it is created only from within this package.
 */
class LiteAppControlManager implements IAppControlManager {
    private static final String TAG = "LiteAppControlManager";
    /**
     * Static, so each new instance overwrites it. The handler, however, keeps only the first
     * context it was given.
     */
    private static Context sContext;

    /**
     * The context is stored but not used until a forwarding method calls getInstance.
     */
    LiteAppControlManager(Context context) {
        sContext = context;
    }

    @Override
    public boolean addAppControlItem(AppControlItem appControlItem) throws AfexException {
        return LiteAppControlHandler.getInstance(sContext).addAppControlItem(appControlItem);
    }

    @Override
    public boolean addBlackPermission(String permission) throws AfexException {
        // Permission blacklisting is not offered in Lite. The exception message is the NA
        // constant's toString value.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean addBlockedPermission(String packageName, String permission) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearAppControlItems() throws AfexException {
        // Clearing control items means clearing the launcher list, or unhiding all packages on the
        // owner path.
        return LiteAppControlHandler.getInstance(sContext).clearApplicationList();
    }

    @Override
    public boolean clearBlackPermissions() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearBlockedPermissions(String packageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public UserHandle getAfexCallingUserHandlePreferredApp() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public AppControlItem getAppControlItem(String packageName) throws AfexException {
        // No per-package item is stored in Lite. Use getAppControlItemList and search it instead.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<AppControlItem> getAppControlItemList() throws AfexException {
        // Items carry only the package-blocked flag. The other flags are false and the last field
        // is null.
        return LiteAppControlHandler.getInstance(sContext).getAppControlItemList();
    }

    @Override
    public List<String> getBlackPermissionList() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<String> getBlockedPermissionList(String packageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<String> getControllableBuiltinAppList() throws AfexException {
        // Returns a fresh copy of the set fixed when the handler was built, so changing it does
        // not affect the handler.
        return LiteAppControlHandler.getInstance(sContext).getControllableBuiltinAppList();

    }

    @Override
    public List<String> getControllableExternalAppList() throws AfexException {
        // Recomputed from the package manager on every call.
        return LiteAppControlHandler.getInstance(sContext).getControllableExternalAppList();
    }

    @Override
    public boolean hasAppControlItem(String packageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isClearDataBlocked(String packageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isClearDataBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isForceStopBlocked(String packageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isForceStopBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isNetworkBlocked(String packageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isNetworkBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isPackageBlocked(String packageName) throws AfexException {
        // The answer depends on the path. On the owner path it is the hidden or uninstalled state.
        // On the other path it is absence from the launcher list.
        return LiteAppControlHandler.getInstance(sContext).isPackageBlocked(packageName);
    }

    @Override
    public boolean isPackageBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
        // Lite acts only for the calling user, so every ForUser variant throws.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isSettingsAppBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isUninstallBlocked(String packageName) throws AfexException {
        // The DevicePolicyManager uninstall-block calls first appeared in API 21, so older devices
        // get NA before the handler is reached.
        if (Build.VERSION.SDK_INT < 21) {
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        return LiteAppControlHandler.getInstance(sContext).isUninstallBlocked(packageName);
    }

    @Override
    public boolean isUninstallBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean queryInstallBlocked(AppInstallItem appInstallItem) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean queryInstallBlockedForUser(AppInstallItem appInstallItem, UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean queryPermissionBlocked(String packageName, String permission) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean queryPermissionBlockedForUser(String packageName, String permission, UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean queryUninstallBlocked(String packageName) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean queryUninstallBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeAppControlItem(AppControlItem appControlItem) throws AfexException {
        // Removal is not offered. To unblock a package, call addAppControlItem with an item whose
        // blocked flag is false, or call setPackageBlocked with false.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeBlackPermission(String permission) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeBlockedPermission(String packageName, String permission) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setClearDataBlocked(String packageName, boolean isBlocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setForceStopBlocked(String packageName, boolean isBlocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setNetworkBlocked(String packageName, boolean isBlocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setPackageBlocked(String packageName, boolean isBlocked) throws AfexException {
        // The handler may return false for a system package outside the controllable built-in set,
        // or when no admin component is found.
        return LiteAppControlHandler.getInstance(sContext).setPackageBlocked(packageName, isBlocked);
    }

    @Override
    public boolean setSettingsAppBlocked(boolean isBlocked) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setUninstallBlocked(String packageName, boolean isBlocked) throws AfexException {
        // The same API 21 guard as isUninstallBlocked. On a newer device that is not the owner
        // app, the handler returns false instead of throwing.
        if (Build.VERSION.SDK_INT < 21) {
            throw new AfexException(AfexExceptionType.NA.toString());
        }
        return LiteAppControlHandler.getInstance(sContext).setUninstallBlocked(packageName, isBlocked);
    }
}
