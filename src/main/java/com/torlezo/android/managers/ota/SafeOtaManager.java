/*
 * Stands in as the OTA backend that OtaManager installs when the Safe checks or a successful
 * license broadcast select it. Every operation fails by throwing an AfexException carrying the NA
 * type's string, so no file is touched and no value is ever returned.
 */
package com.torlezo.android.managers.ota;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.OtaParcelFileDescriptor;

import app.log.Logger;

/**
 * This manager only throws exceptions.
 */
final class SafeOtaManager implements IOtaManager
{
	private static final String TAG = SafeOtaManager.class.getSimpleName();

	/**
	 * The context is ignored, so construction cannot fail.
	 */
	SafeOtaManager( Context context )
	{
	}

	@Override
	public void installOtaPackage( String otaFileName ) throws AfexException
	{
		// Most methods log their name before throwing, which shows which call reached this
		// backend.
		Logger.error( TAG, "installOtaPackage() Exception" );
		throw new AfexException( AfexExceptionType.NA.toString() );
	}

	@Override
	public boolean verifyOtaPackage( String otaFileName ) throws AfexException
	{
		Logger.error( TAG, "verifyOtaPackage() Exception" );
		throw new AfexException( AfexExceptionType.NA.toString() );
	}

	@Override
	public OtaParcelFileDescriptor requestOtaFileDesc( String otaFileName ) throws AfexException
	{
		// Unlike most methods here, this one throws without logging anything.
		throw new AfexException( AfexExceptionType.NA.toString() );
	}

	@Override
	public boolean cleanOtaFiles() throws AfexException
	{
		// This also throws without a log entry.
		throw new AfexException( AfexExceptionType.NA.toString() );
	}

	@Override
	public String getOtaPreDevice( String otaFileName ) throws AfexException
	{
		Logger.error( TAG, "getOtaPreDevice() Exception" );
		throw new AfexException( AfexExceptionType.NA.toString() );
	}

	@Override
	public String getOtaPostBuildFingerprint( String otaFileName ) throws AfexException
	{
		Logger.error( TAG, "getOtaPostBuildFingerprint() Exception" );
		throw new AfexException( AfexExceptionType.NA.toString() );
	}

	@Override
	public boolean isVersionCompatible( String otaFileName ) throws AfexException
	{
		Logger.error( TAG, "isVersionCompatible() Exception" );
		throw new AfexException( AfexExceptionType.NA.toString() );
	}
}
