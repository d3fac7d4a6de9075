package com.torlezo.android.managers.command;

import android.graphics.Bitmap;

import com.torlezo.android.exceptions.AfexException;

/**
 * Forwards each call to whichever backend instanceHolder holds at the moment of the call.
 * CommandManager swaps that backend.
 */
class ProxyCommandManager implements ICommandManager {

	/**
	 * This is null until CommandManager.getInterface has run once. Any call made before then
	 * throws NullPointerException.
	 */
	static ICommandManager instanceHolder;

	public ProxyCommandManager() {

	}

	@Override
	public void reboot(boolean confirm, boolean wait) throws AfexException {

		instanceHolder.reboot(confirm, wait);

	}

	@Override
	public void rebootWipeCache() throws AfexException {

		instanceHolder.rebootWipeCache();

	}

	@Override
	public void rebootWipeUserData() throws AfexException {

		instanceHolder.rebootWipeUserData();

	}

	@Override
	public void shutdown(boolean confirm, boolean wait) throws AfexException {

		instanceHolder.shutdown(confirm, wait);

	}

	@Override
	public boolean startRinging(float targetVolume,String ringtoneFilePath) throws AfexException {

		return instanceHolder.startRinging(targetVolume, ringtoneFilePath);

	}

	@Override
	public boolean stopRinging() throws AfexException {

		return instanceHolder.stopRinging();

	}

	@Override
	public Bitmap takeScreenshot() throws AfexException {

		return instanceHolder.takeScreenshot();

	}

	@Override
	public void wakeUp() throws AfexException {

		instanceHolder.wakeUp();

	}

}
