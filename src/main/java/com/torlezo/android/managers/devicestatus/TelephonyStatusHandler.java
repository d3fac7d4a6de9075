/*
 * Wraps the platform TelephonyManager in a lazily created process-wide singleton and exposes its
 * readings through pass-through getters. getInstance records the first non-null context it sees;
 * touching InstanceHolder then builds the one instance, whose constructor fetches the telephony
 * service from that stored context. Because of that order, the context given on the first call is
 * the one every later caller shares, and it must be non-null when the instance is first built.
 * Most getters return the manager's value unchanged; only the registered-cell search, the radio
 * version and the message count add steps of their own.
 */
package com.torlezo.android.managers.devicestatus;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.CellInfo;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Returns telephony information of a device.
 */
final class TelephonyStatusHandler {

	/**
	 * Holder idiom: INSTANCE is created during class initialisation on first access, which the JVM
	 * runs only once even when several first calls race.
	 */
	private static final class InstanceHolder {
		private static final TelephonyStatusHandler INSTANCE = new TelephonyStatusHandler();
	}

	private static Context sContext;

	/**
	 * Once a context is stored, later ones are ignored, so passing a different context after the
	 * first call changes nothing.
	 */
	public static TelephonyStatusHandler getInstance(final Context context) {

		if (sContext == null) {
			sContext = context;
		}
		return (InstanceHolder.INSTANCE);
	}

	private final TelephonyManager mTelephonyManager;

	private TelephonyStatusHandler() {
		mTelephonyManager = (TelephonyManager) sContext
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Walks getAllCellInfo in list order, skipping null entries, and returns the first one marked
	 * registered. It returns null when the list is null, empty or holds no registered cell.
	 */
	public CellInfo getRegisteredCellTowerInfo() throws RemoteException {
		final List<CellInfo> cellInfos = mTelephonyManager.getAllCellInfo();
		CellInfo registeredCell = null;

		if (cellInfos != null) {
			for (final CellInfo info : cellInfos) {
				if (info != null && info.isRegistered()) {
					registeredCell = info;
					break;
				}
			}
		}

		return registeredCell;
	}

	/**
	 * Makes the same getVoiceMailNumber call as getTelephonyVoiceMailNumber, so both methods
	 * return identical values.
	 */
	public String getTelephonyCompleteVoiceMailNumber()
			throws RemoteException {
		return mTelephonyManager.getVoiceMailNumber();
	}

	public String getTelephonyDeviceId()
			throws RemoteException {
		return mTelephonyManager.getDeviceId();
	}

	public String getTelephonyIsimDomain()
			throws RemoteException {
		return mTelephonyManager.getIsimDomain();
	}

	public String getTelephonyIsimImpi()
			throws RemoteException {
		return mTelephonyManager.getIsimImpi();
	}

	public String getTelephonyLine1Number()
			throws RemoteException {
		return mTelephonyManager.getLine1Number();
	}

	public String getTelephonyMsisdn()
			throws RemoteException {
		return mTelephonyManager.getMsisdn();
	}

	public List<NeighboringCellInfo> getTelephonyNeighboringInfos()
			throws RemoteException {
		return mTelephonyManager.getNeighboringCellInfo();
	}

	public String getTelephonyNetworkOperator()
			throws RemoteException {
		return mTelephonyManager.getNetworkOperator();
	}

	public String getTelephonyNetworkOperatorName()
			throws RemoteException {
		return mTelephonyManager.getNetworkOperatorName();
	}

	public String getTelephonyNetworkTypeName()
			throws RemoteException {
		return mTelephonyManager.getNetworkTypeName();
	}

	/**
	 * Reads the static Build radio version instead of the telephony manager, so this value does
	 * not depend on the stored context.
	 */
	public String getTelephonyRadioVersion() throws RemoteException {
		return Build.getRadioVersion();
	}

	public String getTelephonySimCountryIso()
			throws RemoteException {
		return mTelephonyManager.getSimCountryIso();
	}

	public String getTelephonySimOperator()
			throws RemoteException {
		return mTelephonyManager.getSimOperator();
	}

	public String getTelephonySimOperatorName()
			throws RemoteException {
		return mTelephonyManager.getSimOperatorName();
	}

	public String getTelephonySimSerialNumber()
			throws RemoteException {
		return mTelephonyManager.getSimSerialNumber();
	}

	public int getTelephonySimState() throws RemoteException {
		return mTelephonyManager.getSimState();
	}

	public String getTelephonySubscriberId()
			throws RemoteException {
		return mTelephonyManager.getSubscriberId();
	}

	public String getTelephonyVoiceMailAlphaTag()
			throws RemoteException {
		return mTelephonyManager.getVoiceMailAlphaTag();
	}

	public String getTelephonyVoiceMailNumber()
			throws RemoteException {
		return mTelephonyManager.getVoiceMailNumber();
	}

	/**
	 * Converts the integer count to its decimal text; for example, a count of 3 is returned as
	 * "3".
	 */
	public String getTelephonyVoiceMessageCount()
			throws RemoteException {
		return Integer.toString(mTelephonyManager.getVoiceMessageCount());
	}

	public boolean isTelephonyNetworkRoaming() throws RemoteException {
		return mTelephonyManager.isNetworkRoaming();
	}
}
