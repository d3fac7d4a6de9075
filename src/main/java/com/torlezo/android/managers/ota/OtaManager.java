/*
 * Chooses one IOtaManager backend for OTA package work and places it behind a single shared
 * ProxyOtaManager, so callers keep one reference while the backend under it can change. On first
 * use, getInterface stores a Context and asks getIManager to pick the Afex, Safe or Lite backend
 * by probing for classes and permissions. Receivers registered during that choice can later swap
 * the backend by writing ProxyOtaManager.instanceHolder. Every backend is built from the stored
 * context, so getInterface must run before any setter or receiver fires.
 */
package com.torlezo.android.managers.ota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class OtaManager
{
	/**
	 * When true, Afex is chosen whenever its helper class loads; when false, the choice rests on
	 * isAfexAccessible.
	 */
	private static final boolean DIRECT_AFEX = true;

	/**
	 * Set from the first Context passed to getInterface and never replaced; used by every backend
	 * and every receiver registration.
	 */
	private static Context sContext;
	private static Object mutex=new Object();
	/**
	 * Holds no backend of its own; it forwards to the static ProxyOtaManager.instanceHolder.
	 */
	private static volatile IOtaManager INSTANCE = new ProxyOtaManager();

	private OtaManager()
	{

	}

	/**
	 * The checks run in a fixed order: Afex, then Safe, then Lite. For example, a device with the
	 * device manager class and only MDM_INVENTORY granted gets SafeOtaManager. A device with the
	 * license class and both permissions denied gets LiteOtaManager now, plus receivers that can
	 * switch it to Safe once a license result arrives.
	 */
	private static IOtaManager getIManager()
	{
		if( DIRECT_AFEX )
		{
			if( hasClass( AFEX_IDENTIFER_CLASS ) )
			{
				return new AfexOtaManager( sContext );
			}
		}
		else
		{
			if( isAfexAccessible() )
			{
				return new AfexOtaManager( sContext );
			}
		}

		if( hasClass( SAFE_IDENTIFER_CLASS ) && ( ( sContext.checkCallingOrSelfPermission( SAFE_KNOX3_IDENTIFER_PERMISSION ) == PackageManager.PERMISSION_GRANTED
				|| ( sContext.checkCallingOrSelfPermission( SAFE_IDENTIFER_PERMISSION ) == PackageManager.PERMISSION_GRANTED ) ) ) )
		{
			// This intent firing will fake as if KNOX container's notification for successful activation
			Intent simulateKnoxActivation = new Intent( SAFE_DYNAMIC_ACTION_LICENSE_STATUS );
			// The extra key and the success value match what SafeLicenseReceiver reads for the
			// dynamic action, so a receiver on the local manager would respond with
			// setSafeManager.
			simulateKnoxActivation.putExtra( SafeLicenseReceiver.SAFE_EXTRA_LICENSE_STATUS, SafeLicenseReceiver.SAFE_STATUS_SUCCESS );
			LocalBroadcastManager.getInstance( sContext ).sendBroadcast( simulateKnoxActivation );

			return new SafeOtaManager( sContext );
		}
		else if( hasClass( SAFE_LICENSE_IDENTIFER_CLASS ) &&
				( ( sContext.checkCallingOrSelfPermission( SAFE_KNOX3_IDENTIFER_PERMISSION ) == PackageManager.PERMISSION_DENIED )
						&& ( sContext.checkCallingOrSelfPermission( SAFE_IDENTIFER_PERMISSION ) == PackageManager.PERMISSION_DENIED ) ) )
		{
			// This must happen before Lite is returned, so that a later license broadcast can
			// replace the Lite backend.
			registerSafeLicenseReceiver();
		}
		return new LiteOtaManager( sContext );

	}

	/**
	 * Double-checked locking runs getIManager only while instanceHolder is still null. A context
	 * passed on later calls is ignored.
	 */
	public static IOtaManager getInterface( Context context )
	{
		if( sContext == null )
		{
			sContext = context;
		}

		if( ProxyOtaManager.instanceHolder == null )
		{
			synchronized( mutex )
			{
				if( ProxyOtaManager.instanceHolder == null )
				{
					ProxyOtaManager.instanceHolder = getIManager();
				}
			}
		}

		return INSTANCE;
	}

	/**
	 * Only ClassNotFoundException counts as absent, so any other loading error propagates to the
	 * caller.
	 */
	private static boolean hasClass( String className )
	{
		try
		{
			Class.forName( className );
			return true;
		}
		catch( ClassNotFoundException e )
		{
			return false;
		}
	}

	private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";

	private static boolean isAfexAccessible()
	{
		try
		{
			// An AfexException from this check is treated as access granted.
			return ApiSignatureManager.getInterface( sContext ).hasApiAccessForCallerPackage();
		}
		catch( AfexException e )
		{
			//on control failure api will be available by default
			return true;
		}
	}

	private static void registerAfexApiSignatureReceiver()
	{
		sContext.getApplicationContext().registerReceiver( new AfexApiSignatureReceiver(),
				new IntentFilter( ACTION_APISIGNATURE_RESULT ) );
	}

	private static class AfexApiSignatureReceiver extends BroadcastReceiver
	{
		private static final String EXTRA_APISIGNATURE_RESULT = "afex.intent.extra.apisignature.result";
		private static final String RESULT_ADDED = "added";
		private static final String RESULT_REMOVED = "removed";

		@Override
		public void onReceive( Context context, Intent intent )
		{
			// A result of "added" installs Afex and "removed" installs Lite. Any other value
			// leaves the current backend in place.
			if( intent.getAction().equals( ACTION_APISIGNATURE_RESULT ) )
			{
				String apisignatureResult = intent
						.getStringExtra( EXTRA_APISIGNATURE_RESULT );

				if( apisignatureResult.equals( RESULT_ADDED ) )
				{
					setAfexManager();
				}
				else if( apisignatureResult.equals( RESULT_REMOVED ) )
				{
					setLiteManager();
				}
			}
		}
	}

	/**
	 * Like setSafeManager and setLiteManager, this writes instanceHolder without taking mutex.
	 * Proxied calls made after the write go to the new backend.
	 */
	private static void setAfexManager()
	{
		ProxyOtaManager.instanceHolder = new AfexOtaManager( sContext );
	}

	private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";

	//Samsung Knox specific
	private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
	private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
	private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";
	private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";
	private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
	private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";
	private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";

	//Samsung Knox specific
	private static void registerSafeLicenseReceiver()
	{
		IntentFilter androidLicenseIntentFilter = new IntentFilter();
		androidLicenseIntentFilter.addAction( SAFE_ACTION_KNOX_LICENSE_STATUS );
		androidLicenseIntentFilter.addAction( SAFE_ACTION_BACKWARDS_LICENSE_STATUS );

		IntentFilter dynamicLicenseIntentFilter = new IntentFilter( SAFE_DYNAMIC_ACTION_LICENSE_STATUS );

		// A single receiver instance serves both the system registration and the local one, so
		// statuses from either source take the same path.
		SafeLicenseReceiver safeLicenseReceiver = new SafeLicenseReceiver();

		// notifications from android
		sContext.getApplicationContext().registerReceiver( safeLicenseReceiver, androidLicenseIntentFilter );
		// notifications from local
		LocalBroadcastManager.getInstance( sContext ).registerReceiver( safeLicenseReceiver, dynamicLicenseIntentFilter );
	}

	private static void setSafeManager()
	{
		ProxyOtaManager.instanceHolder = new SafeOtaManager( sContext );
	}

	private static void setLiteManager()
	{
		ProxyOtaManager.instanceHolder = new LiteOtaManager( sContext );
	}

	private static class SafeLicenseReceiver extends BroadcastReceiver
	{
		private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

		private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
		private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
		private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
		private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";
		private static final String SAFE_STATUS_SUCCESS = "success";

		@Override
		public void onReceive( Context context, Intent intent )
		{
			// On success, Safe is installed. On error code 203, or on a missing code (which
			// defaults to 203), Lite is installed. Any other code keeps the backend. For example,
			// a failed status with code 201 changes nothing, while the same status with no code
			// switches to Lite.
			if( intent.getAction().equals( SAFE_ACTION_KNOX_LICENSE_STATUS ) || intent.getAction().equals( SAFE_DYNAMIC_ACTION_LICENSE_STATUS ) )
			{
				String safeResult = intent.getStringExtra( SAFE_EXTRA_LICENSE_STATUS );
				if( safeResult.equals( SAFE_STATUS_SUCCESS ) )
				{
					setSafeManager();
				}
				else if( intent.getIntExtra( SAFE_EXTRA_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED ) == SAFE_ERROR_LICENSE_TERMINATED )
				{
					setLiteManager();
				}
			}
			else if( intent.getAction().equals( SAFE_ACTION_BACKWARDS_LICENSE_STATUS ) )
			{
				// The backward action reads its own LICENSE_STATUS extras but makes the same
				// decision.
				String safeResult = intent.getStringExtra( SAFE_EXTRA_BACKWARDS_LICENSE_STATUS );

				if( safeResult.equals( SAFE_STATUS_SUCCESS ) )
				{
					setSafeManager();
				}
				else if( intent.getIntExtra( SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED ) == SAFE_ERROR_LICENSE_TERMINATED )
				{
					setLiteManager();
				}
			}

		}
	}
}
