/*
 * Forwards every IInputControlManager call, with its arguments, result and AfexException
 * unchanged, to the static instanceHolder. InputControlManager fills that field before handing out
 * a proxy and later overwrites it from licence broadcasts, so one proxy reference follows
 * whichever implementation is current.
 */
package com.torlezo.android.managers.inputcontrol;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.torlezo.android.exceptions.AfexException;

class ProxyInputControlManager implements IInputControlManager
{
	
	/**
	 * Package-private and assigned only by InputControlManager; all proxy instances share it. It
	 * is null until the first getInterface, so calling a proxy method before then throws
	 * NullPointerException.
	 */
	static IInputControlManager instanceHolder = null;

	/**
	 * Keeps no fields; every instance delegates to the same holder.
	 */
	public ProxyInputControlManager()
	{
	}

	@Override
	public void keyPressed(int keyCode) throws AfexException
	{
		instanceHolder.keyPressed(keyCode);
	}

	@Override
	public boolean injectPointerEvent(MotionEvent event, boolean sync) throws AfexException
	{
		// The sync flag passes through untouched; its effect depends on the implementation
		// currently held.
		return instanceHolder.injectPointerEvent(event, sync);
	}

	@Override
	public boolean injectKeyEvent(KeyEvent event, boolean sync) throws AfexException
	{
		return instanceHolder.injectKeyEvent(event, sync);
	}

	@Override
	public boolean injectTrackballEvent(MotionEvent event, boolean sync) throws AfexException
	{
		return instanceHolder.injectTrackballEvent(event, sync);
	}

	@Override
	public void setKeyListenerEnabled(boolean enabled) throws AfexException
	{
		instanceHolder.setKeyListenerEnabled(enabled);
	}

	@Override
	public boolean isKeyListenerEnabled() throws AfexException
	{
		return instanceHolder.isKeyListenerEnabled();
	}

	@Override
	public boolean registerInputControlCallback(IInputControlCallback callback)
			throws AfexException
	{
		return instanceHolder.registerInputControlCallback(callback);
	}

	@Override
	public boolean unregisterInputControlCallback(
			IInputControlCallback callback) throws AfexException
	{
		return instanceHolder.unregisterInputControlCallback(callback);
	}

	@Override
	public void setRemoteServiceEnabled(boolean enabled) throws AfexException {
		instanceHolder.setRemoteServiceEnabled(enabled);
	}

	@Override
	public boolean isRemoteServiceEnabled() throws AfexException {
		return instanceHolder.isRemoteServiceEnabled();
	}

	@Override
	public void setTouchScreenLock(boolean enabled) throws AfexException {
		instanceHolder.setTouchScreenLock(enabled);
	}

	@Override
	public boolean getTouchScreenLock() throws AfexException {
		return instanceHolder.getTouchScreenLock();
	}
	

}
