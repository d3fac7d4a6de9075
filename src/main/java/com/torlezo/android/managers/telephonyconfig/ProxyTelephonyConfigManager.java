/*
 * Forwards each ITelephonyConfigManager call, with its arguments and return value unchanged, to
 * the implementation stored in the static field instanceHolder. The proxy holds no state of its
 * own, so every instance sends its calls to the same delegate, and reassigning the field redirects
 * them all at once. This class never assigns the field, so it must be set before the first call or
 * each method fails with a NullPointerException. Any AfexException the delegate throws reaches the
 * caller as is, with nothing wrapped, logged or retried.
 */
package com.torlezo.android.managers.telephonyconfig;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.MobileApnConfig;

import java.util.List;

class ProxyTelephonyConfigManager implements ITelephonyConfigManager {

	/**
	 * Shared by all proxy instances and package-visible so code in this package can install the
	 * delegate. It stays null until then, and each method reads it anew on every call, so a later
	 * reassignment also affects proxies that were created earlier.
	 */
	static ITelephonyConfigManager instanceHolder;

	/**
	 * Takes no delegate argument; the target is chosen only through instanceHolder.
	 */
	public ProxyTelephonyConfigManager() {
	}

	@Override
	public List<MobileApnConfig> getAllSavedMobileApnConfigsForCountry(
			String mcc) throws AfexException {
		// The country code is passed through without a null or format check, so any validation
		// happens only in the delegate.
		return instanceHolder.getAllSavedMobileApnConfigsForCountry(mcc);
	}

	@Override
	public MobileApnConfig getMobileApnConfig(long internalId)
			throws AfexException {
		return instanceHolder.getMobileApnConfig(internalId);
	}

	@Override
	public MobileApnConfig getPreferredApn() throws AfexException {
		return instanceHolder.getPreferredApn();
	}

	@Override
	public boolean isDataRoamingBlocked() throws AfexException {
		return instanceHolder.isDataRoamingBlocked();
	}

	@Override
	public boolean isDataRoamingEnabled() throws AfexException {
		return instanceHolder.isDataRoamingEnabled();
	}

	@Override
	public boolean isDownloadOverMobileBlocked() throws AfexException {
		return instanceHolder.isDownloadOverMobileBlocked();
	}

	@Override
	public boolean isMobileDataBlocked() throws AfexException {
		return instanceHolder.isMobileDataBlocked();
	}

	@Override
	public boolean isMobileDataEnabled() throws AfexException {
		return instanceHolder.isMobileDataEnabled();
	}

	@Override
	public boolean isMobileDataStateChangeBlocked() throws AfexException {
		return instanceHolder.isMobileDataStateChangeBlocked();
	}

	@Override
	public boolean isPreferredApnChangeBlocked() throws AfexException {
		return instanceHolder.isPreferredApnChangeBlocked();
	}

	@Override
	public boolean isSmsReceivingBlocked() throws AfexException {
		return instanceHolder.isSmsReceivingBlocked();
	}

	@Override
	public boolean isSmsSendingBlocked() throws AfexException {
		return instanceHolder.isSmsSendingBlocked();
	}

	@Override
	public boolean removeMobileApnConfig(long internalId) throws AfexException {
		return instanceHolder.removeMobileApnConfig(internalId);
	}

	@Override
	public long saveMobileApnConfig(MobileApnConfig apnConfig)
			throws AfexException {
		return instanceHolder.saveMobileApnConfig(apnConfig);
	}

	@Override
	public void setBrightness(int level) throws AfexException {
		// Void methods forward the call and return nothing, so their only failure signal is an
		// exception from the delegate.
		instanceHolder.setBrightness(level);
	}

	@Override
	public boolean setDataRoamingBlocked(boolean isBlocked)
			throws AfexException {
		return instanceHolder.setDataRoamingBlocked(isBlocked);
	}

	@Override
	public boolean setDataRoamingEnabled(boolean isEnabled)
			throws AfexException {
		return instanceHolder.setDataRoamingEnabled(isEnabled);
	}

	@Override
	public boolean setDownloadOverMobileBlocked(boolean isBlocked)
			throws AfexException {
		return instanceHolder.setDownloadOverMobileBlocked(isBlocked);
	}

	@Override
	public boolean setMobileDataBlocked(boolean isBlocked) throws AfexException {
		return instanceHolder.setMobileDataBlocked(isBlocked);
	}

	@Override
	public void setMobileDataEnabled(boolean isEnabled) throws AfexException {
		instanceHolder.setMobileDataEnabled(isEnabled);

	}

	@Override
	public boolean setMobileDataStateChangeBlocked(boolean isBlocked)
			throws AfexException {
		return instanceHolder.setMobileDataStateChangeBlocked(isBlocked);
	}

	@Override
	public boolean setPreferredApn(long internalId) throws AfexException {
		return instanceHolder.setPreferredApn(internalId);
	}

	@Override
	public boolean setPreferredApnChangeBlocked(boolean isBlocked)
			throws AfexException {
		return instanceHolder.setPreferredApnChangeBlocked(isBlocked);
	}

	@Override
	public boolean setSmsReceivingBlocked(boolean isBlocked)
			throws AfexException {
		return instanceHolder.setSmsReceivingBlocked(isBlocked);
	}

	@Override
	public boolean setSmsSendingBlocked(boolean isBlocked)
			throws AfexException {
		return instanceHolder.setSmsSendingBlocked(isBlocked);
	}

	@Override
	public boolean updateMobileApnConfig(MobileApnConfig apnConfig)
			throws AfexException {
		return instanceHolder.updateMobileApnConfig(apnConfig);
	}

}
