/*
 * Reads and writes the data-roaming and mobile-data settings and sets screen brightness, choosing
 * the mechanism by Android SDK level or Knox API level. One shared instance is created lazily and
 * bound to the first Context passed to getInstance, whose content resolver backs the roaming
 * settings. Knox calls that raise SecurityException are rethrown as AfexException of type
 * SECURITY, and unsupported levels raise type NA.
 */
package com.torlezo.android.managers.telephonyconfig;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.custom.CustomDeviceManager;

import app.log.Logger;
import app.network.MobileDataManager;

final class SafeTelephonyConfigHelper {

	private final ContentResolver mContentResolver;
	private final TelephonyManager mTelephonyManager;
	private final EnterpriseDeviceManager edm;
	/**
	 * Set only by the first getInstance call; contexts passed later are ignored, so the instance
	 * keeps the first caller's resolver.
	 */
	private static Context sContext;

	private static final String TAG = SafeTelephonyConfigHelper.class
			.getSimpleName();

	/**
	 * Reads sContext, so it must run after getInstance has stored it; the holder class ensures
	 * this because INSTANCE is built only when getInstance first touches it.
	 */
	private SafeTelephonyConfigHelper() {
		mContentResolver = sContext.getContentResolver();
		mTelephonyManager = (TelephonyManager) sContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		edm = EnterpriseDeviceManager.getInstance(sContext);
	}

	public static SafeTelephonyConfigHelper getInstance(Context context) {
		if (sContext == null)
			sContext = context;

		return InstanceHolder.INSTANCE;
	}

	/**
	 * JVM class initialization makes creation lazy, one-time and thread-safe without explicit
	 * locking.
	 */
	private static final class InstanceHolder {

		private static final SafeTelephonyConfigHelper INSTANCE = new SafeTelephonyConfigHelper();
	}

	private void setBrightnessLevel(int level) throws RemoteException,
			AfexException {

		try {
			CustomDeviceManager customDM = CustomDeviceManager.getInstance();
			customDM.getSettingsManager().setBrightness(level);
		} catch (SecurityException se) {

			Logger.error(TAG, "setMobileDataEnabled() Exception=" + se.toString());
			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);

		}

	}

	/**
	 * Below API 17 the flag lives in Settings.Secure, from 17 on in Settings.Global. A missing
	 * value reads as 0, so only a stored 1 counts as enabled.
	 */
	public boolean isDataRoamingEnabled() throws RemoteException {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			return Settings.Secure.getInt(mContentResolver,
					Settings.Secure.DATA_ROAMING, 0) == 1;
		else
			return Settings.Global.getInt(mContentResolver,
					Settings.Global.DATA_ROAMING, 0) == 1;

	}

	@SuppressLint("NewApi")
	public boolean isMobileDataEnabled() throws RemoteException {

		// Up to API 19 the check goes through MobileDataManager; above that a TelephonyManager is
		// fetched on each call, and a null service yields false.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			return MobileDataManager.getInstance(sContext).isMobileDataEnabled();
		} else {
			TelephonyManager tm = (TelephonyManager) sContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? false : tm.getDataEnabled();
		}

	}

	public void setBrightness(int level) throws RemoteException, AfexException {

		Logger.error(TAG, "API Level=" + EnterpriseDeviceManager.getAPILevel());
		// Knox API level must be at least 22; for example, level 21 throws NA before any
		// brightness change is attempted.
		if (EnterpriseDeviceManager.getAPILevel() < 22) {

			Logger.error(TAG, "setBrightness() Exception");
			throw new AfexException(AfexExceptionType.NA.toString());

		}
		setBrightnessLevel(level);
	}

	/**
	 * Writes 1 or 0 to the same table that isDataRoamingEnabled reads at this SDK level, and
	 * returns putInt's success flag.
	 */
	public boolean setDataRoamingEnabled(boolean isEnabled)
			throws RemoteException {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			return Settings.Secure.putInt(mContentResolver,
					Settings.Secure.DATA_ROAMING, (isEnabled ? 1 : 0));
		else
			return Settings.Global.putInt(mContentResolver,
					Settings.Global.DATA_ROAMING, (isEnabled ? 1 : 0));

	}

	/**
	 * The flag passes unchanged to each backend. SDK 19 and below use MobileDataManager, SDK 20
	 * has no path and throws NA, and SDK 21 and above use the Knox settings manager.
	 */
	public void setMobileDataEnabled(boolean disable) throws RemoteException,
			AfexException {

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			MobileDataManager.getInstance(sContext).setMobileDataEnabled(disable);
		}

		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			throw new AfexException(AfexExceptionType.NA.toString());

		} else {

			try {
				CustomDeviceManager customDM = CustomDeviceManager.getInstance();
				customDM.getSettingsManager().setMobileDataState(disable);
			} catch (SecurityException se) {

				Logger.error(TAG, "setMobileDataEnabled() Exception=" + se.toString());
				throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
			}

		}
	}

}
