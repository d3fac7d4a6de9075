/*
 * Client for a bound app-protection service: each public method first makes sure the remote
 * IAppProtectService handle is live, then forwards the call and turns any RemoteException into an
 * AfexException of type REMOTE. The handle lives in mService and is replaced through BaseManager's
 * onServiceDisconnected and onServiceReconnected hooks, so every call depends on
 * interrogateService running first.
 */
package com.torlezo.android.managers.appprotect;

import android.content.Context;
import android.os.RemoteException;
import android.os.UserHandle;

import app.log.Logger;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IAppProtectService;
import com.torlezo.android.managers.BaseManager;

import java.util.List;

final class AfexAppProtectManager extends BaseManager implements IAppProtectManager {

	private static final String TAG = AfexAppProtectManager.class
			.getSimpleName();

	/**
	 * Null until a reconnect assigns it; the explicit initializer runs after the superclass
	 * constructor, so it is null right after construction.
	 */
	private IAppProtectService mService = null;

	@Override
	protected void interrogateService() throws AfexException {
		try {
			// A null handle or a failing probe throws here; catching every Exception, not only
			// RemoteException, lets the first call perform the initial bind.
			mService.interrogateService();
		} catch (Exception e) {
			Logger.error(TAG, "interrogateService() Service not ready!");
			// Exceptions from reconnecting are not caught here, so they reach the caller as
			// AfexException.
			reconnectService();
		}
	}

	@Override
	protected void disconnectService() throws AfexException {
		mService = (IAppProtectService) onServiceDisconnected();
	}

	@Override
	protected void reconnectService() throws AfexException {
		// The cast assumes the base hands back an IAppProtectService; any other object would throw
		// ClassCastException.
		mService = (IAppProtectService) onServiceReconnected();
	}

	AfexAppProtectManager(Context context) {
		super(context, IAppProtectService.Stub.class.getName(),
				"afex_appprotect");
	}

	@Override
	public boolean addAppToProtectedList(String packageName) throws AfexException {
		interrogateService();
		try {
			// The remote result is returned unchanged; only RemoteException is wrapped, kept as
			// the cause, while other runtime errors from the service propagate as they are.
			return mService.addAppToProtectedList(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG, "addAppToProtectedList() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean clearAppProtectedList() throws AfexException {
		interrogateService();
		try {
			return mService.clearAppProtectedList();
		} catch (RemoteException e) {
			Logger.error(TAG, "clearAppProtectedList() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public List<String> getAppProtectedList() throws AfexException {
		interrogateService();
		try {
			return mService.getAppProtectedList();
		} catch (RemoteException e) {
			Logger.error(TAG, "getAppProtectedList() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isAppInProtectedList(String packageName)
			throws AfexException {
		interrogateService();
		try {
			return mService.isAppInProtectedList(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG, "isAppInProtectedList() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean removeAppFromProtectedList(String packageName)
			throws AfexException {
		interrogateService();
		try {
			return mService.removeAppFromProtectedList(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG, "removeAppFromProtectedList() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isAppInProtectedListForUser(String packageName,
											   UserHandle userHandle)
											   throws AfexException {
		interrogateService();
		try {
			return mService.isAppInProtectedListForUser(packageName, userHandle);
		} catch (RemoteException e) {
			Logger.error(TAG, "isAppInProtectedListForUser() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}
}
