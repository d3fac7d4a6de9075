/*
 * Picks which IAppControlManager backend the app uses and lets that choice change at run time.
 * getInterface() keeps the first context, then, once under a lock, runs getIManager(), which
 * probes for platform classes with Class.forName and checks permissions to choose an AFEX, SAFE or
 * Lite manager. The choice goes into ProxyAppControlManager.instanceHolder, while callers always
 * receive the single INSTANCE object. License receivers registered during selection can later
 * overwrite instanceHolder through the set*Manager methods.
 */
package com.torlezo.android.managers.appcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

public final class AppControlManager {

	private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";
	private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
	private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
	private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";
	private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";
	private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";
	private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
	private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";
	private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";

	// When set, the AFEX manager is used directly whenever AFEX is present
	private static final boolean DIRECT_AFEX = true;

	private static Object mutex = new Object();
	private static volatile IAppControlManager INSTANCE = new ProxyAppControlManager();
	/**
	 * Set by the first getInterface() call that finds it null and used by every manager
	 * constructor and receiver registration; later contexts are ignored.
	 */
	private static Context sContext;

	private AppControlManager() {
	}

	/**
	 * Probes in a fixed order: AFEX helper class first, then the SAFE class with either inventory
	 * permission, then the license class with both denied; anything else gets Lite. E.g. the SAFE
	 * class plus only the older inventory permission still yields a SAFE manager.
	 */
	private static IAppControlManager getIManager() {
		if (hasClass(AFEX_IDENTIFER_CLASS)) {
			if (DIRECT_AFEX) {
				return new AfexAppControlManager(sContext);
			}
			if (isAfexAccessible()) {
				return new AfexAppControlManager(sContext);
			} else {
				registerAfexApiSignatureReceiver();
				return new LiteAppControlManager(sContext);
			}
		} else if (hasClass(SAFE_IDENTIFER_CLASS)
				&& (sContext
						.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED
						|| sContext
								.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED)) {
			// Sends success on the local bus with the same action and extra key
			// SafeLicenseReceiver reads, so any locally registered receiver also switches the
			// holder to SAFE.
			Intent intent = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
			intent.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS",
					SafeLicenseReceiver.SAFE_STATUS_SUCCESS);
			LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
			return new SafeAppControlManager(sContext);
		} else if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS)
				&& sContext
						.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED
				&& sContext
						.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED) {
			// License class present but no permission granted: listen for license results and
			// start on Lite until a success broadcast arrives.
			registerSafeLicenseReceiver();
		}
		return new LiteAppControlManager(sContext);
	}

	/**
	 * Double-checked locking runs getIManager() only while instanceHolder is null; the return is
	 * INSTANCE whichever backend was picked.
	 */
	public static IAppControlManager getInterface(Context context) {
		if (sContext == null) {
			sContext = context;
		}
		if (ProxyAppControlManager.instanceHolder == null) {
			synchronized (mutex) {
				if (ProxyAppControlManager.instanceHolder == null) {
					ProxyAppControlManager.instanceHolder = getIManager();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * Class.forName with one argument also initializes a found class, so a probe can run that
	 * class's static initializers.
	 */
	private static boolean hasClass(String className) {
		try {
			Class.forName(className); // throws ClassNotFoundException if
										// missing
			return true;
		} catch (ClassNotFoundException ex) {
			return false;
		}
	}

	private static boolean isAfexAccessible() {
		try {
			return ApiSignatureManager.getInterface(sContext)
					.hasApiAccessForCallerPackage();
		} catch (AfexException e) {
			return true;
		}
	}

	private static void registerAfexApiSignatureReceiver() {
		AfexApiSignatureReceiver receiver = new AfexApiSignatureReceiver();
		sContext.getApplicationContext().registerReceiver(receiver,
				new IntentFilter(ACTION_APISIGNATURE_RESULT));
	}

	/**
	 * One receiver instance is registered twice: on the application context for the two system
	 * license actions, and on LocalBroadcastManager for the dynamic action that getIManager()
	 * sends.
	 */
	private static void registerSafeLicenseReceiver() {
		IntentFilter intentFilterBackwards = new IntentFilter();
		intentFilterBackwards.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
		intentFilterBackwards.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);

		IntentFilter intentFilterLocal = new IntentFilter(
				SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
		SafeLicenseReceiver licenseReceiver = new SafeLicenseReceiver();

		sContext.getApplicationContext().registerReceiver(licenseReceiver,
				intentFilterBackwards);
		LocalBroadcastManager.getInstance(sContext).registerReceiver(licenseReceiver, intentFilterLocal);
	}

	private static class SafeLicenseReceiver extends BroadcastReceiver {
		private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
		private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
		private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
		private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";
		private static final String SAFE_STATUS_SUCCESS = "success";
		private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

		@Override
		public void onReceive(Context context, Intent intent) {
			// The current and dynamic actions share the current extra keys; the backwards action
			// below reads its own keys.
			if (intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS)
					|| intent.getAction().equals(
							SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {
				if (intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS).equals(
						SAFE_STATUS_SUCCESS)) {
					setSafeManager();
				} else if (intent.getIntExtra(SAFE_EXTRA_LICENSE_ERROR_CODE,
						SAFE_ERROR_LICENSE_TERMINATED) == SAFE_ERROR_LICENSE_TERMINATED) {
					setLiteManager();
				}
			} else if (intent.getAction().equals(
					SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {
				if (intent.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS)
						.equals(SAFE_STATUS_SUCCESS)) {
					setSafeManager();
				} else if (intent.getIntExtra(
						SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE,
						SAFE_ERROR_LICENSE_TERMINATED) == SAFE_ERROR_LICENSE_TERMINATED) {
					setLiteManager();
				}
			}
		}

	}

	private static class AfexApiSignatureReceiver extends BroadcastReceiver {
		private static final String EXTRA_APISIGNATURE_RESULT = "afex.intent.extra.apisignature.result";

		private static final String RESULT_ADDED = "added";
		private static final String RESULT_REMOVED = "removed";

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT)) {
				String result = intent
						.getStringExtra(EXTRA_APISIGNATURE_RESULT);

				if (result.equals(RESULT_ADDED)) {
					setAfexManager();
				} else if (result.equals(RESULT_REMOVED)) {
					setLiteManager();
				}

			}

		}
	}

	private static void setAfexManager() {
		ProxyAppControlManager.instanceHolder = new AfexAppControlManager(
				sContext);
	}

	/**
	 * Builds a fresh manager from sContext and overwrites instanceHolder; INSTANCE itself is
	 * untouched.
	 */
	private static void setSafeManager() {
		ProxyAppControlManager.instanceHolder = new SafeAppControlManager(
				sContext);
	}

	private static void setLiteManager() {
		ProxyAppControlManager.instanceHolder = new LiteAppControlManager(
				sContext);
	}
}
