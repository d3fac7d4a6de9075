package com.torlezo.android.managers.command;

import android.content.Context;
import android.graphics.Bitmap;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.managers.afexadmin.LiteAfexAdminHandler;

/**
 * The fallback backend. reboot, rebootWipeCache, shutdown and takeScreenshot always throw NA.
 * Ringing and wake-up go to the LiteCommandHandler singleton.
 */
class LiteCommandManager implements ICommandManager {

	private final Context mContext;

	LiteCommandManager(Context context) {

		mContext = context;
	}

	@Override
	public void reboot(boolean confirm, boolean wait) throws AfexException {

		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public void rebootWipeCache() throws AfexException {

		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public void rebootWipeUserData() throws AfexException {
		// The wipe goes through LiteAfexAdminHandler, not through
		// LiteCommandHandler.rebootWipeUserData.
		LiteAfexAdminHandler.getInstance(mContext).wipeData(0);
	}

	@Override
	public void shutdown(boolean confirm, boolean wait) throws AfexException {

		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public boolean startRinging(float targetVolume,String ringtoneFilePath) throws AfexException {

		return LiteCommandHandler.getInstance(mContext).startRinging(targetVolume, ringtoneFilePath);

	}

	@Override
	public boolean stopRinging() throws AfexException {
		return LiteCommandHandler.getInstance(mContext).stopRinging();
	}

	@Override
	public Bitmap takeScreenshot() throws AfexException {

		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public void wakeUp() throws AfexException {

		LiteCommandHandler.getInstance(mContext).wakeUp();
	}

}
