/*
 * Fallback backend chosen when neither the Afex helper nor a usable enterprise device manager is
 * available. Every operation throws an AfexException typed NA instead of returning a value. A
 * caller going through the proxy therefore gets the same exception for each query and action until
 * a receiver swaps in another backend.
 */
package com.torlezo.android.managers.deviceadmin;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

class LiteDeviceAdminManager implements IDeviceAdminManager
{

    /**
     * The context is ignored and no state is kept, so building one, as each setLiteManager call
     * does, costs nothing beyond the object.
     */
    LiteDeviceAdminManager(final Context context)
    {
    }

    @Override
    public ComponentName getActiveAdmin() throws AfexException
    {
        // The exception carries only the NA type name as its message and has no cause.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isActiveAdminLocked() throws AfexException
    {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isAdminActive() throws AfexException
    {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isDeviceAdminBlocked() throws AfexException
    {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isDeviceAdminBlockedForUser(final UserHandle userHandle) throws AfexException
    {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isDeviceAdminLocked(final ComponentName componentName) throws AfexException
    {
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
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setActiveAdmin() throws AfexException
    {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setActiveAdminLocked(final boolean setLocked) throws AfexException
    {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean setDeviceAdminBlocked(final boolean block) throws AfexException
    {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Like every method here it never returns, so setDeviceOwner and removeActiveAdmin fail
     * exactly as the read-only queries do.
     */
    @Override
    public boolean setDeviceOwner() throws AfexException
    {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

}
