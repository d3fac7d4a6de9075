/*
 * Forwards each OTA package call to the static instanceHolder, which OtaManager fills on first
 * getInterface and which its license receivers may later replace. Returned values and
 * AfexExceptions pass through untouched.
 */
package com.torlezo.android.managers.ota;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.OtaParcelFileDescriptor;

class ProxyOtaManager implements IOtaManager
{
	/**
	 * This is written by OtaManager both under its mutex and from broadcast receivers. Each
	 * forwarded call reads its current value.
	 */
	static IOtaManager instanceHolder;

	public ProxyOtaManager()
	{
	}

	@Override
	public void installOtaPackage( String otaFileName ) throws AfexException
	{
		instanceHolder.installOtaPackage( otaFileName );
	}

	@Override
	public boolean verifyOtaPackage( String otaFileName ) throws AfexException
	{
		return instanceHolder.verifyOtaPackage( otaFileName );
	}

	@Override
	public OtaParcelFileDescriptor requestOtaFileDesc( String otaFileName ) throws AfexException
	{
		return instanceHolder.requestOtaFileDesc( otaFileName );
	}

	@Override
	public boolean cleanOtaFiles() throws AfexException
	{
		return instanceHolder.cleanOtaFiles();
	}

	@Override
	public String getOtaPreDevice( String otaFileName ) throws AfexException
	{
		return instanceHolder.getOtaPreDevice( otaFileName );
	}

	@Override
	public String getOtaPostBuildFingerprint( String otaFileName ) throws AfexException
	{
		return instanceHolder.getOtaPostBuildFingerprint( otaFileName );
	}

	@Override
	public boolean isVersionCompatible( String otaFileName ) throws AfexException
	{
		return instanceHolder.isVersionCompatible( otaFileName );
	}
}
