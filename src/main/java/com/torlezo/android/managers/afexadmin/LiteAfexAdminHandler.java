/*
 * Wraps the platform DevicePolicyManager in a process-wide singleton that gates most policy calls
 * on an active device admin. Gated methods look up the admin component through AdminHelper and
 * pass it to setActiveAdmin. They forward to DevicePolicyManager only when that returns true, and
 * otherwise return false, 0 or nothing. The context kept by the first getInstance call serves
 * every method and must be non-null, because the constructor reads it. isLocked and
 * startStorageEncryption skip the admin check.
 */
package com.torlezo.android.managers.afexadmin;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.security.KeyStore;

import admin.AdminHelper;
import app.log.Logger;

public final class LiteAfexAdminHandler {

	private final static String TAG = LiteAfexAdminHandler.class
			.getSimpleName();
	/**
	 * INSTANCE is built on first access from getInstance, which happens after sContext is stored,
	 * and class initialization builds it only once.
	 */
	private final static class InstanceHolder {
		private final static LiteAfexAdminHandler INSTANCE = new LiteAfexAdminHandler();
	}

	private final DevicePolicyManager mDevicePolicyManager;
	/**
	 * Set only while null, so the first context given to getInstance is kept for the process and
	 * later ones are ignored.
	 */
	private static Context sContext;

	private LiteAfexAdminHandler() {
		mDevicePolicyManager = (DevicePolicyManager) sContext
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	public static LiteAfexAdminHandler getInstance(Context context) {
		if (sContext == null) {
			sContext = context;
		}
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Only reports whether the component is an active admin. If it is not, and the context is an
	 * Activity, this opens the add-device-admin screen and still returns false. The caller's
	 * operation is then dropped and must be repeated after the user grants admin; other contexts
	 * show nothing.
	 */
	private boolean setActiveAdmin(ComponentName mComponentName) {
		boolean isActiveAdmin = mDevicePolicyManager
				.isAdminActive(mComponentName);
		if (!isActiveAdmin) {
			if (sContext instanceof Activity) {
				Activity activity = (Activity) sContext;
				Intent intent = new Intent(
						DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
						mComponentName);
				activity.startActivityForResult(intent, 0);
			}
			return false;
		} else {
			return true;
		}
	}

	public ComponentName getActiveAdmin() {

		return AdminHelper.getCallerDeviceAdmin(sContext);

	}

	/**
	 * Returning 0 for an inactive admin equals PASSWORD_QUALITY_UNSPECIFIED, so callers cannot
	 * tell the two apart.
	 */
	public int getActivePasswordQuality() {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return 0;
		}
		return mDevicePolicyManager.getPasswordQuality(componentName);
	}

	/**
	 * Returns false either after opening the add-admin screen, or after opening the
	 * set-new-password screen because the current password fails the policy.
	 */
	public boolean isActivePasswordSufficient() {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return false;
		}

		if (!mDevicePolicyManager.isActivePasswordSufficient()) {
			Intent mIntent = new Intent(
					DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
			// sContext may not be an Activity, and starting an activity from any other context
			// needs a new task.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			sContext.startActivity(mIntent);
			return false;
		} else {
			return true;
		}
	}

	public boolean isLocked() {

		KeyguardManager keyguardManager = (KeyguardManager) sContext
				.getSystemService(Context.KEYGUARD_SERVICE);
		if (keyguardManager == null) {
			Logger.error(
					TAG,
					"isLocked() NullPointerException occured for KeyguardManager.");
			// A missing keyguard service is reported as unlocked.
			return false;
		}
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	public void lockNow() {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return;
		}
		mDevicePolicyManager.lockNow();
	}

	/**
	 * The input checks run before the admin check, so the add-admin screen opens only for requests
	 * that passed them.
	 */
	public boolean resetPassword(String password, int flag) {

		String TEST = "resetPassword() ";

		boolean passwordIsNull = (password == null);
		// Accepts only 0 or exactly RESET_PASSWORD_REQUIRE_ENTRY; that flag combined with any
		// other bit is rejected.
		boolean patternIsInconsistent = ((flag != DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY) && (flag != 0x0000));
		if ((passwordIsNull) || patternIsInconsistent) {
			Logger.error(TAG, TEST + "password or flags is inconsistent.");
			return false;
		}

		KeyStore keyStore = KeyStore.getInstance();

		// Blankness is tested after trim, so a password of three spaces on API 21 with a non-empty
		// key store returns false. The untrimmed password is what reaches the platform.
		if ((Build.VERSION.SDK_INT <= 22) && password.trim().isEmpty()
				&& (null != keyStore) && !keyStore.isEmpty()) {
			Logger.error(
					TAG,
					TEST
							+ "Could not reset to slide or none mode due to installed credentials!");
			return false;
		}

		// Applies on every API level, unlike the key store check.
		if (password.trim().isEmpty()
				&& ((mDevicePolicyManager.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING) 
						|| (mDevicePolicyManager
								.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE))) {
			Logger.error(
					TAG,
					TEST
							+ "Could not reset to slide or none mode due to encryption activation!");
			return false;
		}

		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return false;
		}

		return mDevicePolicyManager.resetPassword(password, flag);
	}

	/**
	 * This setter and the ones after it apply nothing and report nothing when the admin is
	 * inactive.
	 */
	public void setCameraDisabled(boolean disable) {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return;
		}
		mDevicePolicyManager.setCameraDisabled(componentName, disable);
	}

	public void setMaximumFailedPasswordsForWipe(int num) {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return;
		}
		mDevicePolicyManager.setMaximumFailedPasswordsForWipe(componentName,
				num);
	}

	public void setMaximumTimeToLock(long timeMs) {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return;
		}
		mDevicePolicyManager.setMaximumTimeToLock(componentName, timeMs);
	}

	public void setPasswordExpirationTimeout(long timeMs) {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return;
		}
		mDevicePolicyManager.setPasswordExpirationTimeout(componentName, timeMs);
	}

	public void setPasswordHistoryLength(int length) {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return;
		}
		mDevicePolicyManager.setPasswordHistoryLength(componentName, length);
	}

	/**
	 * Like the other setters, this gives up after an inactive-admin result, and it also skips the
	 * call when no admin component is found.
	 */
	public void setPasswordMinimumLength(int length) {
		// This lookup only feeds the activity check; the call below uses a second lookup.
		if (!setActiveAdmin(getActiveAdmin())) {
			return;
		}

		ComponentName componentName = getActiveAdmin();
		if (null != componentName){
			mDevicePolicyManager.setPasswordMinimumLength(componentName, length);
		}
	}

	public void setPasswordMinimumLetters(int num) {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return;
		}
		mDevicePolicyManager.setPasswordMinimumLetters(componentName, num);
	}

	public void setPasswordMinimumLowerCase(int num) {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return;
		}
		mDevicePolicyManager.setPasswordMinimumLowerCase(componentName, num);
	}

	public void setPasswordMinimumNonLetter(int num) {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return;
		}
		mDevicePolicyManager.setPasswordMinimumNonLetter(componentName, num);
	}

	/**
	 * Same pattern as setPasswordMinimumLength: an inactive admin or a null component stops the
	 * call.
	 */
	public void setPasswordMinimumNumeric(int num) {
		if (!setActiveAdmin(getActiveAdmin())) {
			return;
		}

		ComponentName componentName = getActiveAdmin();
		if (null != componentName){
			mDevicePolicyManager.setPasswordMinimumNumeric(componentName, num);
		}
	}

	public void setPasswordMinimumSymbols(int num) {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return;
		}
		mDevicePolicyManager.setPasswordMinimumSymbols(componentName, num);
	}

	public void setPasswordMinimumUpperCase(int num) {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return;
		}
		mDevicePolicyManager.setPasswordMinimumUpperCase(componentName, num);
	}

	public void setPasswordQuality(int quality) {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return;
		}
		mDevicePolicyManager.setPasswordQuality(componentName, quality);
	}

	/**
	 * Returning 0 for an inactive admin equals ENCRYPTION_STATUS_UNSUPPORTED, so the two look
	 * alike.
	 */
	public int setStorageEncryption(boolean encrypt) {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return 0;
		}
		return mDevicePolicyManager.setStorageEncryption(componentName, encrypt);
	}

	/**
	 * No admin check. True means the encryption screen was started, not that encryption has begun.
	 */
	public boolean startStorageEncryption() {
		if(mDevicePolicyManager.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED){
			return false;
		}
		Intent intent = new Intent(DevicePolicyManager.ACTION_START_ENCRYPTION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
        return true;
	}

	public void wipeData(int flags) {
		ComponentName componentName = getActiveAdmin();
		if (!setActiveAdmin(componentName)) {
			return;
		}
		// The platform call takes no component, but the admin check still gates it.
		mDevicePolicyManager.wipeData(flags);
	}

}
