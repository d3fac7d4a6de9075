/*
 * Declares the device admin operations shared by every backend and by the proxy. Each method may
 * throw AfexException, which the Lite and Safe backends use both for unsupported operations and
 * for wrapped platform errors, so callers must handle it even for simple queries.
 */
package com.torlezo.android.managers.deviceadmin;

import android.content.ComponentName;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;

public interface IDeviceAdminManager
{

	ComponentName getActiveAdmin() throws AfexException;

	boolean isActiveAdminLocked() throws AfexException;

	boolean isAdminActive() throws AfexException;

	boolean isDeviceAdminBlocked() throws AfexException;

	boolean isDeviceAdminBlockedForUser(UserHandle userHandle) throws AfexException;

	boolean isDeviceAdminLocked(ComponentName componentName) throws AfexException;

	boolean isDeviceAdminLockedForUser(ComponentName componentName, UserHandle userHandle) throws AfexException;

	boolean isDeviceOwner() throws AfexException;

	boolean removeActiveAdmin() throws AfexException;

	boolean setActiveAdmin() throws AfexException;

	boolean setActiveAdminLocked(boolean setLocked) throws AfexException;

	boolean setDeviceAdminBlocked(boolean block) throws AfexException;

	boolean setDeviceOwner() throws AfexException;
}
