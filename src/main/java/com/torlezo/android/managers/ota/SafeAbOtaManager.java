/*
 * Implements every A/B update operation as an immediate failure: each method logs its own name as
 * an error under TAG, then throws an AfexException whose message is the NA type's string. No
 * method ever returns normally, so callers see only the exception. State is neither kept nor
 * changed.
 */
package com.torlezo.android.managers.ota;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

import app.log.Logger;

/**
 * This manager only throws exceptions.
 */
final class SafeAbOtaManager implements IAbOtaManager
{
	/**
	 * The simple class name, which tags every error log line from this class.
	 */
	private static final String TAG = SafeAbOtaManager.class.getSimpleName();

	/**
	 * The context is accepted to match the other backends' constructors, but it is not stored.
	 */
	SafeAbOtaManager( Context context )
	{
	}

	@Override
	public boolean isAbUpdateSupported() throws AfexException
	{
		Logger.error( TAG, "isAbUpdateSupported() Exception" );
		throw new AfexException( AfexExceptionType.NA.toString() );
	}

	@Override
	public boolean isAbUpdateFile( String otaFileName ) throws AfexException
	{
		Logger.error( TAG, "isAbUpdateFile() Exception" );
		throw new AfexException( AfexExceptionType.NA.toString() );
	}

	@Override
	public boolean bind( IAbOtaUpdateCallback callback ) throws AfexException
	{
		Logger.error( TAG, "bind() Exception" );
		throw new AfexException( AfexExceptionType.NA.toString() );
	}

	@Override
	public boolean unbind() throws AfexException
	{
		Logger.error( TAG, "unbind() Exception" );
		throw new AfexException( AfexExceptionType.NA.toString() );
	}

	/**
	 * The payload arguments are never read; the call fails before any work is done.
	 */
	@Override
	public void applyPayload( String s, long payloadOffset, long payloadSize, String[] headerKeyValuePairs ) throws AfexException
	{
		Logger.error( TAG, "applyPayload() Exception" );
		throw new AfexException( AfexExceptionType.NA.toString() );
	}

	@Override
	public void applyPayloadLocal( String otaFileName ) throws AfexException
	{
		Logger.error( TAG, "applyPayloadLocal() Exception" );
		throw new AfexException( AfexExceptionType.NA.toString() );
	}

	@Override
	public void cancel() throws AfexException
	{
		Logger.error( TAG, "cancel() Exception" );
		throw new AfexException( AfexExceptionType.NA.toString() );
	}

	@Override
	public void suspend() throws AfexException
	{
		Logger.error( TAG, "suspend() Exception" );
		throw new AfexException( AfexExceptionType.NA.toString() );
	}

	@Override
	public void resume() throws AfexException
	{
		Logger.error( TAG, "resume() Exception" );
		throw new AfexException( AfexExceptionType.NA.toString() );
	}

	/**
	 * Even a status reset fails, so callers cannot recover the backend through this path.
	 */
	@Override
	public void resetStatus() throws AfexException
	{
		Logger.error( TAG, "resetStatus() Exception" );
		throw new AfexException( AfexExceptionType.NA.toString() );
	}
}
