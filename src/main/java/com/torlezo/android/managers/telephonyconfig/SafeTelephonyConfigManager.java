/*
 * Implements ITelephonyConfigManager on top of Knox policy objects obtained once from
 * EnterpriseDeviceManager, with SafeTelephonyConfigHelper handling the roaming and mobile-data
 * settings and brightness. APN methods copy fields between Knox ApnSettings and MobileApnConfig in
 * both directions, and restriction methods translate between this interface's blocked flags and
 * Knox's allowed flags by negation. Failures are mapped to AfexException: a SecurityException from
 * Knox becomes type SECURITY and a RemoteException from the helper becomes REMOTE. Six operations
 * have no backend here and always log and throw type NA.
 */
package com.torlezo.android.managers.telephonyconfig;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;
import com.torlezo.android.managers.apisignature.IApiSignatureManager;
import com.torlezo.android.parcelables.ApiSignatureItem;
import com.torlezo.android.parcelables.MobileApnConfig;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.net.apn.ApnSettings;
import com.samsung.android.knox.net.apn.ApnSettingsPolicy;
import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.log.Logger;

final class SafeTelephonyConfigManager implements ITelephonyConfigManager {

	/**
	 * Needed only for the signature and permission checks in setDataRoamingEnabled.
	 */
	private final Context mContext;
	private final EnterpriseDeviceManager edm;
	private final ApnSettingsPolicy mApnSettingsPolicy;
	private final RestrictionPolicy mRestrictionPolicy;
	private final SafeTelephonyConfigHelper mTelephonyConfigHelper;
	private final PhoneRestrictionPolicy mPhoneRestrictionPolicy;
	private final RoamingPolicy mRoamingPolicy;

	/**
	 * Checked together with the next constant in setDataRoamingEnabled; holding either permission
	 * is enough to pass that part of the gate.
	 */
	private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
	private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";

	private static final String TAG = SafeTelephonyConfigManager.class
			.getSimpleName();

	/**
	 * Fetches every policy object once, and all later calls reuse them. The helper is a shared
	 * singleton, so if it was already created with another Context, that earlier Context stays in
	 * effect.
	 */
	SafeTelephonyConfigManager(Context context) {

		this.mContext = context;
		edm = EnterpriseDeviceManager.getInstance(context);
		mApnSettingsPolicy = edm.getApnSettingsPolicy();
		mRestrictionPolicy = edm.getRestrictionPolicy();
		mTelephonyConfigHelper = SafeTelephonyConfigHelper.getInstance(context);
		mPhoneRestrictionPolicy = edm.getPhoneRestrictionPolicy();
		mRoamingPolicy = edm.getRoamingPolicy();
	}

	/**
	 * Walks the full Knox APN list and keeps entries whose mcc equals the argument; a null list
	 * gives an empty result rather than null. Each match is copied field by field: the int port
	 * becomes a string, the int auth type is turned into a string and mapped through
	 * AuthType.toEnum, and the last three constructor arguments are left null.
	 */
	public List<MobileApnConfig> getAllSavedMobileApnConfigsForCountry(
			String mcc) throws AfexException {

		try {

			List<MobileApnConfig> mobileApnConfigList = new ArrayList<MobileApnConfig>();
			List<ApnSettings> apnSettingsList = mApnSettingsPolicy
					.getApnList();

			if (apnSettingsList != null) {

				Iterator<ApnSettings> apnSettingsListIterator = apnSettingsList
						.iterator();

				while (apnSettingsListIterator.hasNext()) {

					ApnSettings nextSettings = apnSettingsListIterator.next();

					// Exact, case-sensitive comparison; a null argument matches no entry whose mcc
					// is non-null.
					if (nextSettings.mcc.equals(mcc)) {

						mobileApnConfigList
								.add(new MobileApnConfig(
										nextSettings.id,
										nextSettings.name,
										nextSettings.mcc,
										nextSettings.mnc,
										nextSettings.apn,
										nextSettings.user,
										nextSettings.server,
										nextSettings.password,
										nextSettings.proxy,
										String.valueOf(nextSettings.port),
										nextSettings.mmsProxy,
										nextSettings.mmsPort,
										nextSettings.mmsc,
										MobileApnConfig.AuthType
												.toEnum(String
														.valueOf(nextSettings.authType)),
										nextSettings.type, null, null, null));
					}
				}
			}
			return mobileApnConfigList;

		} catch (SecurityException se) {

			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
		}
	}

	public MobileApnConfig getMobileApnConfig(long internalId)
			throws AfexException {

		// Negative ids return null before Knox is queried; an unknown id also yields null through
		// the null check below.
		if (internalId < 0)
			return null;

		try {

			ApnSettings apnSettings = mApnSettingsPolicy
					.getApnSettings(internalId);

			return apnSettings != null ? new MobileApnConfig(apnSettings.id,
					apnSettings.name, apnSettings.mcc, apnSettings.mnc,
					apnSettings.apn, apnSettings.user, apnSettings.server,
					apnSettings.password, apnSettings.proxy,
					String.valueOf(apnSettings.port), apnSettings.mmsProxy,
					apnSettings.mmsPort, apnSettings.mmsc,
					MobileApnConfig.AuthType.toEnum(String
							.valueOf(apnSettings.authType)), apnSettings.type,
					null, null, null) : null;

		} catch (SecurityException se) {

			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
		}
	}

	/**
	 * Returns null when Knox reports no preferred APN; otherwise it uses the same field mapping as
	 * the list query.
	 */
	public MobileApnConfig getPreferredApn() throws AfexException {

		try {

			ApnSettings preferedApnSettings = mApnSettingsPolicy
					.getPreferredApnSettings();

			return preferedApnSettings != null ? new MobileApnConfig(
					preferedApnSettings.id, preferedApnSettings.name,
					preferedApnSettings.mcc, preferedApnSettings.mnc,
					preferedApnSettings.apn, preferedApnSettings.user,
					preferedApnSettings.server, preferedApnSettings.password,
					preferedApnSettings.proxy,
					String.valueOf(preferedApnSettings.port),
					preferedApnSettings.mmsProxy, preferedApnSettings.mmsPort,
					preferedApnSettings.mmsc, MobileApnConfig.AuthType
							.toEnum(String.valueOf(preferedApnSettings.authType)),
					preferedApnSettings.type, null, null, null) : null;

		} catch (SecurityException se) {

			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
		}
	}

	public boolean isDataRoamingBlocked() throws AfexException {

		try {
			// Reads the Knox roaming policy, not the device setting, so blocked means the policy
			// disallows roaming data regardless of whether roaming is switched on.
			return !mRoamingPolicy.isRoamingDataEnabled();
		} catch (SecurityException se) {

			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
		}
	}

	public boolean isDataRoamingEnabled() throws AfexException {

		try {
			// Reports the device setting through the helper, so this can be true while
			// isDataRoamingBlocked is also true.
			return mTelephonyConfigHelper.isDataRoamingEnabled();
		} catch (RemoteException re) {

			throw new AfexException(AfexExceptionType.REMOTE.toString(), re);

		}
	}

	/**
	 * Unsupported here: always logs and throws NA, as do the other methods below that consist only
	 * of a log and a throw.
	 */
	public boolean isDownloadOverMobileBlocked() throws AfexException {

		Logger.error(TAG, "isDownloadOverMobileBlocked() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	public boolean isMobileDataBlocked() throws AfexException {

		try {
			// Inverts Knox's cellular-data allowance; whether mobile data is switched on is
			// queried separately by isMobileDataEnabled.
			return !mRestrictionPolicy.isCellularDataAllowed();
		} catch (SecurityException se) {

			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
		}
	}

	public boolean isMobileDataEnabled() throws AfexException {

		try {
			return mTelephonyConfigHelper.isMobileDataEnabled();
		} catch (RemoteException re) {

			throw new AfexException(AfexExceptionType.REMOTE.toString(), re);

		}
	}

	public boolean isMobileDataStateChangeBlocked() throws AfexException {

		Logger.error(TAG, "isMobileDataStateChangeBlocked() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	public boolean isPreferredApnChangeBlocked() throws AfexException {

		Logger.error(TAG, "isPreferredApnChangeBlocked() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	public boolean isSmsReceivingBlocked() throws AfexException {

		try {
			// Counts as blocked only when both SMS and MMS are disallowed; for example, SMS
			// disallowed with MMS allowed returns false. If SMS is still allowed, && skips the MMS
			// query.
			return !mPhoneRestrictionPolicy.isIncomingSmsAllowed()
					&& !mPhoneRestrictionPolicy.isIncomingMmsAllowed();
		} catch (SecurityException se) {

			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
		}
	}

	public boolean isSmsSendingBlocked() throws AfexException {

		try {

			// Same rule as for receiving, applied to outgoing SMS and MMS.
			return !mPhoneRestrictionPolicy.isOutgoingSmsAllowed()
					&& !mPhoneRestrictionPolicy.isOutgoingMmsAllowed();
		} catch (SecurityException se) {

			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
		}
	}

	public boolean removeMobileApnConfig(long internalId) throws AfexException {

		try {
			// Unlike the getters, a negative id is passed to Knox unchecked, and Knox's result is
			// returned as is.
			return mApnSettingsPolicy.deleteApn(internalId);
		} catch (SecurityException se) {

			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
		}
	}

	public long saveMobileApnConfig(MobileApnConfig apnConfig)
			throws AfexException {

		// -1 signals that nothing was created for a null config.
		if (apnConfig == null)
			return -1;

		try {
			// A fresh ApnSettings with no id set, so Knox assigns the new record's id, which
			// createApnSettings returns.
			ApnSettings mApnSettings = new ApnSettings();

			mApnSettings.apn = apnConfig.getApn();
			// The auth type's string form must parse as an integer; a NumberFormatException here
			// is not caught and leaves the method.
			mApnSettings.authType = Integer.parseInt(apnConfig.getAuthType()
					.toString());
			mApnSettings.mcc = apnConfig.getMcc();
			mApnSettings.mmsc = apnConfig.getMmsc();
			mApnSettings.mmsPort = apnConfig.getMmsPort();
			mApnSettings.mmsProxy = apnConfig.getMmsProxy();
			mApnSettings.mnc = apnConfig.getMnc();
			mApnSettings.name = apnConfig.getName();
			mApnSettings.password = apnConfig.getPassword();

			try {
				// A non-numeric port is only logged, and the port keeps the value new
				// ApnSettings() gave it, so the APN is still created.
				mApnSettings.port = Integer.parseInt(apnConfig.getPort());
			} catch (NumberFormatException e) {

				Logger.error(TAG, "saveMobileApnConfig() Exception=" + e.toString(), e);
			}
			mApnSettings.proxy = apnConfig.getProxy();
			mApnSettings.server = apnConfig.getServer();
			mApnSettings.type = apnConfig.getType();
			mApnSettings.user = apnConfig.getUser();

			if (EnterpriseDeviceManager.getAPILevel() < 20) {
				mApnSettings.protocol = null;
				mApnSettings.roamingProtocol = null;
			}

			return mApnSettingsPolicy.createApnSettings(mApnSettings);

		} catch (SecurityException se) {

			Logger.error(TAG, "saveMobileApnConfig() Exception=" + se.toString(), se);
			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
		}

	}

	public void setBrightness(int level) throws AfexException {

		try {

			// Only RemoteException is wrapped; an AfexException from the helper, such as NA for
			// Knox levels below 22, reaches the caller unchanged.
			mTelephonyConfigHelper.setBrightness(level);

		} catch (RemoteException re) {

			throw new AfexException(AfexExceptionType.REMOTE.toString(), re);

		}
	}

	public boolean setDataRoamingBlocked(boolean isBlocked)
			throws AfexException {

		try {

			// Knox takes an allow flag, hence the negation; the method returns true whenever this
			// call does not throw.
			mRoamingPolicy.setRoamingData(!isBlocked);
			return true;

		} catch (SecurityException se) {

			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
		}

	}

	public boolean setDataRoamingEnabled(boolean isEnabled)
			throws AfexException {

		try {
			IApiSignatureManager signatureManager = ApiSignatureManager
					.getInterface(mContext);

			ApiSignatureItem identifier = new ApiSignatureItem("", "");

			// Java precedence groups this as A || (B && C): it throws NA if hasApiSignature
			// reports the identifier built above, or if neither permission is granted. For
			// example, holding only the older MDM permission with no matching signature passes the
			// gate.
			if (signatureManager.hasApiSignature(identifier)
					|| mContext
							.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED
					&& mContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED) {

				Logger.error(TAG, "setDataRoamingEnabled() Exception");
				throw new AfexException(AfexExceptionType.NA.toString());
			}

			// Returns the helper's putInt result, which is true when the setting was stored.
			return mTelephonyConfigHelper.setDataRoamingEnabled(isEnabled);
		} catch (RemoteException re) {

			throw new AfexException(AfexExceptionType.REMOTE.toString(), re);

		}

	}

	public boolean setDownloadOverMobileBlocked(boolean isBlocked)
			throws AfexException {

		Logger.error(TAG, "setDownloadOverMobileBlocked() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	public boolean setMobileDataBlocked(boolean isBlocked) throws AfexException {

		try {
			// Returns Knox's result for the inverted flag; the ternary leaves the value unchanged.
			return mRestrictionPolicy.setCellularData(!isBlocked) ? true
					: false;

		} catch (SecurityException se) {

			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
		}

	}

	public void setMobileDataEnabled(boolean disable) throws AfexException {

		try {
			// The flag reaches the helper as given, whatever its name suggests. On SDK 20 the
			// helper throws NA, which passes through unwrapped.
			mTelephonyConfigHelper.setMobileDataEnabled(disable);
		} catch (RemoteException re) {

			throw new AfexException(AfexExceptionType.REMOTE.toString(), re);

		}
	}

	public boolean setMobileDataStateChangeBlocked(boolean isBlocked)
			throws AfexException {

		Logger.error(TAG, "setMobileDataStateChangeBlocked() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	public boolean setPreferredApn(long internalId) throws AfexException {

		// Negative ids return false without asking Knox.
		if (internalId < 0)
			return false;

		try {
			return mApnSettingsPolicy.setPreferredApn(internalId);
		} catch (SecurityException se) {

			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
		}
	}

	public boolean setPreferredApnChangeBlocked(boolean isBlocked)
			throws AfexException {

		Logger.error(TAG, "setPreferredApnChangeBlocked() Exception");
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	public boolean setSmsReceivingBlocked(boolean isBlocked)
			throws AfexException {

		try {

			// Both calls always run as separate statements, so a failed SMS change does not stop
			// the MMS change. The result is true only if both succeeded, and a partial failure can
			// leave SMS and MMS in different states.
			boolean allowIncomingSms = mPhoneRestrictionPolicy
					.allowIncomingSms(!isBlocked);
			boolean allowIncomingMms = mPhoneRestrictionPolicy
					.allowIncomingMms(!isBlocked);

			return allowIncomingSms && allowIncomingMms;
		} catch (SecurityException se) {

			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
		}
	}

	public boolean setSmsSendingBlocked(boolean isBlocked) throws AfexException {

		try {

			boolean allowOutgoingSms = mPhoneRestrictionPolicy
					.allowOutgoingSms(!isBlocked);
			boolean allowOutgoingMms = mPhoneRestrictionPolicy
					.allowOutgoingMms(!isBlocked);

			// Both results are already computed, so the non-short-circuit & gives the same answer
			// as &&: true only when both changes succeeded.
			return allowOutgoingSms & allowOutgoingMms ? true : false;
		} catch (SecurityException se) {

			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
		}
	}

	public boolean updateMobileApnConfig(MobileApnConfig apnConfig)
			throws AfexException {

		// A null config returns false without contacting Knox.
		if (apnConfig == null)
			return false;

		try {
			boolean isUpdateSuccess = false;
			ApnSettings mApnSettings = new ApnSettings();

			mApnSettings.apn = apnConfig.getApn();
			mApnSettings.authType = Integer.parseInt(apnConfig.getAuthType()
					.toString());
			// The id from getNetId selects which existing record Knox updates. The rest of the
			// mapping matches saveMobileApnConfig, including the uncaught auth type parse and the
			// port parse that is only logged on failure.
			mApnSettings.id = apnConfig.getNetId();
			mApnSettings.mcc = apnConfig.getMcc();
			mApnSettings.mmsc = apnConfig.getMmsc();
			mApnSettings.mmsPort = apnConfig.getMmsPort();
			mApnSettings.mmsProxy = apnConfig.getMmsProxy();
			mApnSettings.mnc = apnConfig.getMnc();
			mApnSettings.name = apnConfig.getName();
			mApnSettings.password = apnConfig.getPassword();

			try {
				mApnSettings.port = Integer.parseInt(apnConfig.getPort());
			} catch (NumberFormatException e) {

				Logger.error(TAG, "updateMobileApnConfig() Exception=" + e.toString(), e);
			}

			mApnSettings.proxy = apnConfig.getProxy();
			mApnSettings.server = apnConfig.getServer();
			mApnSettings.type = apnConfig.getType();
			mApnSettings.user = apnConfig.getUser();

			if (EnterpriseDeviceManager.getAPILevel() < 20) {
				mApnSettings.protocol = null;
				mApnSettings.roamingProtocol = null;
			}

			// Knox's success flag is returned directly; a SecurityException is logged before being
			// wrapped as SECURITY.
			isUpdateSuccess = mApnSettingsPolicy.updateApnSettings(mApnSettings);

			return isUpdateSuccess;

		} catch (SecurityException se) {

			Logger.error(TAG, "updateMobileApnConfig() Exception=" + se.toString(), se);
			throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
		}
	}

}
