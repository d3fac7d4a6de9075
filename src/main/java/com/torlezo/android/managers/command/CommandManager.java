package com.torlezo.android.managers.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Static entry point. It picks one backend and hands out a proxy, so the license and signature
 * receivers can swap the backend later without callers fetching it again.
 */
public final class CommandManager {
	private static Context sContext = null;
	private static final boolean DIRECT_AFEX = true;
	private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";
	private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
	private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";
	private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
	private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";
	private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
	private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";
	private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";
	private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";
	private static Object mutex = new Object();
	/**
	 * This proxy is never replaced. Only ProxyCommandManager.instanceHolder changes, so every
	 * caller sees each swap.
	 */
	private volatile static ICommandManager INSTANCE = new ProxyCommandManager();

	private CommandManager() {
	}

	/*
	 * Lookup for available manager. Possibilities are safe, afex or lite
	 */
	private static ICommandManager getIManager() {
		ICommandManager iCommandManager;

		// The order of these checks is the priority: the afex helper class first, then the
		// license-based backend, then lite.
		if (DIRECT_AFEX && hasClass(AFEX_IDENTIFER_CLASS)) {
			iCommandManager = new AfexCommandManager(sContext);
		} else if (hasClass(SAFE_IDENTIFER_CLASS)
				&& (sContext
						.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED || sContext
						.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED)) {
			// A local success status on the dynamic action is what SafeLicenseReceiver treats as a
			// granted license.
			Intent i = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
			i.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS",
					"success");
			LocalBroadcastManager.getInstance(sContext).sendBroadcast(i);
			iCommandManager = new SafeCommandManager(sContext);
		} else {
			// Check for the case that android knox dependencies exists but
			// the application is not using knox.
			if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS)
					&& (sContext
							.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED && sContext
							.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED)) {
				// The receiver is registered only when both inventory permissions are denied. A
				// later license broadcast can then move the backend from lite to the license-based
				// one.
				registerSafeLicenseReceiver();
			}
			iCommandManager = new LiteCommandManager(sContext);
		}

		return iCommandManager;
	}

	public static ICommandManager getInterface(Context context) {
		// Only the first non-null context is kept. Later contexts are ignored.
		if (sContext == null) {
			sContext = context;
		}

		// The backend is chosen once under the mutex. After that, only the receivers replace it.
		if (ProxyCommandManager.instanceHolder == null) {
			synchronized (mutex) {
				if (ProxyCommandManager.instanceHolder == null) {
					ProxyCommandManager.instanceHolder = getIManager();
				}
			}
		}

		// The proxy is returned rather than the backend, so a later swap reaches callers who
		// already hold it.
		return INSTANCE;
	}

	private static boolean hasClass(String className) {
		try {
			// Presence of the class on the classpath is the only test, and forName also
			// initializes the class.
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e1) {
			return false;
		}
	}

	private static boolean isAfexAccessible() {
		try {
			return ApiSignatureManager.getInterface(sContext)
					.hasApiAccessForCallerPackage();
		} catch (AfexException e) {
			// Access is assumed when it cannot be checked
			return true;
		}
	}

	private static void registerAfexApiSignatureReceiver() {
		sContext.getApplicationContext().registerReceiver(
				new AfexApiSignatureReceiver(),
				new IntentFilter(ACTION_APISIGNATURE_RESULT));
	}

	private static void registerSafeLicenseReceiver() {
		IntentFilter licenseStatusActions = new IntentFilter();
		licenseStatusActions
				.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
		licenseStatusActions
				.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);

		IntentFilter dynamicLicenseStatusAction = new IntentFilter(
				SAFE_DYNAMIC_ACTION_LICENSE_STATUS);

		SafeLicenseReceiver safeLicenseReceiver = new SafeLicenseReceiver();
		sContext.getApplicationContext().registerReceiver(safeLicenseReceiver,
				licenseStatusActions);
		LocalBroadcastManager.getInstance(sContext).registerReceiver(
				safeLicenseReceiver, dynamicLicenseStatusAction);
	}

	private static class AfexApiSignatureReceiver extends BroadcastReceiver {
		private static final String EXTRA_APISIGNATURE_RESULT = "afex.intent.extra.apisignature.result";
		private static final String RESULT_ADDED = "added";
		private static final String RESULT_REMOVED = "removed";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT)) {
				String apisignatureResult = intent
						.getStringExtra(EXTRA_APISIGNATURE_RESULT);

				// Any result other than added or removed leaves the backend unchanged.
				if (apisignatureResult.equals(RESULT_ADDED)) {
					setAfexManager();
				} else if (apisignatureResult.equals(RESULT_REMOVED)) {
					setLiteManager();
				}
			}
		}
	}

	private static class SafeLicenseReceiver extends BroadcastReceiver {
		private static final String SAFE_STATUS_SUCCESS = "success";

		private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
		private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";

		private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
		private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";

		private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

		@Override
		public void onReceive(Context context, Intent intent) {
			// If license status equals SAFE_STATUS_SUCCESS activate safe mode,
			// if it was terminated fall back to lite mode
			if (intent.getAction().equals(
					SAFE_ACTION_KNOX_LICENSE_STATUS)
					|| intent.getAction().equals(
							SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {
				if (intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS).equals(
						SAFE_STATUS_SUCCESS)) {
					setSafeManager();
				} else if (intent.getIntExtra(SAFE_EXTRA_LICENSE_ERROR_CODE,
						SAFE_ERROR_LICENSE_TERMINATED) == SAFE_ERROR_LICENSE_TERMINATED) {
					// License terminated
					setLiteManager();
				}
			} else if (intent.getAction().equals(
					SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {
				// Handle backwards compatibility for Safe API
				if (intent.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS)
						.equals(SAFE_STATUS_SUCCESS)) {
					setSafeManager();
				} else if (intent.getIntExtra(
						SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE,
						SAFE_ERROR_LICENSE_TERMINATED) == SAFE_ERROR_LICENSE_TERMINATED) {
					// License terminated
					setLiteManager();
				}
			}
		}
	}

	private static void setAfexManager() {
		// These setters replace the backend without taking the mutex. Calls already forwarded
		// finish on the old instance.
		ProxyCommandManager.instanceHolder = new AfexCommandManager(sContext);
	}

	private static void setLiteManager() {
		ProxyCommandManager.instanceHolder = new LiteCommandManager(sContext);
	}

	private static void setSafeManager() {
		ProxyCommandManager.instanceHolder = new SafeCommandManager(sContext);
	}

}
