/*
 * Forwards email account operations to a remote IEmailConfigService binder held in mService and
 * turns its failures into AfexException. Each public method first calls interrogateService, which
 * pings the service and reconnects through the BaseManager helpers when the ping fails. It then
 * makes the remote call and rethrows any RemoteException as a REMOTE AfexException with the
 * original as cause. The account and callback methods throw an NA AfexException on API level 17
 * (JELLY_BEAN_MR1) or lower before touching the service; the two setup-blocked methods have no
 * such check.
 */
package com.torlezo.android.managers.emailconfig;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IEmailConfigService;
import com.torlezo.android.managers.BaseManager;
import com.torlezo.android.parcelables.EmailConfig;

import java.util.List;

import app.log.Logger;

/**
 * AFEX Manager for Email Configuration
 */
final class AfexEmailConfigManager extends BaseManager implements IEmailConfigManager {

    private static final String TAG = "AfexEmailConfigManager";
    /**
     * Starts null, so the first interrogateService call fails its ping and reconnects before any
     * remote method runs. After that it holds whatever the base class reconnect or disconnect
     * returns.
     */
    private IEmailConfigService mService = null;

    AfexEmailConfigManager(Context context) {
        // Passes the base class the binder stub's class name and the string afex_emailconfig; how
        // these are used is up to BaseManager.
        super(context, IEmailConfigService.Stub.class.getName(),
                "afex_emailconfig");
    }

    @Override
    public boolean addEmailAccount(EmailConfig account) throws AfexException {
        // Versions up to and including API 17 get an NA exception with no service call. For
        // example, on API 17 this throws, and on API 18 it goes on to the service.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            throw new AfexException(AfexExceptionType.NA.toString());
        } else {
            interrogateService();
            try {
                return mService.addEmailAccount(account);
            } catch (RemoteException e) {
                Logger.error(TAG, "addEmailAccount() Exception=" + e.toString());
                // Keeping the RemoteException as cause preserves its stack trace, and the REMOTE
                // type lets callers tell a transport failure from the NA version refusal above.
                throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
            }
        }
    }

    @Override
    public boolean deleteEmailAccount(long accountId) throws AfexException {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            throw new AfexException(AfexExceptionType.NA.toString());
        } else {
            interrogateService();
            try {
                return mService.deleteEmailAccount(accountId);
            } catch (RemoteException e) {
                Logger.error(TAG, "deleteEmailAccount() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
            }
        }
    }

    @Override
    protected void disconnectService() throws AfexException {
        // Stores the base class result, cast to the service interface, as the new mService, so the
        // base must return an IEmailConfigService or null.
        mService = (IEmailConfigService) onServiceDisconnected();
    }

    @Override
    public List<EmailConfig> getAllEmailAccounts() throws AfexException {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            throw new AfexException(AfexExceptionType.NA.toString());
        } else {
            interrogateService();
            try {
                return mService.getAllEmailAccounts();
            } catch (RemoteException e) {
                Logger.error(TAG, "getAllEmailAccounts() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
            }
        }
    }

    @Override
    public EmailConfig getEmailAccount(long accountId) throws AfexException {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            throw new AfexException(AfexExceptionType.NA.toString());
        } else {
            interrogateService();
            try {
                return mService.getEmailAccount(accountId);
            } catch (RemoteException e) {
                Logger.error(TAG, "getEmailAccount() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
            }
        }
    }

    @Override
    public long getEmailAccountId(String username, String serverAddress, String protocol) throws AfexException {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            throw new AfexException(AfexExceptionType.NA.toString());
        } else {
            interrogateService();
            try {
                return mService.getEmailAccountId(username, serverAddress, protocol);
            } catch (RemoteException e) {
                Logger.error(TAG, "getEmailAccountId() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
            }
        }
    }

    @Override
    protected void interrogateService() throws AfexException {
        try {
            // Any exception counts as not ready, including the one raised while mService is still
            // null, so this one catch also covers the very first use.
            mService.interrogateService();
        } catch (Exception e) {
            Logger.error(TAG, "interrogateService() Service not ready!");
            // Reconnecting replaces mService, so the caller's following remote call goes to the
            // new binder.
            reconnectService();
        }
    }

    @Override
    public boolean isEmailAccountSetupBlocked() throws AfexException {
        // No API level check here, unlike the account methods, so this call reaches the service on
        // any Android version.
        interrogateService();
        try {
            return mService.isEmailAccountSetupBlocked();
        } catch (RemoteException e) {
            Logger.error(TAG, "isEmailAccountSetupBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    protected void reconnectService() throws AfexException {
        // Replaces mService with the binder from the base class reconnect. Public methods reach
        // this through interrogateService when the ping fails.
        mService = (IEmailConfigService) onServiceReconnected();
    }

    @Override
    public boolean registerEmailCallback(IEmailConfigCallback callback) throws AfexException {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            throw new AfexException(AfexExceptionType.NA.toString());
        } else {
            interrogateService();
            try {
                return mService.registerEmailCallback(callback);
            } catch (RemoteException e) {
                Logger.error(TAG, "registerEmailCallback() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
            }
        }
    }

    @Override
    public boolean setEmailAccountSetupBlocked(boolean blocked) throws AfexException {
        interrogateService();
        try {
            return mService.setEmailAccountSetupBlocked(blocked);
        } catch (RemoteException e) {
            Logger.error(TAG, "setEmailAccountSetupBlocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean unregisterEmailCallback(IEmailConfigCallback callback) throws AfexException {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            throw new AfexException(AfexExceptionType.NA.toString());
        } else {
            interrogateService();
            try {
                return mService.unregisterEmailCallback(callback);
            } catch (RemoteException e) {
                Logger.error(TAG, "unregisterEmailCallback() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
            }
        }
    }

    @Override
    public boolean updateEmailAccount(long accountId, EmailConfig account) throws AfexException {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            throw new AfexException(AfexExceptionType.NA.toString());
        } else {
            interrogateService();
            try {
                return mService.updateEmailAccount(accountId, account);
            } catch (RemoteException e) {
                Logger.error(TAG, "updateEmailAccount() Exception=" + e.toString());
                throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
            }
        }
    }
}
