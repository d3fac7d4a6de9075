/*
 * Singleton that returns the component AdminHelper reports as the caller's device admin, without
 * checking whether it is active. Unlike LiteDeviceAdminHandler, it keeps the first non-null
 * context and ignores any later one.
 */
package com.torlezo.android.managers.deviceadmin;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;

import admin.AdminHelper;

final class SafeDeviceAdminHelper
{

	private static final class InstanceHolder
	{
		private static final SafeDeviceAdminHelper INSTANCE = new SafeDeviceAdminHelper();
	}

	private static Context sContext;

	private SafeDeviceAdminHelper()
	{
	}

	public static SafeDeviceAdminHelper getInstance(final Context context)
	{
		if (sContext == null)
		{
			sContext = context;
		}
		return InstanceHolder.INSTANCE;
	}

	public ComponentName getActiveAdmin() throws RemoteException
	{
		return AdminHelper.getCallerDeviceAdmin(sContext);
	}
}
