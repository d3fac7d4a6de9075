/*
 * Fallback backend that supports none of the operations: every method throws an AfexException of
 * type NA without doing any work or logging.
 */
package com.torlezo.android.managers.appprotect;

import android.content.Context;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

import java.util.List;

class LiteAppProtectManager implements IAppProtectManager {

	/**
	 * The context is accepted to match the other backends' constructors but is not stored.
	 */
	LiteAppProtectManager(Context context) {

	}

	@Override
	public boolean addAppToProtectedList(String packageName) throws AfexException {
		// Callers therefore see a thrown NA exception, never a false result, while this backend is
		// active.
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean clearAppProtectedList() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public List<String> getAppProtectedList() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean isAppInProtectedList(String packageName) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean removeAppFromProtectedList(String packageName)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean isAppInProtectedListForUser(String packageName,
			UserHandle userHandle) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

}
