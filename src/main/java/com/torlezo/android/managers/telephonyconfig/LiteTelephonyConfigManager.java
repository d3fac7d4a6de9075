/*
 * Implements the telephony configuration interface without a backing service. Each method throws
 * an AfexException built from the NA exception type, and nothing is read, stored or returned. The
 * constructor accepts a context but keeps nothing. Callers that reach this implementation must
 * therefore handle AfexException on every call, getters included.
 */
package com.torlezo.android.managers.telephonyconfig;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.MobileApnConfig;

import java.util.List;

class LiteTelephonyConfigManager implements ITelephonyConfigManager {

    /**
     * The context argument is dropped; instances hold no state, so any number of them behave
     * alike.
     */
    LiteTelephonyConfigManager(Context c) {

    }

    @Override
    public boolean isSmsReceivingBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setSmsReceivingBlocked(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isSmsSendingBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setSmsSendingBlocked(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isDownloadOverMobileBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setDownloadOverMobileBlocked(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isMobileDataEnabled() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void setMobileDataEnabled(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isMobileDataBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setMobileDataBlocked(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isMobileDataStateChangeBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setMobileDataStateChangeBlocked(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isDataRoamingEnabled() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setDataRoamingEnabled(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isDataRoamingBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setDataRoamingBlocked(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void setBrightness(int value) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public MobileApnConfig getMobileApnConfig(long id) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<MobileApnConfig> getAllSavedMobileApnConfigsForCountry(
            String isoCountryCode) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public long saveMobileApnConfig(MobileApnConfig config) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeMobileApnConfig(long id) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean updateMobileApnConfig(MobileApnConfig config) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public MobileApnConfig getPreferredApn() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setPreferredApn(long apnId) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isPreferredApnChangeBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setPreferredApnChangeBlocked(boolean state) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

}
