package com.torlezo.android.managers.kioskmode;

import android.content.Context;

import app.kiosk.KioskModeManager2;

/**
 * Kiosk mode of the device. Neither the ROM service nor the vendor SDK offers a kiosk service to
 * this program, so the kiosk package is the one the custom launcher keeps (KioskModeManager2),
 * which the launcher service serves and announces.
 */
public final class KioskModeManager {

	private static volatile IKioskModeManager INSTANCE;

	private KioskModeManager() {
	}

	/**
	 * Double-checked on a volatile field, so at most one backend is ever built. Only the
	 * application context of the first caller is kept.
	 */
	public static IKioskModeManager getInterface(Context context) {
		if (INSTANCE == null) {
			synchronized (KioskModeManager.class) {
				if (INSTANCE == null) {
					INSTANCE = new LauncherKioskModeManager(context.getApplicationContext());
				}
			}
		}
		return INSTANCE;
	}

	private static final class LauncherKioskModeManager implements IKioskModeManager {

		private final Context context;

		LauncherKioskModeManager(Context context) {
			this.context = context;
		}

		/**
		 * Fetched on every call instead of being held in a field.
		 */
		private KioskModeManager2 launcher() {
			return KioskModeManager2.getInstance(context);
		}

		@Override
		public int setKioskMode(String packageName) {
			// A null or empty name is refused before the launcher is asked.
			if (packageName == null || packageName.isEmpty()) {
				return -1;
			}
			// The package is already the kiosk package, so 0 is returned without writing it again.
			if (packageName.equals(launcher().getKioskPackage())) {
				return 0;
			}
			return launcher().setKioskPackage(packageName) ? 1 : -1;
		}

		@Override
		public boolean isKioskModeEnabled() {
			return launcher().getKioskPackage() != null;
		}

		@Override
		public boolean clearKioskMode() {
			return launcher().clearKioskPackage();
		}

		@Override
		public String getKioskModePackage() {
			return launcher().getKioskPackage();
		}
	}
}
