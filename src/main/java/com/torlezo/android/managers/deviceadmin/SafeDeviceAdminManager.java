/*
 * Backend built on the EnterpriseDeviceManager class plus SafeDeviceAdminHelper, chosen when that
 * class loads and either of the two permissions is granted. It supports only the active-admin
 * lookup and the admin lock, and the lock inverts the removable flag. RemoteException and
 * SecurityException from those calls are logged and rethrown as AfexException typed REMOTE or
 * SECURITY, keeping the original as cause. Every other operation throws an NA-typed AfexException,
 * some after logging.
 */
package com.torlezo.android.managers.deviceadmin;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.samsung.android.knox.EnterpriseDeviceManager;

import app.log.Logger;

final class SafeDeviceAdminManager implements IDeviceAdminManager
{

    private static final String TAG = SafeDeviceAdminManager.class.getSimpleName();

    private final EnterpriseDeviceManager mEDM;
    private final SafeDeviceAdminHelper mDeviceAdminHelper;

    /**
     * Both handles are fetched once per backend, but setSafeManager builds a new backend on each
     * swap, so each swap fetches them again.
     */
    SafeDeviceAdminManager(final Context context)
    {
        mEDM = EnterpriseDeviceManager.getInstance(context);
        mDeviceAdminHelper = SafeDeviceAdminHelper.getInstance(context);
    }

    @Override
    public ComponentName getActiveAdmin() throws AfexException
    {
        try
        {
            return mDeviceAdminHelper.getActiveAdmin();
        }
        catch (final RemoteException e)
        {
            Logger.error(TAG, "getActiveAdmin() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isActiveAdminLocked() throws AfexException
    {
        try
        {
            // Locked means not removable, so a removable admin reports false here.
            return !mEDM.getAdminRemovable();
        }
        catch (final SecurityException e)
        {
            Logger.error(TAG, "isActiveAdminLocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean isAdminActive() throws AfexException
    {
        try
        {
            // A null active admin short-circuits to false without asking EnterpriseDeviceManager;
            // only a non-null component is checked for being active.
            ComponentName cn = mDeviceAdminHelper.getActiveAdmin();
            return cn != null ? mEDM.isAdminActive(cn) : false;
        }
        catch (final RemoteException e)
        {
            Logger.error(TAG, "isAdminActive() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        } catch (final SecurityException e)
        {
            Logger.error(TAG, "isAdminActive() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean isDeviceAdminBlocked() throws AfexException
    {
        Logger.error(TAG, "isDeviceAdminBlocked() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Unlike the neighbouring unsupported methods, the per-user variants and the device owner
     * methods throw without logging.
     */
    @Override
    public boolean isDeviceAdminBlockedForUser(final UserHandle userHandle) throws AfexException
    {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isDeviceAdminLocked(final ComponentName componentName) throws AfexException
    {
        Logger.error(TAG, "isDeviceAdminLocked() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isDeviceAdminLockedForUser(final ComponentName componentName, final UserHandle userHandle)
            throws AfexException
    {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isDeviceOwner() throws AfexException
    {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeActiveAdmin() throws AfexException
    {
        Logger.error(TAG, "removeActiveAdmin() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setActiveAdmin() throws AfexException
    {
        Logger.error(TAG, "setActiveAdmin() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setActiveAdminLocked(final boolean setLocked) throws AfexException
    {
        try
        {
            // The flag is inverted before the call: setActiveAdminLocked(true) passes false to
            // setAdminRemovable, and that call's boolean result is returned as is.
            return mEDM.setAdminRemovable(!setLocked);
        }
        catch (final SecurityException e)
        {
            Logger.error(TAG, "setActiveAdminLocked() Exception=" + e.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
        }
    }

    @Override
    public boolean setDeviceAdminBlocked(final boolean block) throws AfexException
    {
        // Blocking is not supported in this backend; the log line records the attempt before the
        // NA exception is thrown.
        Logger.error(TAG, "setDeviceAdminBlocked() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setDeviceOwner() throws AfexException
    {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

}
