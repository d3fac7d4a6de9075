/*
 * Exposes a bound Binder interface through which another app can manage the launcher's package
 * list, set, read and clear a kiosk package, and toggle the launcher state. Every stub method
 * first runs verifyCaller, which throws a SecurityException unless the caller's signing
 * certificate matches this app's. Only then does it pass the argument unchanged to
 * KioskModeManager2 and return its result. The service itself keeps no state.
 */
package com.torlezo.android.customlauncher.services;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;

import com.torlezo.android.interfaces.IAfexCustomLauncherService;

import app.kiosk.KioskModeManager2;

import java.util.List;

/**
  *    This class provides service for adding/removing applications
  *    from the homescreen and adding/removing kiosk mode package.
 */

public class CustomLauncherService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		// A fresh stub is built on each bind, and its methods run on Binder threads, so
		// KioskModeManager2 is reached from whichever thread serves the call.
		return new IAfexCustomLauncherService.Stub() {

			@Override
			public boolean removeApplicationFromLauncher(String packageName) {
				verifyCaller();
				return KioskModeManager2.getInstance(getApplicationContext()).removePackage(packageName);
			}

			@Override
			public boolean addApplicationToLauncher(String packageName) {
				verifyCaller();
				return KioskModeManager2.getInstance(getApplicationContext()).addPackage(packageName);
			}

			@Override
			public boolean setKioskModePackage(String packageName) {
				verifyCaller();
				return KioskModeManager2.getInstance(getApplicationContext()).setKioskPackage(packageName);
			}

			@Override
			public String getKioskModePackage() {
				verifyCaller();
				return KioskModeManager2.getInstance(getApplicationContext()).getKioskPackage();
			}

			@Override
			public void setLauncherState(boolean on) {
				verifyCaller();
				KioskModeManager2.getInstance(getApplicationContext()).setLauncherState(on);
			}

			@Override
			public boolean getLauncherState() {
				verifyCaller();
				return KioskModeManager2.getInstance(getApplicationContext()).getLauncherState();
			}

			@Override
			public boolean clearKioskModePackage() {
				verifyCaller();
				return KioskModeManager2.getInstance(getApplicationContext()).clearKioskPackage();
			}

			@Override
			public boolean addApplicationsToLauncher(List packageList) {
				verifyCaller();
				// The raw List is handed over as received, and its element types are not checked
				// here.
				return KioskModeManager2.getInstance(getApplicationContext()).addPackages(packageList);
			}

			@Override
			public List getApplicationList() {
				verifyCaller();
				return KioskModeManager2.getInstance(getApplicationContext()).getPackages();
			}

			@Override
			public boolean clearApplicationList() {
				verifyCaller();
				return KioskModeManager2.getInstance(getApplicationContext()).clearPackages();
			}
		};
	}

	// Accepts only callers signed with the same certificate as this app.
	private boolean verifyCaller() {
		// Compares the signatures of the packages behind the calling uid and this process's uid,
		// and any result other than SIGNATURE_MATCH is rejected, including an unknown package.
		if (getPackageManager().checkSignatures(Binder.getCallingUid(), Process.myUid())
				!= PackageManager.SIGNATURE_MATCH) {
			throw new SecurityException("Caller is not allowed to use this service");
		}
		// Never returns false, because a failed check always leaves by the exception.
		return true;
	}
}
