/*
 * Singleton that checks, requests and revokes device admin status for the component AdminHelper
 * reports as the caller's admin, using the Context handed to getInstance. Each public method finds
 * that component and the DevicePolicyManager through the shared static context, and returns null
 * or false when either is missing. Activation goes through the system prompt, which only appears
 * when the context is an Activity. Removal runs on an AsyncTask that performs each change under
 * one lock.
 */
package com.torlezo.android.managers.deviceadmin;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import admin.AdminHelper;
import app.log.Logger;

public final class LiteDeviceAdminHandler
{
	/**
	 * INSTANCE is created when getInstance first touches this holder class, and JVM class
	 * initialization guarantees it is built only once across threads.
	 */
	private static final class InstanceHolder
	{
		private static final LiteDeviceAdminHandler INSTANCE = new LiteDeviceAdminHandler();
	}

	/**
	 * Applies one admin change off the calling thread: mState true activates mComponentName and
	 * false removes it. As an inner class, every task uses the singleton's lock.
	 */
	private class AdminChanger extends AsyncTask<Object, Object, Object>
	{

		private final ComponentName mComponentName;
		private final boolean mState;

		public AdminChanger(final ComponentName componentName, final boolean state)
		{
			super();
			mComponentName = componentName;
			mState = state;
		}

		@Override
		protected Object doInBackground(final Object... params)
		{
			final DevicePolicyManager dpm = (DevicePolicyManager) sContext
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			if (dpm != null)
			{
				// Several tasks can be queued through the one singleton, so the lock stops one add
				// or remove from running at the same time as another.
				synchronized (mAdminChangerLock)
				{
					if (mState)
					{
						dpm.setActiveAdmin(mComponentName, true);
					}
					else
					{
						dpm.removeActiveAdmin(mComponentName);
					}
				}
			}
			else
			{
				Logger.error(TAG,
						"AdminChanger->doInBackground() NullPointerException occured for DevicePolicyManager.");
				return null;
			}
			return null;
		}
	}

	private static final String TAG = LiteDeviceAdminHandler.class
			.getSimpleName();

	/**
	 * Read by every method, so getInstance must have been given a non-null context before any of
	 * them is used; each later non-null context replaces it.
	 */
	private static Context sContext;

	private final Object mAdminChangerLock = new Object();

	private LiteDeviceAdminHandler()
	{
	}

	public static LiteDeviceAdminHandler getInstance(final Context context)
	{
		// A null argument keeps the stored context, so callers that only need the instance may
		// pass null once a context has been set.
		if (context != null)
		{
			sContext = context;
		}
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Returns the caller's device admin component if it is an active admin.
	 *
	 * @return the component, null if not set as Active Admin
	 */
	public ComponentName getActiveAdmin()
	{
		final ComponentName cn = AdminHelper
				.getCallerDeviceAdmin(LiteDeviceAdminHandler.sContext);

		if (cn == null)
		{
			Logger.error(TAG, "getActiveAdmin() ComponentName is null.");
			return null;
		}

		final DevicePolicyManager dpm = (DevicePolicyManager) LiteDeviceAdminHandler.sContext
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (dpm != null)
		{
			// Returns the component rather than a flag, so callers get null both when no component
			// exists and when it is inactive.
			return dpm.isAdminActive(cn) ? cn : null;
		}
		else
		{
			Logger.error(TAG,
					"isAdminActive() NullPointerException occured for DevicePolicyManager.");
			return null;
		}
	}

	/**
	 * Checks whether the caller's device admin component is an active admin.
	 *
	 * @return is active or not
	 */
	public boolean isAdminActive()
	{
		final ComponentName cn = AdminHelper
				.getCallerDeviceAdmin(LiteDeviceAdminHandler.sContext);

		if (cn == null)
		{
			Logger.error(TAG, "isAdminActive() ComponentName is null.");
			return false;
		}

		final DevicePolicyManager dpm = (DevicePolicyManager) LiteDeviceAdminHandler.sContext
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (dpm != null)
		{
			return dpm.isAdminActive(cn);
		}
		else
		{
			Logger.error(TAG,
					"isAdminActive() NullPointerException occured for DevicePolicyManager.");
			return false;
		}
	}

	/**
	 * Removes the caller's device admin component from the active admins in
	 * the background.
	 *
	 * @return false if the component or DevicePolicyManager is not available
	 */
	public boolean removeActiveAdmin()
	{
		final ComponentName cn = AdminHelper
				.getCallerDeviceAdmin(LiteDeviceAdminHandler.sContext);

		if (cn == null)
		{
			return false;
		}

		final DevicePolicyManager dpm = (DevicePolicyManager) LiteDeviceAdminHandler.sContext
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (dpm == null)
		{
			Logger.error(TAG,
					"removeActiveAdmin() NullPointerException occured for DevicePolicyManager.");
			return false;
		}

		// Nothing is queued when the component is already inactive, yet true is still returned;
		// true also comes back before the background removal has finished.
		if (dpm.isAdminActive(cn))
		{
			final AdminChanger adminChanger = this.new AdminChanger(cn, false);

			adminChanger.execute((Object) null);
		}
		return true;
	}

	/**
	 * Asks the user to activate the caller's device admin component when the
	 * context is an Activity.
	 *
	 * @return false if the component or DevicePolicyManager is not available
	 */
	public boolean setActiveAdmin()
	{
		final ComponentName cn = AdminHelper
				.getCallerDeviceAdmin(LiteDeviceAdminHandler.sContext);

		if (cn == null)
		{
			return false;
		}

		final DevicePolicyManager dpm = (DevicePolicyManager) LiteDeviceAdminHandler.sContext
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (dpm == null)
		{
			Logger.error(TAG,
					"setActiveAdmin() NullPointerException occured for DevicePolicyManager.");
			return false;
		}

		if (!dpm.isAdminActive(cn))
		{
			// The add-admin screen is started with startActivityForResult, so a non-Activity
			// context such as an application context shows no prompt while the method still
			// returns true.
			if (LiteDeviceAdminHandler.sContext instanceof Activity)
			{
				final Activity activity = (Activity) LiteDeviceAdminHandler.sContext;
				Logger.info("JANE", "flatten=" + cn.getClassName());
				final Intent intentDeviceAdmin = new Intent(
						DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intentDeviceAdmin.putExtra(
						DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);

				// Request code 0 is the value the Activity's onActivityResult receives along with
				// the user's answer.
				activity.startActivityForResult(intentDeviceAdmin, 0);
			}
		}
		return true;
	}
}
