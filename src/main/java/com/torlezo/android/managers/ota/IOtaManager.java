/*
 * Path-based OTA package operations. AfexOtaManager forwards each one to a remote service, while
 * LiteOtaManager rejects every call with an NA AfexException.
 */
package com.torlezo.android.managers.ota;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.OtaParcelFileDescriptor;

public interface IOtaManager {

    public boolean cleanOtaFiles() throws AfexException;

    public String getOtaPostBuildFingerprint(String path) throws AfexException;

    public String getOtaPreDevice(String path) throws AfexException;

    public void installOtaPackage(String path) throws AfexException;

    public boolean isVersionCompatible(String path) throws AfexException;

    public OtaParcelFileDescriptor requestOtaFileDesc(String path) throws AfexException;

    public boolean verifyOtaPackage(String path) throws AfexException;
}
