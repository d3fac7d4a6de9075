/*
 * Picks a device admin backend at runtime and hands every caller one shared proxy whose target can
 * be swapped later. The first getInterface call stores the context and runs getIManager under a
 * lock. getIManager probes for optional classes and permissions to choose the Afex, Safe or Lite
 * backend. Two broadcast receivers can later replace that choice when signature or license results
 * arrive. Callers keep the same proxy while the object behind it changes, and every setter reads
 * sContext, so getInterface must have run first.
 */
package com.torlezo.android.managers.deviceadmin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class DeviceAdminManager
{
	private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";

	private static final boolean DIRECT_AFEX = true;

	private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
	private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";

	private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
	private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";
	private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";
	private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
	private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";
	private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";
	/**
	 * Created once at class load and returned by every getInterface call; it holds no backend
	 * itself and forwards to the static holder in ProxyDeviceAdminManager.
	 */
	private static volatile IDeviceAdminManager INSTANCE = new ProxyDeviceAdminManager();
	/**
	 * Set from the first non-null context passed to getInterface and never replaced afterwards;
	 * every backend constructor, permission check and registration here reads it.
	 */
	private static Context sContext;

	/**
	 * Guards only the initial choice in getInterface; the receiver-driven setters below write the
	 * holder without taking it.
	 */
	private static Object mutex = new Object();

	private static class AfexApiSignatureReceiver extends BroadcastReceiver
	{

		private static final String EXTRA_APISIGNATURE_RESULT = "afex.intent.extra.apisignature.result";

		private static final String RESULT_ADDED = "added";
		private static final String RESULT_REMOVED = "removed";

		private AfexApiSignatureReceiver()
		{
			super();
		}

		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			// An added result switches to Afex only when isAfexAccessible agrees, removed falls
			// back to Lite, and any other or missing value keeps the current backend.
			if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT))
			{
				final String preResultValue = intent.getStringExtra(EXTRA_APISIGNATURE_RESULT);
				if (RESULT_ADDED.equals(preResultValue))
				{
					if (isAfexAccessible())
					{
						setAfexManager();
					}
				}
				else if (RESULT_REMOVED.equals(preResultValue))
				{
					setLiteManager();
				}
			}
		}

	}

	private static class SafeLicenseReceiver extends BroadcastReceiver
	{

		private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
		private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
		private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
		private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";

		private static final String SAFE_STATUS_SUCCESS = "success";
		private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

		private SafeLicenseReceiver()
		{
		}

		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			final String action = intent.getAction();
			if (SAFE_ACTION_KNOX_LICENSE_STATUS.equals(action)
				|| SAFE_DYNAMIC_ACTION_LICENSE_STATUS.equals(action))
			{
				if (SAFE_STATUS_SUCCESS.equals(intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS)))
				{
					if (hasSafePermission())
					{
						setSafeManager();
					}
				}
				else
				{
					// A missing error code defaults to the terminated code, so a non-success
					// intent with no code extra compares 203 with 203 and drops to Lite; any other
					// code keeps the current backend.
					if (intent.getIntExtra(SAFE_EXTRA_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED) == SAFE_ERROR_LICENSE_TERMINATED)
					{
						setLiteManager();
					}
				}
			}
			else if (SAFE_ACTION_BACKWARDS_LICENSE_STATUS.equals(action))
			{
				if (SAFE_STATUS_SUCCESS.equals(intent.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS)))
				{
					if (hasSafePermission())
					{
						setSafeManager();
					}
				}
				else
				{
					if (intent.getIntExtra(SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE,
						SAFE_ERROR_LICENSE_TERMINATED) == SAFE_ERROR_LICENSE_TERMINATED)
					{
						setLiteManager();
					}
				}
			}
		}
	}

	private DeviceAdminManager()
	{
	}

	private static IDeviceAdminManager getIManager()
	{
		if (hasClass(AFEX_IDENTIFER_CLASS))
		{
			return new AfexDeviceAdminManager(sContext);
		}

		if (hasClass(SAFE_IDENTIFER_CLASS)
			&& (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED
				|| sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED))
		{
			// Before returning the Safe backend, a success status is posted on the in-app bus
			// under the dynamic action, which any locally registered license receiver will see.
			Intent licenseStatus = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
			licenseStatus.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS", "success");
			LocalBroadcastManager.getInstance(sContext).sendBroadcast(licenseStatus);

			return new SafeDeviceAdminManager(sContext);
		}
		else if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS)
			&& sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED
			&& sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED)
		{

			registerSafeLicenseReceiver();
		}

		return new LiteDeviceAdminManager(sContext);
	}

	public static IDeviceAdminManager getInterface(final Context context)
	{
		if (sContext == null)
		{
			sContext = context;
		}

		// Double-checked so the probing and any receiver registration in getIManager happen once,
		// even under concurrent first calls.
		if (ProxyDeviceAdminManager.instanceHolder == null)
		{
			synchronized (mutex)
			{
				if (ProxyDeviceAdminManager.instanceHolder == null)
				{
					ProxyDeviceAdminManager.instanceHolder = getIManager();
				}
			}
		}

		return INSTANCE;
	}

	private static boolean hasClass(final String className)
	{
		try
		{
			// Class.forName also initializes the class; only ClassNotFoundException counts as
			// absent, and other loading errors reach the caller.
			Class.forName(className);
			return true;
		}
		catch (final ClassNotFoundException e)
		{
		}
		return false;
	}

	private static boolean hasSafePermission()
	{
		return sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED
			|| sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED;
	}

	private static boolean isAfexAccessible()
	{
		try
		{
			// An AfexException from the signature check is swallowed and true is returned, so only
			// an explicit false blocks the switch to Afex.
			return ApiSignatureManager.getInterface(sContext).hasApiAccessForCallerPackage();
		}
		catch (AfexException e)
		{
		}
		return true;
	}

	private static void registerAfexApiSignatureReceiver()
	{
		sContext.getApplicationContext().registerReceiver(new AfexApiSignatureReceiver(),
			new IntentFilter(ACTION_APISIGNATURE_RESULT));
	}

	private static void registerSafeLicenseReceiver()
	{
		// One receiver instance serves both paths: the two license actions through the application
		// context, and the dynamic action on the in-app bus where getIManager posts it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
		filter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);

		IntentFilter filterLocal = new IntentFilter(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);

		SafeLicenseReceiver safeLicenseReceiver = new SafeLicenseReceiver();
		sContext.getApplicationContext().registerReceiver(safeLicenseReceiver, filter);
		LocalBroadcastManager.getInstance(sContext).registerReceiver(safeLicenseReceiver, filterLocal);
	}

	private static void setAfexManager()
	{
		// Each setter builds a fresh backend from sContext and replaces the holder, so the next
		// call through the shared proxy reaches it.
		ProxyDeviceAdminManager.instanceHolder = new AfexDeviceAdminManager(sContext);
	}

	private static void setLiteManager()
	{
		ProxyDeviceAdminManager.instanceHolder = new LiteDeviceAdminManager(sContext);
	}

	private static void setSafeManager()
	{
		ProxyDeviceAdminManager.instanceHolder = new SafeDeviceAdminManager(sContext);
	}

}
