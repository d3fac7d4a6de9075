/*
 * Declares the telephony configuration operations callers use (SMS, mobile data, roaming,
 * brightness and APN records), and every method may throw AfexException.
 * AfexTelephonyConfigManager forwards each one to a remote service, while
 * LiteTelephonyConfigManager rejects each one with an NA error.
 */
package com.torlezo.android.managers.telephonyconfig;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.MobileApnConfig;

import java.util.List;

public interface ITelephonyConfigManager {

    boolean isSmsReceivingBlocked() throws AfexException;

    boolean setSmsReceivingBlocked(boolean state) throws AfexException;

    boolean isSmsSendingBlocked() throws AfexException;

    boolean setSmsSendingBlocked(boolean state) throws AfexException;

    boolean isDownloadOverMobileBlocked() throws AfexException;

    boolean setDownloadOverMobileBlocked(boolean state) throws AfexException;

    boolean isMobileDataEnabled() throws AfexException;

    /**
     * This and setBrightness are the only setters without a result, so failure is reported only by
     * exception.
     */
    void setMobileDataEnabled(boolean state) throws AfexException;

    boolean isMobileDataBlocked() throws AfexException;

    boolean setMobileDataBlocked(boolean state) throws AfexException;

    boolean isMobileDataStateChangeBlocked() throws AfexException;

    boolean setMobileDataStateChangeBlocked(boolean state) throws AfexException;

    boolean isDataRoamingEnabled() throws AfexException;

    boolean setDataRoamingEnabled(boolean state) throws AfexException;

    boolean isDataRoamingBlocked() throws AfexException;

    boolean setDataRoamingBlocked(boolean state) throws AfexException;

    void setBrightness(int value) throws AfexException;

    MobileApnConfig getMobileApnConfig(long id) throws AfexException;

    List<MobileApnConfig> getAllSavedMobileApnConfigsForCountry(
            String isoCountryCode) throws AfexException;

    /**
     * Returns a long; removeMobileApnConfig, getMobileApnConfig and setPreferredApn each take a
     * long id.
     */
    long saveMobileApnConfig(MobileApnConfig config) throws AfexException;

    boolean removeMobileApnConfig(long id) throws AfexException;

    boolean updateMobileApnConfig(MobileApnConfig config) throws AfexException;

    MobileApnConfig getPreferredApn() throws AfexException;

    boolean setPreferredApn(long apnId) throws AfexException;

    boolean isPreferredApnChangeBlocked() throws AfexException;

    boolean setPreferredApnChangeBlocked(boolean state) throws AfexException;

}
