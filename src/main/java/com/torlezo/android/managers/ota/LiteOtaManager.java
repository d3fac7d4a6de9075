/*
 * IOtaManager implementation in which every operation throws an AfexException carrying the NA type
 * name, without logging. Callers learn that OTA operations are unavailable only by catching it.
 */
package com.torlezo.android.managers.ota;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.OtaParcelFileDescriptor;

class LiteOtaManager implements IOtaManager {

    /**
     * The context is neither stored nor used.
     */
    LiteOtaManager(Context context) {
        super();
    }

    @Override
    public boolean cleanOtaFiles() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getOtaPostBuildFingerprint(String path) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getOtaPreDevice(String path) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void installOtaPackage(String path) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isVersionCompatible(String path) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public OtaParcelFileDescriptor requestOtaFileDesc(String path) throws AfexException {
        // No descriptor is ever produced, so a caller has nothing to close.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean verifyOtaPackage(String path) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }
}
