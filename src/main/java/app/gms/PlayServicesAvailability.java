/*
 * Singleton that reports Google Play services availability and builds intents that let the user
 * resolve an error. Status checks and error strings are delegated to PlayServicesUtil.
 * getErrorIntent maps an error code to an install intent or an app-details intent, and
 * getErrorResolutionPendingIntent wraps that intent for launching. Install intents carry a channel
 * key built from the client version, the requesting package, and the calling app's package and
 * version code.
 */
package app.gms;

import support.PackageHelper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import common.IntentFactory;

import platform.DeviceType;

public class PlayServicesAvailability {

	private static final PlayServicesAvailability INSTANCE = new PlayServicesAvailability();
	public static final int clientVersion = PlayServicesUtil.CLIENT_VERSION;

	public int isGooglePlayServicesAvailable(Context context) {
		int result = PlayServicesUtil.getAvailability(context);
		// Any status that isUserResolvable accepts is reported as 18 in place of its original
		// value.
		if (isUserResolvable(context, result)) {
			result = 18;
		}
		return result;
	}

	public PendingIntent getErrorPendingIntent(Context context, int errorCode,
			int requestCode) {
		return getErrorResolutionPendingIntent(context, errorCode, requestCode,
				null);
	}

	public final PendingIntent getErrorResolutionPendingIntent(
			Context context, int errorCode, int requestCode,
			String forAppPackage) {
		Intent intent = getErrorIntent(context, errorCode, forAppPackage);
		// FLAG_CANCEL_CURRENT cancels an existing matching pending intent before this one is
		// created. If the code has no intent, null is returned and no pending intent is made.
		return intent == null ? null : PendingIntent.getActivity(context,
				requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public final Intent getErrorResolutionIntent(int errorCode) {
		// With no context, codes 1 and 2 skip the alternate-device check, and the channel key
		// leaves out the calling package and its version.
		return getErrorIntent(null, errorCode, null);
	}

	public static Intent getErrorIntent(Context context, int errorCode,
			String forAppPackage) {
		// Codes 1 and 2 give an install intent and code 3 gives the details page for the services
		// package. Every other code gives null.
		switch (errorCode) {
		case 1:
		case 2:
			if ((context != null) && (DeviceType.isAlternateDevice(context))) {
				return IntentFactory.alternateInstallIntent();
			}
			return IntentFactory.installIntent("com.google.android.gms",
					buildChannelKey(context, forAppPackage));
		case 3:
			return IntentFactory.detailsIntent("com.google.android.gms");
		}
		return null;
	}

	/**
	 * Example: with client version V, an empty forAppPackage and a context whose package p has
	 * version code 7, the key is gcore_V--p-7. With a null context it is gcore_V---.
	 */
	private static String buildChannelKey(Context context, String forAppPackage) {
		StringBuilder channelKey = new StringBuilder();
		channelKey.append("gcore_");
		channelKey.append(clientVersion);
		channelKey.append("-");
		if (!TextUtils.isEmpty(forAppPackage)) {
			channelKey.append(forAppPackage);
		}
		channelKey.append("-");
		if (context != null) {
			channelKey.append(context.getPackageName());
		}
		channelKey.append("-");
		if (context != null) {
			// If the package lookup fails, the version part stays empty but the separators already
			// appended remain.
			try {
				channelKey.append(PackageHelper.from(context).getPackageInfo(
						context.getPackageName(), 0).versionCode);
			} catch (PackageManager.NameNotFoundException nameNotFoundException) {
			}
		}
		return channelKey.toString();
	}

	public boolean isUserRecoverableError(int errorCode) {
		return PlayServicesUtil.isUserRecoverableError(errorCode);
	}

	public String getErrorString(int connectionStatus) {
		return PlayServicesUtil.getErrorString(connectionStatus);
	}

	public static PlayServicesAvailability getInstance() {
		return INSTANCE;
	}

	public static void initialize(Context context) {
		PlayServicesUtil.initialize(context);
	}

	public static boolean isUserResolvable(Context context, int connectionStatus) {
		return PlayServicesUtil.isUserResolvable(context, connectionStatus);
	}

	/**
	 * Package-private, so callers outside the package go through getInstance.
	 */
	PlayServicesAvailability() {
	}
}
