/*
 * Forwards every A/B update operation unchanged to the static instanceHolder, so the backend can
 * be swapped without callers changing the object they hold. Results and AfexExceptions pass
 * straight through.
 */
package com.torlezo.android.managers.ota;

import com.torlezo.android.exceptions.AfexException;

class ProxyAbOtaManager implements IAbOtaManager
{
	/**
	 * Every method dereferences this field, so it must be assigned before any call. While it is
	 * null, each call throws NullPointerException.
	 */
	static IAbOtaManager instanceHolder;

	public ProxyAbOtaManager()
	{
	}

	@Override
	public boolean isAbUpdateSupported() throws AfexException
	{
		return instanceHolder.isAbUpdateSupported();
	}

	@Override
	public boolean isAbUpdateFile( String otaFileName ) throws AfexException
	{
		return instanceHolder.isAbUpdateFile( otaFileName );
	}

	@Override
	public boolean bind( IAbOtaUpdateCallback callback ) throws AfexException
	{
		return instanceHolder.bind( callback );
	}

	@Override
	public boolean unbind() throws AfexException
	{
		return instanceHolder.unbind();
	}

	@Override
	public void applyPayload( String url, long offset, long size, String[] headerKeyValuePairs ) throws AfexException
	{
		// The url, offset, size and header pairs are passed on as given, with no checks here.
		instanceHolder.applyPayload( url, offset, size, headerKeyValuePairs );

	}

	@Override
	public void applyPayloadLocal( String filePath ) throws AfexException
	{
		instanceHolder.applyPayloadLocal( filePath );
	}

	@Override
	public void cancel() throws AfexException
	{
		instanceHolder.cancel();
	}

	@Override
	public void suspend() throws AfexException
	{
		instanceHolder.suspend();
	}

	@Override
	public void resume() throws AfexException
	{
		instanceHolder.resume();
	}

	@Override
	public void resetStatus() throws AfexException
	{
		instanceHolder.resetStatus();
	}
}
