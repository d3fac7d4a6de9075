package com.torlezo.android.managers.kioskmode;

import com.torlezo.android.exceptions.AfexException;

public interface IKioskModeManager {

	/** Returns 1 when the package became the kiosk package, 0 when it already was, -1 on failure. */
	int setKioskMode(String packageName) throws AfexException;

	/**
	 * True while any kiosk package is set.
	 */
	boolean isKioskModeEnabled() throws AfexException;

	boolean clearKioskMode() throws AfexException;

	/**
	 * Null when no kiosk package is set.
	 */
	String getKioskModePackage() throws AfexException;
}
