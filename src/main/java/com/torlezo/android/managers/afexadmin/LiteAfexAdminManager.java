/*
 * Implements IAfexAdminManager by forwarding the operations backed by DevicePolicyManager to the
 * LiteAfexAdminHandler singleton. The remaining operations throw AfexException with the
 * AfexExceptionType.NA text: lock view, sequence limits, password pattern, reading camera state,
 * change enforcement and validation. Each call passes this object's context to getInstance, which
 * uses it only if no context is stored yet. Forwarded calls return the handler's result unchanged,
 * so an inactive admin shows up as false, 0 or a silent no-op rather than an exception.
 */
package com.torlezo.android.managers.afexadmin;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.UserHandle;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

class LiteAfexAdminManager implements IAfexAdminManager{	
	/**
	 * Handed to the handler on every call, but it only takes effect if it reaches getInstance
	 * before any other context.
	 */
	private final Context mContext;

	/**
	 * Does not touch the handler; the singleton is built on the first forwarded call.
	 */
	LiteAfexAdminManager(Context context) {
		mContext = context;
	}

	@Override
	public ComponentName getActiveAdmin() throws AfexException {
		// Looked up afresh on each call, with no check that the admin is active.
		return LiteAfexAdminHandler.getInstance(mContext).getActiveAdmin();
	}

	@Override
	public int getActivePasswordQuality() throws AfexException {
		return LiteAfexAdminHandler.getInstance(mContext).getActivePasswordQuality();
	}

	@Override
	public Bitmap getLockViewIcon() throws AfexException {
		// Unsupported operations throw instead of returning a default, so a caller can tell them
		// apart from a real false or 0 result.
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public String getLockViewText() throws AfexException{
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public int getPasswordMaximumLetterSequence() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public int getPasswordMaximumNumericSequence() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public int getPasswordMaximumSymbolSequence() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public String getRequiredPasswordPattern() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean isActivePasswordSufficient() throws AfexException {
		// Besides returning a result, this may open the add-admin screen or the set-new-password
		// screen.
		return LiteAfexAdminHandler.getInstance(mContext).isActivePasswordSufficient();
	}

	@Override
	public boolean isCameraDisabled() throws AfexException {
		// Reading camera state is unsupported even though setCameraDisabled is forwarded.
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean isLocked() throws AfexException {
		// Works without an active admin.
		return LiteAfexAdminHandler.getInstance(mContext).isLocked();
	}

	@Override
	public boolean isPasswordChangeEnforced() throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public void lockNow() throws AfexException {
		// Returns normally even when no lock happened because the admin was inactive.
		LiteAfexAdminHandler.getInstance(mContext).lockNow();
	}

	@Override
	public boolean resetPassword(String password, int flag) throws AfexException {
		// Bad input and refused resets arrive as false, not as an exception.
		return LiteAfexAdminHandler.getInstance(mContext).resetPassword(password, flag);
	}

	@Override
	public void setCameraDisabled(boolean disable) throws AfexException {
		LiteAfexAdminHandler.getInstance(mContext).setCameraDisabled(disable);
	}

	@Override
	public boolean setLockViewIcon(Bitmap bitmap) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean setLockViewText(String text) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public void setMaximumFailedPasswordsForWipe(int num) throws AfexException {
		LiteAfexAdminHandler.getInstance(mContext).setMaximumFailedPasswordsForWipe(num);
	}

	@Override
	public void setMaximumTimeToLock(long timeMs) throws AfexException {
		LiteAfexAdminHandler.getInstance(mContext).setMaximumTimeToLock(timeMs);
	}

	@Override
	public boolean setPasswordChangeEnforced(boolean enforced) throws AfexException {
		// Enforcement can be neither set nor read here.
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public void setPasswordExpirationTimeout(long timeMs) throws AfexException {
		LiteAfexAdminHandler.getInstance(mContext).setPasswordExpirationTimeout(timeMs);
	}

	@Override
	public void setPasswordHistoryLength(int length) throws AfexException {
		LiteAfexAdminHandler.getInstance(mContext).setPasswordHistoryLength(length);
	}

	@Override
	public boolean setPasswordMaximumLetterSequence(int count) throws AfexException {
		// The three sequence limits are unsupported for both setting and reading.
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean setPasswordMaximumNumericSequence(int count) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean setPasswordMaximumSymbolSequence(int count) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public void setPasswordMinimumLength(int length) throws AfexException {
		LiteAfexAdminHandler.getInstance(mContext).setPasswordMinimumLength(length);
	}

	@Override
	public void setPasswordMinimumLetters(int num) throws AfexException {
		LiteAfexAdminHandler.getInstance(mContext).setPasswordMinimumLetters(num);
	}

	@Override
	public void setPasswordMinimumLowerCase(int num)throws AfexException {
		LiteAfexAdminHandler.getInstance(mContext).setPasswordMinimumLowerCase(num);
	}

	@Override
	public void setPasswordMinimumNonLetter(int num) throws AfexException {
		LiteAfexAdminHandler.getInstance(mContext).setPasswordMinimumNonLetter(num);
	}

	@Override
	public void setPasswordMinimumNumeric(int num) throws AfexException {
		LiteAfexAdminHandler.getInstance(mContext).setPasswordMinimumNumeric(num);
	}

	@Override
	public void setPasswordMinimumSymbols(int num) throws AfexException {
		LiteAfexAdminHandler.getInstance(mContext).setPasswordMinimumSymbols(num);
	}

	@Override
	public void setPasswordMinimumUpperCase(int num) throws AfexException {
		LiteAfexAdminHandler.getInstance(mContext).setPasswordMinimumUpperCase(num);
	}

	@Override
	public void setPasswordQuality(int quality) throws AfexException {
		LiteAfexAdminHandler.getInstance(mContext).setPasswordQuality(quality);
	}

	@Override
	public boolean setRequiredPasswordPattern(String pattern) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public int setStorageEncryption(boolean encrypt) throws AfexException {
		// Returns 0 when the admin is inactive.
		return LiteAfexAdminHandler.getInstance(mContext).setStorageEncryption(encrypt);
	}

	@Override
	public boolean startStorageEncryption() throws AfexException {
		// True once the encryption screen is launched; false only when the device reports
		// encryption unsupported.
		return LiteAfexAdminHandler.getInstance(mContext).startStorageEncryption();
	}

	@Override
	public String validatePasswordPattern(String self) throws AfexException {
		// All four validation methods are unsupported, with or without a user handle.
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public String validatePasswordPatternForUser(String self, UserHandle user) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public String validatePasswordSequence(String self) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public String validatePasswordSequenceForUser(String self, UserHandle user) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public void wipeData(int flags) throws AfexException {
		// May be skipped silently if the admin is inactive; the caller still sees a normal return.
		LiteAfexAdminHandler.getInstance(mContext).wipeData(flags);
	}

}
