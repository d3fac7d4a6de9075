/*
 * Forwards each call unchanged to the static instanceHolder, which AppProtectManager fills on
 * first use and its receivers replace later, so one proxy object can change backend at run time.
 */
package com.torlezo.android.managers.appprotect;

import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;

import java.util.List;

class ProxyAppProtectManager implements IAppProtectManager {

	/**
	 * Shared by every proxy instance; while it is null, any forwarded call throws
	 * NullPointerException, which getInterface prevents by setting it before returning the proxy.
	 */
	static IAppProtectManager instanceHolder;

	@Override
	public boolean addAppToProtectedList(String packageName)
			throws AfexException {
		return instanceHolder.addAppToProtectedList(packageName);
	}

	@Override
	public boolean clearAppProtectedList() throws AfexException {
		return instanceHolder.clearAppProtectedList();
	}

	@Override
	public List<String> getAppProtectedList() throws AfexException {
		return instanceHolder.getAppProtectedList();
	}

	@Override
	public boolean isAppInProtectedList(String packageName)
			throws AfexException {
		return instanceHolder.isAppInProtectedList(packageName);
	}

	@Override
	public boolean removeAppFromProtectedList(String packageName)
			throws AfexException {
		return instanceHolder.removeAppFromProtectedList(packageName);
	}

	@Override
	public boolean isAppInProtectedListForUser(String packageName,
			UserHandle userHandle) throws AfexException {
		return instanceHolder.isAppInProtectedListForUser(packageName,
				userHandle);
	}
}
