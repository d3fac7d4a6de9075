/*
 * Forwards each telephony configuration call to a remote ITelephonyConfigService held in mService.
 * Each public method first calls interrogateService, which probes the service and, on any
 * exception, logs the failure and rebinds through BaseManager's reconnect hook before the real
 * call runs. A RemoteException from the forwarded call is rethrown as an AfexException of type
 * REMOTE with the original as its cause, so callers only handle AfexException. The class adds no
 * local validation or caching; results come straight from the service.
 */
package com.torlezo.android.managers.telephonyconfig;

import android.content.Context;
import android.os.RemoteException;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.ITelephonyConfigService;
import com.torlezo.android.managers.BaseManager;
import com.torlezo.android.parcelables.MobileApnConfig;

import java.util.List;

import app.log.Logger;

final class AfexTelephonyConfigManager extends BaseManager implements ITelephonyConfigManager{

    private final static String TAG = AfexTelephonyConfigManager.class.getSimpleName();

    /**
     * Starts null, so the first probe throws and forces a reconnect. After that it holds whatever
     * onServiceReconnected or onServiceDisconnected returned, cast to the service interface.
     */
    private ITelephonyConfigService mService = null;

    /**
     * Gives BaseManager the AIDL stub class name and a second identifier string. Binding is left
     * to BaseManager's hooks.
     */
    AfexTelephonyConfigManager(Context c) {
        super(c, ITelephonyConfigService.Stub.class.getName(), "afex_telephonyconfig");
    }

    @Override
    protected void disconnectService() throws AfexException {
        mService = (ITelephonyConfigService) onServiceDisconnected();
    }

    @Override
    public List<MobileApnConfig> getAllSavedMobileApnConfigsForCountry(
            String isoCountryCode) throws AfexException {
        interrogateService();
        try {
            return mService.getAllSavedMobileApnConfigsForCountry(isoCountryCode);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public MobileApnConfig getMobileApnConfig(long id) throws AfexException {
        interrogateService();
        try {
            return mService.getMobileApnConfig(id);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public MobileApnConfig getPreferredApn() throws AfexException {
        interrogateService();
        try {
            return mService.getPreferredApn();
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    protected void interrogateService() throws AfexException {
        try {
            mService.interrogateService();
        }
        catch (Exception e) {
            Logger.error(TAG, "interrogateService() Service not ready!");
            reconnectService();
        }
    }

    @Override
    public boolean isDataRoamingBlocked() throws AfexException {
        interrogateService();
        try {
            return mService.isDataRoamingBlocked();
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean isDataRoamingEnabled() throws AfexException {
        interrogateService();
        try {
            return mService.isDataRoamingEnabled();
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean isDownloadOverMobileBlocked() throws AfexException {
        interrogateService();
        try {
            return mService.isDownloadOverMobileBlocked();
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean isMobileDataBlocked() throws AfexException {
        interrogateService();
        try {
            return mService.isMobileDataBlocked();
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean isMobileDataEnabled() throws AfexException {
        interrogateService();
        try {
            return mService.isMobileDataEnabled();
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean isMobileDataStateChangeBlocked() throws AfexException {
        interrogateService();
        try {
            return mService.isMobileDataStateChangeBlocked();
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean isPreferredApnChangeBlocked() throws AfexException {
        interrogateService();
        try {
            return mService.isPreferredApnChangeBlocked();
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean isSmsReceivingBlocked() throws AfexException {
        interrogateService();
        try {
            return mService.isSmsReceivingBlocked();
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean isSmsSendingBlocked() throws AfexException {
        interrogateService();
        try {
            return mService.isSmsSendingBlocked();
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    protected void reconnectService() throws AfexException {
        mService = (ITelephonyConfigService) onServiceReconnected();
    }

    @Override
    public boolean removeMobileApnConfig(long apnId) throws AfexException {
        interrogateService();
        try {
            return mService.removeMobileApnConfig(apnId);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public long saveMobileApnConfig(MobileApnConfig config) throws AfexException {
        interrogateService();
        try {
            return mService.saveMobileApnConfig(config);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public void setBrightness(int value) throws AfexException {
        interrogateService();
        try {
            mService.setBrightness(value);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean setDataRoamingBlocked(boolean state) throws AfexException {
        interrogateService();
        try {
            return mService.setDataRoamingBlocked(state);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean setDataRoamingEnabled(boolean state) throws AfexException {
        interrogateService();
        try {
            return mService.setDataRoamingEnabled(state);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean setDownloadOverMobileBlocked(boolean state) throws AfexException {
        interrogateService();
        try {
            return mService.setDownloadOverMobileBlocked(state);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean setMobileDataBlocked(boolean state) throws AfexException {
        interrogateService();
        try {
            return mService.setMobileDataBlocked(state);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public void setMobileDataEnabled(boolean state) throws AfexException {
        interrogateService();
        try {
            mService.setMobileDataEnabled(state);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean setMobileDataStateChangeBlocked(boolean state) throws AfexException {
        interrogateService();
        try {
            return mService.setMobileDataStateChangeBlocked(state);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean setPreferredApn(long id) throws AfexException {
        interrogateService();
        try {
            return mService.setPreferredApn(id);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean setPreferredApnChangeBlocked(boolean state) throws AfexException {
        interrogateService();
        try {
            return mService.setPreferredApnChangeBlocked(state);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean setSmsReceivingBlocked(boolean state) throws AfexException {
        interrogateService();
        try {
            return mService.setSmsReceivingBlocked(state);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean setSmsSendingBlocked(boolean state) throws AfexException {
        interrogateService();
        try {
            return mService.setSmsSendingBlocked(state);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    @Override
    public boolean updateMobileApnConfig(MobileApnConfig config) throws AfexException {
        interrogateService();
        try {
            return mService.updateMobileApnConfig(config);
        }
        catch (RemoteException re) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

}
