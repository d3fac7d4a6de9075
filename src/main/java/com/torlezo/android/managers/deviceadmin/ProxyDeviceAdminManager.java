/*
 * Forwards every interface call unchanged to one static backend, so the single proxy handed out by
 * DeviceAdminManager keeps working while that backend is replaced. Arguments, return values and
 * AfexException pass straight through, and the proxy adds no checks or state of its own.
 */
package com.torlezo.android.managers.deviceadmin;

import android.content.ComponentName;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;

class ProxyDeviceAdminManager implements IDeviceAdminManager
{

	/**
	 * Shared by all proxy instances and written by DeviceAdminManager's initial choice and its
	 * receivers; it is null until getInterface first runs, so any earlier call throws
	 * NullPointerException.
	 */
	static IDeviceAdminManager instanceHolder;

	public ProxyDeviceAdminManager()
	{
	}

	@Override
	public ComponentName getActiveAdmin() throws AfexException
	{
		// Each forwarding method reads the field at call time, so two successive calls can reach
		// different backends if a receiver swaps it in between.
		return instanceHolder.getActiveAdmin();
	}

	@Override
	public boolean isActiveAdminLocked() throws AfexException
	{
		return instanceHolder.isActiveAdminLocked();
	}

	@Override
	public boolean isAdminActive() throws AfexException
	{
		return instanceHolder.isAdminActive();
	}

	@Override
	public boolean isDeviceAdminBlocked() throws AfexException
	{
		return instanceHolder.isDeviceAdminBlocked();
	}

	@Override
	public boolean isDeviceAdminBlockedForUser(final UserHandle userHandle)
			throws AfexException
	{
		return instanceHolder.isDeviceAdminBlockedForUser(userHandle);
	}

	@Override
	public boolean isDeviceAdminLocked(final ComponentName componentName)
			throws AfexException
	{
		return instanceHolder.isDeviceAdminLocked(componentName);
	}

	@Override
	public boolean isDeviceAdminLockedForUser(
			final ComponentName componentName, final UserHandle userHandle)
			throws AfexException
	{
		return instanceHolder.isDeviceAdminLockedForUser(componentName,
				userHandle);
	}

	@Override
	public boolean isDeviceOwner() throws AfexException
	{
		return instanceHolder.isDeviceOwner();
	}

	@Override
	public boolean removeActiveAdmin() throws AfexException
	{
		return instanceHolder.removeActiveAdmin();
	}

	@Override
	public boolean setActiveAdmin() throws AfexException
	{
		return instanceHolder.setActiveAdmin();
	}

	@Override
	public boolean setActiveAdminLocked(final boolean setLocked)
			throws AfexException
	{
		return instanceHolder.setActiveAdminLocked(setLocked);
	}

	@Override
	public boolean setDeviceAdminBlocked(final boolean block)
			throws AfexException
	{
		return instanceHolder.setDeviceAdminBlocked(block);
	}

	@Override
	public boolean setDeviceOwner() throws AfexException
	{
		return instanceHolder.setDeviceOwner();
	}

}
