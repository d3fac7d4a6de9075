/*
 * Client-side app control backend that forwards its work to a remote IAppControlService through
 * the mService handle. Each public method except clearAppControlItems follows one path:
 * interrogateService() probes the connection and reconnects through the base class if the probe
 * fails, then the matching remote method runs and its answer is returned unchanged. A
 * RemoteException from that remote call is logged under TAG and rethrown as an AfexException
 * carrying the REMOTE type name as message and the original as cause. mService is assigned only by
 * disconnectService() and reconnectService(), so those two hooks decide which connection every
 * later call uses.
 */
package com.torlezo.android.managers.appcontrol;

import android.content.Context;
import android.os.RemoteException;
import android.os.UserHandle;

import app.log.Logger;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IAppControlService;
import com.torlezo.android.managers.BaseManager;
import com.torlezo.android.parcelables.AppControlItem;
import com.torlezo.android.parcelables.AppInstallItem;

import java.util.List;

/**
 * Package-private class with a package-private constructor, so only code in this package creates
 * it; AppControlManager builds one when the AFEX helper class can be loaded.
 */
final class AfexAppControlManager extends BaseManager implements
		IAppControlManager {

	private final static String TAG = AfexAppControlManager.class
			.getSimpleName();

	/**
	 * The initializer runs after the super constructor returns, so the field is null once
	 * construction ends; the first interrogateService() call then fails on the null reference
	 * inside its try and falls through to reconnectService().
	 */
	private IAppControlService mService = null;

	/**
	 * Hands BaseManager the stub class name and the afex_appcontrol key; the service handle itself
	 * is only obtained later, through reconnectService().
	 */
	AfexAppControlManager(Context context) {
		super(context, IAppControlService.Stub.class.getName(), "afex_appcontrol");
	}

	/**
	 * Stores whatever the base class returns on disconnect, cast to IAppControlService; a null
	 * passes the cast, and the next interrogateService() then reconnects.
	 */
	@Override
	protected void disconnectService() throws AfexException {
		mService = (IAppControlService) super.onServiceDisconnected();
	}

	/**
	 * Refreshes mService from the base class; interrogateService() calls this after a failed
	 * probe, and an AfexException thrown here propagates out of whichever public method triggered
	 * the probe.
	 */
	@Override
	protected void reconnectService() throws AfexException {
		mService = (IAppControlService) super.onServiceReconnected();
	}

	/**
	 * Liveness check run before each remote call. Any exception from the probe, including the
	 * NullPointerException of an unconnected mService, is logged and answered by exactly one
	 * reconnect attempt; the probe is not repeated, so the remote call that follows runs against
	 * whatever reconnectService() stored.
	 */
	@Override
	protected void interrogateService() throws AfexException {
		try {
			mService.interrogateService();
		} catch (Exception e) {
			Logger.error(TAG, "interrogateService() Service not ready!");
			reconnectService();
		}
	}

	/**
	 * Switches the settings-app block remotely and returns the service's boolean as is. Only
	 * RemoteException is wrapped; a runtime exception thrown by the proxy passes through
	 * unchanged.
	 */
	@Override
	public boolean setSettingsAppBlocked(boolean mode) throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.setSettingsAppBlocked(mode);
		} catch (RemoteException e) {
			Logger.error(TAG, "setSettingsAppBlocked() Exception="
					+ e.toString());
			// The failure kind travels as the message text of the AfexException, while the cause
			// keeps the RemoteException for its stack trace.
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}

		return result;
	}

	/**
	 * Read-only counterpart of setSettingsAppBlocked; nothing is cached locally, so every call
	 * costs one probe and one remote call.
	 */
	@Override
	public boolean isSettingsAppBlocked() throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.isSettingsAppBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isSettingsAppBlocked() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}

		return result;
	}

	/**
	 * Returns the service's list untouched, so a null reply reaches the caller as null.
	 */
	@Override
	public List<String> getControllableBuiltinAppList() throws AfexException {
		interrogateService();
		List<String> result = null;

		try {
			result = mService.getControllableBuiltinAppList();
		} catch (RemoteException e) {
			Logger.error(TAG, "getControllableBuiltinAppList() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}

		return result;
	}

	/**
	 * Same path as getControllableBuiltinAppList, against the service's external-list method.
	 */
	@Override
	public List<String> getControllableExternalAppList() throws AfexException {
		interrogateService();
		List<String> result = null;

		try {
			result = mService.getControllableExternalAppList();
		} catch (RemoteException e) {
			Logger.error(TAG, "getControllableExternalAppList() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}

		return result;
	}

	/**
	 * Blocks or unblocks one package; packageName and mode go to the service unchecked, so an
	 * empty or null name is left for the service to judge.
	 */
	@Override
	public boolean setPackageBlocked(String packageName, boolean mode)
			throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.setPackageBlocked(packageName, mode);
		} catch (RemoteException e) {
			Logger.error(TAG, "setPackageBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}

		return result;
	}

	@Override
	public boolean isPackageBlocked(String packageName) throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.isPackageBlocked(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG, "isPackageBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	/**
	 * The UserHandle is sent along with the package name; this class applies no user checks of its
	 * own.
	 */
	@Override
	public boolean isPackageBlockedForUser(String packageName, UserHandle userHandle)throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.isPackageBlockedForUser(packageName, userHandle);
		} catch (RemoteException e) {
			Logger.error(TAG, "isPackageBlockedForUser() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	/**
	 * Fetches one AppControlItem by package name; a null reply is returned unchanged.
	 */
	@Override
	public AppControlItem getAppControlItem(String packageName)
			throws AfexException {
		interrogateService();
		AppControlItem result = null;

		try {
			result = mService.getAppControlItem(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG, "getAppControlItem() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	/**
	 * Whole item list; clearAppControlItems() walks this result.
	 */
	@Override
	public List<AppControlItem> getAppControlItemList() throws AfexException {
		interrogateService();
		List<AppControlItem> result = null;

		try {
			result = mService.getAppControlItemList();
		} catch (RemoteException e) {
			Logger.error(TAG, "getAppControlItemList() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	/**
	 * Uninstall block for one package; as with the other setters, the boolean is whatever the
	 * service reports, with no local interpretation.
	 */
	@Override
	public boolean setUninstallBlocked(String packageName, boolean mode)
			throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.setUninstallBlocked(packageName, mode);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"setUninstallBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public boolean isUninstallBlocked(String packageName) throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.isUninstallBlocked(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"isUninstallBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public boolean isUninstallBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.isUninstallBlockedForUser(packageName, userHandle);
		} catch (RemoteException e) {
			Logger.error(TAG, "isUninstallBlockedForUser() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	/**
	 * Clear-data, force-stop and network blocks below repeat the same set, is and isForUser
	 * pattern as uninstall, differing only in which remote method runs.
	 */
	@Override
	public boolean setClearDataBlocked(String packageName, boolean mode)
			throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.setClearDataBlocked(packageName, mode);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"setClearDataBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public boolean isClearDataBlocked(String packageName) throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.isClearDataBlocked(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG, "isClearDataBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public boolean isClearDataBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.isClearDataBlockedForUser(packageName, userHandle);
		} catch (RemoteException e) {
			Logger.error(TAG, "isClearDataBlockedForUser() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public boolean setForceStopBlocked(String packageName, boolean mode)
			throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.setForceStopBlocked(packageName, mode);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"setForceStopBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public boolean isForceStopBlocked(String packageName) throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.isForceStopBlocked(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG, "isForceStopBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public boolean isForceStopBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.isForceStopBlockedForUser(packageName, userHandle);
		} catch (RemoteException e) {
			Logger.error(TAG, "isForceStopBlockedForUser() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public boolean setNetworkBlocked(String packageName, boolean mode)
			throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.setNetworkBlocked(packageName, mode);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"setNetworkBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public boolean isNetworkBlocked(String packageName) throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.isNetworkBlocked(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG, "isNetworkBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public boolean isNetworkBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.isNetworkBlockedForUser(packageName, userHandle);
		} catch (RemoteException e) {
			Logger.error(TAG, "isNetworkBlockedForUser() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	/**
	 * Adds an item remotely and returns the service's answer.
	 */
	@Override
	public boolean addAppControlItem(AppControlItem item) throws AfexException {

		interrogateService();
		boolean result = false;

		try {
			result = mService.addAppControlItem(item);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"addAppControlItem() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	/**
	 * Removes the given item; clearAppControlItems() feeds it each entry from
	 * getAppControlItemList().
	 */
	@Override
	public boolean removeAppControlItem(AppControlItem item)
			throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.removeAppControlItem(item);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"removeAppControlItem() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	/**
	 * Clears by reading the list and removing entries one by one instead of one remote clear call.
	 * It runs no interrogateService() itself because getAppControlItemList() and each
	 * removeAppControlItem() do. Not atomic: if a removal throws AfexException, earlier removals
	 * stay done and the exception propagates.
	 */
	@Override
	public boolean clearAppControlItems() throws AfexException {
		List<AppControlItem> appList = getAppControlItemList();
		// Starts true so an empty list returns true, the identity value for the &= below.
		boolean result = true;
		for (AppControlItem item : appList) {
			// Compound &= always evaluates its right side, so every item is still tried after a
			// failure; results true, false, true give true, false, false, and the method returns
			// false.
			result &= removeAppControlItem(item);
		}

		return result;
	}

	/**
	 * Lookup by package name, unlike removeAppControlItem, which takes the whole item.
	 */
	@Override
	public boolean hasAppControlItem(String packageName) throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.hasAppControlItem(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG, "hasAppControlItem() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	/**
	 * Sends the whole AppInstallItem parcelable rather than a name, and returns the service's
	 * verdict.
	 */
	@Override
	public boolean queryInstallBlocked(AppInstallItem item)
			throws AfexException {
		interrogateService();
		boolean result = true;

		try {
			result = mService.queryInstallBlocked(item);
		} catch (RemoteException e) {
			Logger.error(TAG, "queryInstallBlocked() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public boolean queryInstallBlockedForUser(AppInstallItem item, UserHandle userHandle) throws AfexException {
		interrogateService();
		boolean result = true;

		try {
			result = mService.queryInstallBlockedForUser(item, userHandle);
		} catch (RemoteException e) {
			Logger.error(TAG, "queryInstallBlockedForUser() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}

		return result;
	}

	/**
	 * Takes only a package name; the ForUser form below adds the UserHandle.
	 */
	@Override
	public boolean queryUninstallBlocked(String packageName)
			throws AfexException {
		interrogateService();
		boolean result = true;

		try {
			result = mService.queryUninstallBlocked(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG, "queryUninstallBlocked() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public boolean queryUninstallBlockedForUser(String packageName, UserHandle userHandle) throws AfexException {
		interrogateService();
		boolean result = true;

		try {
			result = mService.queryUninstallBlockedForUser(packageName, userHandle);
		} catch (RemoteException e) {
			Logger.error(TAG, "queryUninstallBlockedForUser() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	/**
	 * Checks one permission for one package; both strings go to the service unchanged.
	 */
	@Override
	public boolean queryPermissionBlocked(String packageName,
			String permission) throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.queryPermissionBlocked(packageName, permission);
		} catch (RemoteException e) {
			Logger.error(TAG, "queryPermissionBlocked() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public boolean queryPermissionBlockedForUser(String packageName, String permission, UserHandle userHandle) throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.queryPermissionBlockedForUser(packageName, permission, userHandle);
		} catch (RemoteException e) {
			Logger.error(TAG, "queryPermissionBlockedForUser() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	/**
	 * Black permissions form one list keyed only by permission string, unlike the
	 * blocked-permission calls further down, which all take a package name.
	 */
	@Override
	public boolean addBlackPermission(String permission) throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.addBlackPermission(permission);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"addBlackPermission() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public boolean removeBlackPermission(String permission)
			throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.removeBlackPermission(permission);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"removeBlackPermission() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	/**
	 * Empties the whole black permission list in one remote call, unlike clearAppControlItems,
	 * which loops locally.
	 */
	@Override
	public boolean clearBlackPermissions() throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.clearBlackPermissions();
		} catch (RemoteException e) {
			Logger.error(TAG,
					"clearBlackPermissions() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	/**
	 * Returns the list as the service gives it, null included.
	 */
	@Override
	public List<String> getBlackPermissionList() throws AfexException {
		interrogateService();
		List<String> permissionList = null;

		try {
			permissionList = mService.getBlackPermissionList();
		} catch (RemoteException e) {
			Logger.error(TAG,
					"getBlackPermissionList() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return permissionList;
	}

	/**
	 * Blocked permissions are per package: add, remove, clear and list each take packageName.
	 */
	@Override
	public boolean addBlockedPermission(String packageName, String permission)
			throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.addBlockedPermission(packageName, permission);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"addBlockedPermission() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public boolean removeBlockedPermission(String packageName,
			String permission) throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.removeBlockedPermission(packageName, permission);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"removeBlockedPermission() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	/**
	 * Clears only the named package's blocked permissions.
	 */
	@Override
	public boolean clearBlockedPermissions(String packageName)
			throws AfexException {
		interrogateService();
		boolean result = false;

		try {
			result = mService.clearBlockedPermissions(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"clearBlockedPermissions() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}

	@Override
	public List<String> getBlockedPermissionList(String packageName) throws AfexException {
		interrogateService();
		List<String> permissionList = null;

		try {
			permissionList = mService.getBlockedPermissionList(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG, "getBlockedPermissionList() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return permissionList;
	}

	/**
	 * Returns the UserHandle the service reports; this class neither builds nor checks it.
	 */
	@Override
	public UserHandle getAfexCallingUserHandlePreferredApp()
			throws AfexException {
		interrogateService();
		UserHandle result = null;
		try {
			result = mService.getAfexCallingUserHandlePreferredApp();
		} catch (RemoteException e) {
			Logger.error(TAG, "getAfexCallingUserHandlePreferredApp() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
		return result;
	}
}
