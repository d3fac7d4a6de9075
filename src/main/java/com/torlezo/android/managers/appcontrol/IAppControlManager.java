/*
 * Declares the app-control contract that callers use to block, hide, query and list packages,
 * permissions and device actions. Every method can throw AfexException. An implementation may use
 * it to report an operation it does not offer, as LiteAppControlManager does for most methods.
 * Each "ForUser" method mirrors a method of the same name and adds a UserHandle to pick the target
 * user. Boolean results report the outcome of the request, not the new state.
 */
package com.torlezo.android.managers.appcontrol;

import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.AppControlItem;
import com.torlezo.android.parcelables.AppInstallItem;

import java.util.List;

/**
 * IAppControlManager defines interface for AppControlManager.
 */
public interface IAppControlManager {
    /**
     * Records the blocking settings that an AppControlItem carries for one package. In the Lite
     * implementation only the item's package-blocked flag is applied.
     */
    boolean addAppControlItem(AppControlItem appControlItem)
            throws AfexException;

    boolean addBlackPermission(String permission)
            throws AfexException;

    boolean addBlockedPermission(String packageName, String permission)
            throws AfexException;

    /**
     * Resets every package to its unblocked state. The Lite implementation maps this to clearing
     * its launcher list, or to unhiding every installed package.
     */
    boolean clearAppControlItems()
            throws AfexException;

    boolean clearBlackPermissions()
            throws AfexException;

    boolean clearBlockedPermissions(String packageName)
            throws AfexException;

    /**
     * Returns the user whose preferred app settings apply to the caller. Lite does not offer this
     * and throws.
     */
    UserHandle getAfexCallingUserHandlePreferredApp()
            throws AfexException;

    AppControlItem getAppControlItem(String packageName)
            throws AfexException;

    List<AppControlItem> getAppControlItemList()
            throws AfexException;

    List<String> getBlackPermissionList()
            throws AfexException;

    List<String> getBlockedPermissionList(String packageName)
            throws AfexException;

    List<String> getControllableBuiltinAppList()
            throws AfexException;

    List<String> getControllableExternalAppList()
            throws AfexException;

    /**
     * Tells whether a stored AppControlItem exists for the package.
     */
    boolean hasAppControlItem(String packageName)
            throws AfexException;

    boolean isClearDataBlocked(String packageName)
            throws AfexException;

    boolean isClearDataBlockedForUser(String packageName,
                                      UserHandle userHandle)
            throws AfexException;

    boolean isForceStopBlocked(String packageName)
            throws AfexException;

    boolean isForceStopBlockedForUser(String packageName,
                                      UserHandle userHandle)
            throws AfexException;

    boolean isNetworkBlocked(String packageName)
            throws AfexException;

    boolean isNetworkBlockedForUser(String packageName,
                                    UserHandle userHandle)
            throws AfexException;

    /**
     * Reports whether the package is currently blocked. The Lite implementation answers this
     * either from hidden-app state or from the launcher list.
     */
    boolean isPackageBlocked(String packageName)
            throws AfexException;

    boolean isPackageBlockedForUser(String packageName,
                                    UserHandle userHandle)
            throws AfexException;

    boolean isSettingsAppBlocked()
            throws AfexException;

    boolean isUninstallBlocked(String packageName)
            throws AfexException;

    boolean isUninstallBlockedForUser(String packageName,
                                      UserHandle userHandle)
            throws AfexException;

    /**
     * Asks whether installing the package described by the AppInstallItem would be refused.
     */
    boolean queryInstallBlocked(AppInstallItem appInstallItem)
            throws AfexException;

    boolean queryInstallBlockedForUser(AppInstallItem appInstallItem,
                                       UserHandle userHandle)
            throws AfexException;

    /**
     * The global black-permission list and the per-package blocked-permission list are separate.
     * This query takes both the package and the permission.
     */
    boolean queryPermissionBlocked(String packageName,
                                   String permission)
            throws AfexException;

    boolean queryPermissionBlockedForUser(String packageName,
                                          String permission,
                                          UserHandle userHandle)
            throws AfexException;

    boolean queryUninstallBlocked(String packageName)
            throws AfexException;

    boolean queryUninstallBlockedForUser(String packageName,
                                         UserHandle userHandle)
            throws AfexException;

    /**
     * The counterpart of addAppControlItem. Lite throws here, so callers unblock by adding an item
     * whose blocked flag is false.
     */
    boolean removeAppControlItem(AppControlItem appControlItem)
            throws AfexException;

    boolean removeBlackPermission(String permission)
            throws AfexException;

    boolean removeBlockedPermission(String packageName, String permission)
            throws AfexException;

    /**
     * The isBlocked flag sets or clears the restriction. Each setter has a matching is... query.
     */
    boolean setClearDataBlocked(String packageName, boolean isBlocked)
            throws AfexException;

    boolean setForceStopBlocked(String packageName, boolean isBlocked)
            throws AfexException;

    boolean setNetworkBlocked(String packageName, boolean isBlocked)
            throws AfexException;

    boolean setPackageBlocked(String packageName, boolean isBlocked)
            throws AfexException;

    /**
     * Takes no package, because it applies to the settings app alone.
     */
    boolean setSettingsAppBlocked(boolean isBlocked)
            throws AfexException;

    boolean setUninstallBlocked(String packageName, boolean isBlocked)
            throws AfexException;
}
