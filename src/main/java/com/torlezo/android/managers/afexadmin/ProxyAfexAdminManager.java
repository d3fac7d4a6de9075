/*
 * Forwards every IAfexAdminManager call unchanged to the implementation held in the static field
 * instanceHolder, returning its result and letting its AfexException propagate. The field is
 * static and read on each call, so all proxy instances share one target and a reassignment takes
 * effect on their next call. The field must be assigned before any call; while it is null, every
 * method throws NullPointerException.
 */
package com.torlezo.android.managers.afexadmin;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;

class ProxyAfexAdminManager implements IAfexAdminManager{
	/**
	 * Package-visible and not assigned in this class, so other code in the package chooses the
	 * target, which can be any IAfexAdminManager such as LiteAfexAdminManager.
	 */
	static IAfexAdminManager instanceHolder;;

	/**
	 * Holds no state, so instances are interchangeable.
	 */
	public ProxyAfexAdminManager() {
	}

	@Override
	public ComponentName getActiveAdmin() throws AfexException {
		// No null check or caching: each method dereferences the field at call time.
		return instanceHolder.getActiveAdmin();
	}

	@Override
	public int getActivePasswordQuality() throws AfexException {
		return instanceHolder.getActivePasswordQuality();
	}

	@Override
	public Bitmap getLockViewIcon() throws AfexException {
		// With a LiteAfexAdminManager target, this call and the other lock view, sequence, pattern
		// and validation calls throw AfexException with the NA text.
		return instanceHolder.getLockViewIcon();
	}

	@Override
	public String getLockViewText() throws AfexException {
		return instanceHolder.getLockViewText();
	}

	@Override
	public int getPasswordMaximumLetterSequence() throws AfexException {
		return instanceHolder.getPasswordMaximumLetterSequence();
	}

	@Override
	public int getPasswordMaximumNumericSequence() throws AfexException {
		return instanceHolder.getPasswordMaximumNumericSequence();
	}

	@Override
	public int getPasswordMaximumSymbolSequence() throws AfexException {
		return instanceHolder.getPasswordMaximumSymbolSequence();
	}

	@Override
	public String getRequiredPasswordPattern() throws AfexException {
		return instanceHolder.getRequiredPasswordPattern();
	}

	@Override
	public boolean isActivePasswordSufficient() throws AfexException {
		// Results pass through unchanged, so with a LiteAfexAdminManager target, false can also
		// mean a settings screen was opened.
		return instanceHolder.isActivePasswordSufficient();
	}

	@Override
	public boolean isCameraDisabled() throws AfexException {
		return instanceHolder.isCameraDisabled();
	}

	@Override
	public boolean isLocked() throws AfexException {
		return instanceHolder.isLocked();
	}

	@Override
	public boolean isPasswordChangeEnforced() throws AfexException {
		return instanceHolder.isPasswordChangeEnforced();
	}

	@Override
	public void lockNow() throws AfexException {
		// Void calls give no signal when the target skips the action.
		instanceHolder.lockNow();
	}

	@Override
	public boolean resetPassword(String password, int flags) throws AfexException {
		// Arguments are passed as given, with no validation here.
		return instanceHolder.resetPassword(password, flags);
	}

	@Override
	public void setCameraDisabled(boolean disable) throws AfexException {
		instanceHolder.setCameraDisabled(disable);
	}

	@Override
	public boolean setLockViewIcon(Bitmap bitmap) throws AfexException {
		// The bitmap is passed on as given.
		return instanceHolder.setLockViewIcon(bitmap);
	}

	@Override
	public boolean setLockViewText(String text) throws AfexException {
		return instanceHolder.setLockViewText(text);
	}

	@Override
	public void setMaximumFailedPasswordsForWipe(int num) throws AfexException {
		instanceHolder.setMaximumFailedPasswordsForWipe(num);
	}

	@Override
	public void setMaximumTimeToLock(long timeMs) throws AfexException {
		// The time value is passed through without range checks.
		instanceHolder.setMaximumTimeToLock(timeMs);
	}

	@Override
	public boolean setPasswordChangeEnforced(boolean enforced) throws AfexException {
		return instanceHolder.setPasswordChangeEnforced(enforced);
	}

	@Override
	public void setPasswordExpirationTimeout(long timeMs) throws AfexException {
		instanceHolder.setPasswordExpirationTimeout(timeMs);
	}

	@Override
	public void setPasswordHistoryLength(int length) throws AfexException {
		instanceHolder.setPasswordHistoryLength(length);

	}

	@Override
	public boolean setPasswordMaximumLetterSequence(int count) throws AfexException {
		return instanceHolder.setPasswordMaximumLetterSequence(count);
	}

	@Override
	public boolean setPasswordMaximumNumericSequence(int count) throws AfexException {
		return instanceHolder.setPasswordMaximumNumericSequence(count);
	}

	@Override
	public boolean setPasswordMaximumSymbolSequence(int count) throws AfexException {
		return instanceHolder.setPasswordMaximumSymbolSequence(count);
	}

	@Override
	public void setPasswordMinimumLength(int length) throws AfexException {
		instanceHolder.setPasswordMinimumLength(length);

	}

	@Override
	public void setPasswordMinimumLetters(int num) throws AfexException {
		instanceHolder.setPasswordMinimumLetters(num);

	}

	@Override
	public void setPasswordMinimumLowerCase(int num) throws AfexException {
		instanceHolder.setPasswordMinimumLowerCase(num);

	}

	@Override
	public void setPasswordMinimumNonLetter(int num) throws AfexException {
		instanceHolder.setPasswordMinimumNonLetter(num);
	}

	@Override
	public void setPasswordMinimumNumeric(int num) throws AfexException {
		instanceHolder.setPasswordMinimumNumeric(num);
	}

	@Override
	public void setPasswordMinimumSymbols(int num) throws AfexException {
		instanceHolder.setPasswordMinimumSymbols(num);
	}

	@Override
	public void setPasswordMinimumUpperCase(int num) throws AfexException {
		instanceHolder.setPasswordMinimumUpperCase(num);
	}

	@Override
	public void setPasswordQuality(int quality) throws AfexException {
		instanceHolder.setPasswordQuality(quality);
	}

	@Override
	public boolean setRequiredPasswordPattern(String pattern) throws AfexException {
		return instanceHolder.setRequiredPasswordPattern(pattern);
	}

	@Override
	public int setStorageEncryption(boolean encrypt) throws AfexException {
		// The target's status code is returned as is, including 0 from LiteAfexAdminManager for an
		// inactive admin.
		return instanceHolder.setStorageEncryption(encrypt);
	}

	@Override
	public boolean startStorageEncryption() throws AfexException {
		// True from LiteAfexAdminManager means only that the encryption screen was launched.
		return instanceHolder.startStorageEncryption();
	}

	@Override
	public String validatePasswordPattern(String self) throws AfexException {
		return instanceHolder.validatePasswordPattern(self);
	}

	@Override
	public String validatePasswordPatternForUser(String self, UserHandle user) throws AfexException {
		// The user handle is passed through; whether it is honored depends on the target.
		return instanceHolder.validatePasswordPatternForUser(self, user);
	}

	@Override
	public String validatePasswordSequence(String self) throws AfexException {
		return instanceHolder.validatePasswordSequence(self);
	}

	@Override
	public String validatePasswordSequenceForUser(String self, UserHandle user) throws AfexException {
		return instanceHolder.validatePasswordSequenceForUser(self, user);
	}

	@Override
	public void wipeData(int flags) throws AfexException {
		// Flags reach the target unchanged, and this proxy adds no confirmation before a wipe.
		instanceHolder.wipeData(flags);
	}

}
