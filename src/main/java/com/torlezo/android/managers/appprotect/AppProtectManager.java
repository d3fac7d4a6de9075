/*
 * Hands out one shared IAppProtectManager proxy and picks which backend that proxy forwards to:
 * the Afex service client, the Safe manager or the Lite one. The choice is made once, on the first
 * getInterface call, from which classes are loadable and which permissions the app holds.
 * Broadcast receivers can later swap the backend by writing ProxyAppProtectManager.instanceHolder,
 * so callers keep the same proxy while its target changes. sContext is captured on the first call
 * and used by every later step.
 */
package com.torlezo.android.managers.appprotect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

public final class AppProtectManager {

	/**
	 * Set only once, by the first getInterface call; contexts passed in later calls are ignored.
	 */
	private static Context sContext;
	private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";

	private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
	private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";
	private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";

	private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
	private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
	private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";
	private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";

	private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";

	private static final boolean DIRECT_AFEX = true;

	private static Object mutex = new Object();
	/**
	 * Created at class load and never replaced, so every caller receives the same proxy object.
	 */
	private static volatile IAppProtectManager INSTANCE = new ProxyAppProtectManager();

	private AppProtectManager() {

	}

	private static boolean hasClass(String className) {
		boolean hasClass = false;
		try {
			// Class.forName with one argument also initializes the class; only
			// ClassNotFoundException maps to false, other errors propagate.
			Class.forName(className);
			hasClass = true;
		} catch (ClassNotFoundException cnfe) {
			hasClass = false;
		}
		return hasClass;
	}

	// Prefers AFEX services, then Knox when its permissions are granted,
	// otherwise falls back to the lite implementation.
	private static IAppProtectManager getIManager() {

		// If the Afex helper class is loadable it wins outright, without any permission check.
		if (hasClass(AFEX_IDENTIFER_CLASS)) {
			return new AfexAppProtectManager(sContext);
		} else {
			if (hasClass(SAFE_IDENTIFER_CLASS)
					&& (sContext
							.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED || sContext
							.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED)) {
				// Before returning the Safe manager, a success status is posted on the dynamic
				// action through LocalBroadcastManager; a SafeLicenseReceiver registered there
				// would react by installing a Safe manager too.
				Intent intent = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
				intent.putExtra(
						SafeLicenseReceiver.SAFE_EXTRA_LICENSE_STATUS,
						SafeLicenseReceiver.SAFE_STATUS_SUCCESS);
				LocalBroadcastManager.getInstance(sContext)
						.sendBroadcast(intent);
				return new SafeAppProtectManager(sContext);
			} else {
				// The license receiver is registered only when the license class exists and both
				// permissions are denied; if either is granted but the identifier class is
				// missing, Lite is returned with no receiver.
				if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS)
						&& sContext
								.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED
						&& sContext
								.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED) {
					registerSafeLicenseReceiver();
				}
				// Lite is returned in every remaining case; a later license broadcast may replace
				// it.
				return new LiteAppProtectManager(sContext);
			}
		}
	}

	private static boolean isAfexAccessible() {
		try {
			boolean isAccessible = ApiSignatureManager.getInterface(sContext)
					.hasApiAccessForCallerPackage();
			return isAccessible;
		} catch (AfexException e) {

		}
		return true;
	}

	private static void registerAfexApiSignatureReceiver() {
		IntentFilter intentFilter = new IntentFilter(ACTION_APISIGNATURE_RESULT);
		AfexApiSignatureReceiver afexApiSignatureReceiver = new AfexApiSignatureReceiver();
		sContext.getApplicationContext().registerReceiver(
				afexApiSignatureReceiver, intentFilter);
	}

	private static void registerSafeLicenseReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
		intentFilter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);
		IntentFilter dynamicIntentFilter = new IntentFilter(
				SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
		SafeLicenseReceiver licenseReceiver = new SafeLicenseReceiver();
		// The same receiver instance is registered twice: system-wide for the two license actions,
		// and in-process for the dynamic action that getIManager's local broadcast uses.
		sContext.getApplicationContext().registerReceiver(licenseReceiver,
				intentFilter);
		LocalBroadcastManager.getInstance(sContext).registerReceiver(
				licenseReceiver, dynamicIntentFilter);
	}

	private static void setAfexManager() {
		// Each setter replaces the proxy's delegate outside the mutex, so calls made after it go
		// to a freshly built manager.
		ProxyAppProtectManager.instanceHolder = new AfexAppProtectManager(sContext);
	}

	private static void setSafeManager() {
		ProxyAppProtectManager.instanceHolder = new SafeAppProtectManager(sContext);
	}

	private static void setLiteManager() {
		ProxyAppProtectManager.instanceHolder = new LiteAppProtectManager(sContext);
	}

	public static IAppProtectManager getInterface(Context context) {
		if (sContext == null) {
			sContext = context;
		}

		// Double-checked locking: the unsynchronized check skips the lock once a backend exists,
		// and the second check stops two first callers from both running getIManager.
		if (ProxyAppProtectManager.instanceHolder == null) {
			synchronized (mutex) {
				if (ProxyAppProtectManager.instanceHolder == null) {
					ProxyAppProtectManager.instanceHolder = getIManager();
				}
			}
		}

		return INSTANCE;
	}

	private static class AfexApiSignatureReceiver extends BroadcastReceiver {

		private static final String EXTRA_APISIGNATURE_RESULT = "afex.intent.extra.apisignature.result";

		private static final String RESULT_ADDED = "added";

		private static final String RESULT_REMOVED = "removed";

		@Override
		public void onReceive(Context context, Intent intent) {
			// An "added" result switches to the Afex client and "removed" to Lite; any other value
			// leaves the backend as it is.
			if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT)) {
				String result = intent.getStringExtra(EXTRA_APISIGNATURE_RESULT);
				if (result.equals(RESULT_ADDED)) {
					setAfexManager();
				} else if (result.equals(RESULT_REMOVED)) {
					setLiteManager();
				}
			}
		}

	}

	private static class SafeLicenseReceiver extends BroadcastReceiver {

		private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";

		private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";

		private static final String SAFE_STATUS_SUCCESS = "success";

		private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";

		private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";

		private static final int SAFE_ERROR_LICENSE_TERMINATED = 0xCB;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS)
					|| intent.getAction().equals(
							SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {
				String status = intent
						.getStringExtra(SAFE_EXTRA_LICENSE_STATUS);
				if (status.equals(SAFE_STATUS_SUCCESS)) {
					setSafeManager();
				} else {
					// When the error-code extra is absent, getIntExtra returns the default 0xCB,
					// equal to SAFE_ERROR_LICENSE_TERMINATED, so a missing code also falls back to
					// Lite; any other code keeps the current backend.
					int errorCode = intent.getIntExtra(
							SAFE_EXTRA_LICENSE_ERROR_CODE,
							SAFE_ERROR_LICENSE_TERMINATED);
					if (errorCode == SAFE_ERROR_LICENSE_TERMINATED) {
						setLiteManager();
					}
				}
			} else if (intent.getAction().equals(
					SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {
				// The older action carries its status and error code under the backwards extra
				// names but follows the same rules.
				String status = intent
						.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS);
				if (status.equals(SAFE_STATUS_SUCCESS)) {
					setSafeManager();
				} else {
					int errorCode = intent.getIntExtra(
							SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE,
							SAFE_ERROR_LICENSE_TERMINATED);
					if (errorCode == SAFE_ERROR_LICENSE_TERMINATED) {
						setLiteManager();
					}
				}
			}

		}

	}

}
