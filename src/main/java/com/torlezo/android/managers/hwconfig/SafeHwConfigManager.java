/*
 * IHwConfigManager installed on the SAFE path, either directly by getIManager or after a
 * successful licence broadcast. Every pin operation here throws AfexException with
 * AfexExceptionType.NA, so switching to it gives callers the same outcome as the Lite manager.
 */
package com.torlezo.android.managers.hwconfig;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

class SafeHwConfigManager implements IHwConfigManager {
	
	/**
	 * Stores nothing from the context; each call below fails the same way whatever its arguments,
	 * null pin names included.
	 */
	SafeHwConfigManager(Context context) {
	}
	
	@Override
	public int afexExportPin(String pinName) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public String afexGetPinMode(String pinName) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public String afexGetPinValue(String pinName) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean afexIsPinExported(String pinName) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public int afexSetPinMode(String pinName, String pinMode)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public int afexSetPinValue(String pinName, String pinValue)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public int afexUnexportPin(String pinName) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

}
