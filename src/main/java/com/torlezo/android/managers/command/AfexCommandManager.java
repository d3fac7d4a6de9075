package com.torlezo.android.managers.command;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.ICommandService;
import com.torlezo.android.managers.BaseManager;

import app.log.Logger;

/**
 * Every call probes the service first and turns a RemoteException into an AfexException of type
 * REMOTE, so callers only ever see AfexException.
 */
final class AfexCommandManager extends BaseManager implements ICommandManager {

	private static final String TAG = "AfexCommandManager";
	private ICommandService mService = null;

	AfexCommandManager(Context context) {
		super(context, ICommandService.Stub.class.getName(),
				"afex_command");
	}

	@Override
	protected void disconnectService() throws AfexException {
		// mService takes whatever the base class returns. A later call still works because
		// interrogateService catches any failure of the probe and reconnects.
		mService = (ICommandService) super.onServiceDisconnected();
	}

	@Override
	protected void interrogateService() throws AfexException {
		// Any exception counts as "not ready", including a NullPointerException from a null
		// mService, and it leads to a reconnect rather than an error.
		try {
			mService.interrogateService();
		} catch (Exception e) {
			Logger.error(TAG, "interrogateService() Service not ready!");
			// The reconnect replaces mService, so the call that follows uses the new binding and
			// not the one that failed.
			reconnectService();
		}
	}

	@Override
	public void reboot(boolean confirm, boolean wait) throws AfexException {
		// The probe must come before the call so that a dead binding is replaced before it is
		// used.
		interrogateService();

		try {
			mService.reboot(confirm, wait);
		} catch (RemoteException e) {
			Logger.error(TAG, "reboot() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(),
					e);
		}
	}

	@Override
	public void rebootWipeCache() throws AfexException {
		interrogateService();

		try {
			mService.rebootWipeCache();
		} catch (RemoteException e) {
			Logger.error(TAG, "rebootWipeCache() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(),
					e);
		}
	}

	@Override
	public void rebootWipeUserData() throws AfexException {
		interrogateService();

		try {
			mService.rebootWipeUserData();
		} catch (RemoteException e) {
			Logger.error(TAG, "rebootWipeUserData() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(),
					e);
		}
	}

	@Override
	protected void reconnectService() throws AfexException {
		mService = (ICommandService) super.onServiceReconnected();
	}

	@Override
	public void shutdown(boolean confirm, boolean wait) throws AfexException {
		interrogateService();

		try {
			mService.shutdown(confirm, wait);
		} catch (RemoteException e) {
			Logger.error(TAG, "shutdown() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(),
					e);
		}
	}

	@Override
	public boolean startRinging(float volume,String ringtoneFilePath) throws AfexException {
		interrogateService();

		try {
			return mService.startRinging(volume,ringtoneFilePath);
		} catch (RemoteException e) {
			Logger.error(TAG, "startRinging() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(),
					e);
		}
	}

	@Override
	public boolean stopRinging() throws AfexException {
		interrogateService();

		try {
			return mService.stopRinging();
		} catch (RemoteException e) {
			Logger.error(TAG, "stopRinging() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(),
					e);
		}
	}

	@Override
	public Bitmap takeScreenshot() throws AfexException {
		interrogateService();

		try {
			return mService.takeScreenshot();
		} catch (RemoteException e) {
			Logger.error(TAG, "takeScreenshot() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(),
					e);
		}
	}

	@Override
	public void wakeUp() throws AfexException {
		interrogateService();

		try {
			mService.wakeUp();
		} catch (RemoteException e) {
			Logger.error(TAG, "wakeUp() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(),
					e);
		}
	}

}
