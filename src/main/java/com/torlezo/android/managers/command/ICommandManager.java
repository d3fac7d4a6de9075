package com.torlezo.android.managers.command;

import android.graphics.Bitmap;

import com.torlezo.android.exceptions.AfexException;

/**
 * Every operation may throw AfexException. The lite backend throws type NA for the operations it
 * does not support.
 */
public interface ICommandManager {
	void reboot(boolean confirm, boolean wait) throws AfexException;

	void rebootWipeCache() throws AfexException;

	void rebootWipeUserData() throws AfexException;

	void shutdown(boolean confirm, boolean wait) throws AfexException;

	boolean startRinging(float targetVolume,String ringtoneFilePath) throws AfexException;

	boolean stopRinging() throws AfexException;

	Bitmap takeScreenshot() throws AfexException;

	void wakeUp() throws AfexException;
}
