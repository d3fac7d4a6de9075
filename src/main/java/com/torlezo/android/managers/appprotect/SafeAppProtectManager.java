/*
 * Backend chosen when the Safe identifier class and permissions are present, yet no operation is
 * carried out: each method throws an AfexException of type NA. Callers need to handle that
 * exception exactly as they do with the Lite backend.
 */
package com.torlezo.android.managers.appprotect;

import android.content.Context;
import android.os.UserHandle;

import app.log.Logger;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

import java.util.List;

final class SafeAppProtectManager implements IAppProtectManager {
	private static final String TAG = SafeAppProtectManager.class
			.getSimpleName();

	/**
	 * The context is ignored and nothing is stored.
	 */
	SafeAppProtectManager(Context context) {
	}

	@Override
	public boolean addAppToProtectedList(String packageName)
			throws AfexException {
		// The error is logged under the class's simple name before the NA exception is thrown.
		Logger.error(TAG, "addAppToProtectedList() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean clearAppProtectedList() throws AfexException {
		Logger.error(TAG, "clearAppProtectedList() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public List<String> getAppProtectedList() throws AfexException {
		Logger.error(TAG, "getAppProtectedList() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean isAppInProtectedList(String packageName)
			throws AfexException {
		Logger.error(TAG, "isAppInProtectedList() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean removeAppFromProtectedList(String packageName)
			throws AfexException {
		Logger.error(TAG, "removeAppFromProtectedList() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean isAppInProtectedListForUser(String packageName,
			UserHandle userHandle) throws AfexException {
		// No log entry is written on this path, unlike the other five methods.
		throw new AfexException(AfexExceptionType.NA.toString());
	}
}
