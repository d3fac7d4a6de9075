/*
 * Contract for input control: injecting pointer, key and trackball events, a key listener switch,
 * binder callback registration, a remote service switch and a touch screen lock. Every method may
 * throw AfexException. ProxyInputControlManager and the implementations chosen by
 * InputControlManager implement it.
 */
package com.torlezo.android.managers.inputcontrol;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.torlezo.android.exceptions.AfexException;

public interface IInputControlManager
{	
	
	public void keyPressed(int keyCode) throws AfexException;
	
	public boolean injectPointerEvent(MotionEvent event, boolean sync) throws AfexException;
	
	public boolean injectKeyEvent(KeyEvent event, boolean sync) throws AfexException;
	
	public boolean injectTrackballEvent(MotionEvent event, boolean sync) throws AfexException;

	public void setKeyListenerEnabled(boolean enabled) throws AfexException;
	
	public boolean isKeyListenerEnabled() throws AfexException;
	
	/**
	 * The callback is a binder interface, so it can come from another process through
	 * IInputControlCallback.Stub.asInterface.
	 */
	public boolean registerInputControlCallback(IInputControlCallback callback) throws AfexException;

	public boolean unregisterInputControlCallback(IInputControlCallback callback) throws AfexException;

	void setRemoteServiceEnabled(boolean enabled) throws AfexException;
	boolean isRemoteServiceEnabled() throws AfexException;

	void setTouchScreenLock(boolean enabled) throws AfexException;
	boolean getTouchScreenLock() throws AfexException;
}
