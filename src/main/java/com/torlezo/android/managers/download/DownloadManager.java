/*
 * Chooses which IDownloadManager backend serves the app and keeps that choice switchable at
 * runtime. getInterface stores the first context, then once, under mutex, calls getIManager to
 * pick a backend based on which platform classes load and which permissions are held, and stores
 * it in ProxyDownloadManager.instanceHolder; callers always receive the single INSTANCE object.
 * Two broadcast receivers later overwrite instanceHolder through the set...Manager helpers when
 * license or API-signature results arrive. Every choice reads the shared static sContext, so
 * getInterface must have set it before any of them run.
 */
package com.torlezo.android.managers.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class DownloadManager {

	private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";

	private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";
	private static final boolean DIRECT_AFEX = true;

	private static Object mutex = new Object();

	/**
	 * Created eagerly and never reassigned here; backend changes happen in
	 * ProxyDownloadManager.instanceHolder instead.
	 */
	private static volatile IDownloadManager INSTANCE = new ProxyDownloadManager();

	private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";
	private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
	private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";

	private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
	private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
	private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";

	private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";

	/**
	 * First non-null context passed to getInterface; it is used for permission checks, receiver
	 * registration and building every backend.
	 */
	private static Context sContext;

	private DownloadManager() {

	}

	/**
	 * Checks in a fixed order. If AFEX_IDENTIFER_CLASS loads, the Afex backend is used. Otherwise,
	 * if SAFE_IDENTIFER_CLASS loads and either inventory permission is granted, a success status
	 * is broadcast locally and the Safe backend is returned. Otherwise, if
	 * SAFE_LICENSE_IDENTIFER_CLASS loads and both permissions are denied, a license receiver is
	 * registered so a later result can switch backends. Every other case, including
	 * SAFE_IDENTIFER_CLASS present without permissions, ends with the Lite backend.
	 */
	private static IDownloadManager getIManager() {
		// if enterprise api exist
		if (hasClass(AFEX_IDENTIFER_CLASS)) {
			return new AfexDownloadManager(sContext);
		}

		// if safe api exist
		if (hasClass(SAFE_IDENTIFER_CLASS)) {

			// if inventory permissions are verified
			if (sContext
					.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED
					|| sContext
							.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
				// fire status again for broadcast receiver
				final Intent i = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
				// Uses the same extra key and success value that SafeLicenseReceiver reads, so a
				// receiver registered on LocalBroadcastManager treats this broadcast as a success.
				i.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS",
						"success");
				LocalBroadcastManager.getInstance(sContext).sendBroadcast(i);
				return new SafeDownloadManager(sContext);
			}
		}

		// if safe license api exist
		if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS)) {

			// if inventory permissions is not verified
			if (sContext
					.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED
					&& sContext
							.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED) {
				// register safe license stuff
				registerSafeLicenseReceiver();
			}
		}

		return new LiteDownloadManager(sContext);
	}

	/**
	 * Double-checked locking: the outer check skips the lock once a backend exists, and the inner
	 * check stops two racing first calls from each building one.
	 */
	public static IDownloadManager getInterface(final Context context) {
		if (sContext == null) {
			sContext = context;
		}

		if (ProxyDownloadManager.instanceHolder == null) {
			synchronized (mutex) {
				if (ProxyDownloadManager.instanceHolder == null) {
					ProxyDownloadManager.instanceHolder = getIManager();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * When the class is found, Class.forName also initialises it; only ClassNotFoundException
	 * counts as absent.
	 */
	private static boolean hasClass(final String stringName) {
		try {
			Class.forName(stringName);
		} catch (ClassNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true when the signature query throws AfexException, so a failed query counts as
	 * accessible.
	 */
	private static boolean isAfexAccessible() {
		try {
			return ApiSignatureManager.getInterface(sContext)
					.hasApiAccessForCallerPackage();
		} catch (AfexException e) {
			return true;
		}
	}

	/**
	 * The receiver is registered on the application context rather than on the passed context
	 * itself.
	 */
	private static void registerAfexApiSignatureReceiver() {
		// register receiver
		final AfexApiSignatureReceiver receiver = new AfexApiSignatureReceiver();
		final IntentFilter filter = new IntentFilter(
				ACTION_APISIGNATURE_RESULT);
		final Context applicationContext = sContext.getApplicationContext();
		applicationContext.registerReceiver(receiver, filter);
	}

	/**
	 * The same receiver instance is registered twice: on the application context for the two
	 * license actions, and on LocalBroadcastManager for the dynamic action that getIManager sends.
	 */
	private static void registerSafeLicenseReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
		filter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);

		final IntentFilter filter2 = new IntentFilter(
				SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
		final SafeLicenseReceiver recv = new SafeLicenseReceiver();
		sContext.getApplicationContext().registerReceiver(recv, filter);
		LocalBroadcastManager.getInstance(sContext).registerReceiver(recv,
				filter2);
	}

	/**
	 * Each set...Manager helper builds a fresh backend from sContext and overwrites the current
	 * one.
	 */
	private static void setAfexManager() {
		ProxyDownloadManager.instanceHolder = new AfexDownloadManager(
				sContext);
	}

	private static void setLiteManager() {
		ProxyDownloadManager.instanceHolder = new LiteDownloadManager(
				sContext);
	}

	private static void setSafeManager() {
		ProxyDownloadManager.instanceHolder = new SafeDownloadManager(
				sContext);

	}

	private static class AfexApiSignatureReceiver extends BroadcastReceiver {
		private static final String EXTRA_APISIGNATURE_RESULT = "afex.intent.extra.apisignature.result";
		private static final String RESULT_ADDED = "added";
		private static final String RESULT_REMOVED = "removed";

		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT)) {
				final String extra = intent
						.getStringExtra(EXTRA_APISIGNATURE_RESULT);

				// Only "added" and "removed" change the backend; any other value leaves it as it
				// is.
				if (extra.equals(RESULT_ADDED)) {
					DownloadManager.setAfexManager();
				} else if (extra.equals(RESULT_REMOVED)) {
					DownloadManager.setLiteManager();
				}
			}
		}
	}

	/**
	 * Handles two families of license intents that carry the same data under different extra keys:
	 * SAFE_ACTION_KNOX_LICENSE_STATUS and the dynamic action use SAFE_EXTRA_LICENSE_*, while the
	 * backwards action uses SAFE_EXTRA_BACKWARDS_LICENSE_*.
	 */
	private static class SafeLicenseReceiver extends BroadcastReceiver {
		private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

		private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";
		private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
		private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
		private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
		private static final String SAFE_STATUS_SUCCESS = "success";

		@Override
		public void onReceive(final Context context, final Intent intent) {
			int errorCode;
			if (intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS)
					|| intent.getAction().equals(
							SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {

				if (intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS).equals(
						SAFE_STATUS_SUCCESS)) {
					DownloadManager.setSafeManager();
					return;
				}
				// A missing error code defaults to SAFE_ERROR_LICENSE_TERMINATED. For example, a
				// non-success status with no code gives 203 and switches to Lite, while the same
				// status with code 201 leaves the backend unchanged.
				errorCode = intent.getIntExtra(SAFE_EXTRA_LICENSE_ERROR_CODE,
						SAFE_ERROR_LICENSE_TERMINATED);

				if (errorCode == SAFE_ERROR_LICENSE_TERMINATED) {
					DownloadManager.setLiteManager();
				}
			} else if (intent.getAction().equals(
					SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {
				if (intent.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS)
						.equals(SAFE_STATUS_SUCCESS)) {
					DownloadManager.setSafeManager();
					return;
				}
				// Applies the same rule as the branch above, reading the backwards extra keys
				// instead.
				errorCode = intent.getIntExtra(
						SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE,
						SAFE_ERROR_LICENSE_TERMINATED);

				if (errorCode == SAFE_ERROR_LICENSE_TERMINATED) {
					DownloadManager.setLiteManager();
				}
			}
		}
	}
}
