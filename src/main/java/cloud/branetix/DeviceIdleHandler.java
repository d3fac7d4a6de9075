/*
 * Reacts to idle-mode changes. It logs every extra of the intent, then asks PowerManager through
 * reflection whether the device is idle. It calls enterIdleMode on the controller when idle and
 * exitIdleMode otherwise.
 */
package cloud.branetix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

import appcontext.AppContext;
import controller.ConnectionController;

public class DeviceIdleHandler implements IntentHandler {

	private static final String LOG_TAG = "d";

	private ConnectionController controller;
	private PowerManager powerManager;

	public DeviceIdleHandler(ConnectionController controller) {
		this.controller = controller;
		// Looked up once at construction from AppContext, so AppContext must have a context by
		// then.
		powerManager = (PowerManager) 
				AppContext.getContext().getSystemService(Context.POWER_SERVICE);
	}

	/**
	 * Logs each extra as [key=value] at error level between start and end markers; an intent
	 * without extras logs nothing.
	 */
	public static void dumpIntent(Intent i){

		Bundle bundle = i.getExtras();
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			Iterator<String> it = keys.iterator();
			Log.e(LOG_TAG,"Dumping Intent start");  
			while (it.hasNext()) {
				String key = it.next();
				Log.e(LOG_TAG,"[" + key + "=" + bundle.get(key)+"]");
			}
			Log.e(LOG_TAG,"Dumping Intent end");
		}
	}

	@Override
	public void handleIntent(Intent intent) {
		
		dumpIntent(intent);

		try {
			
			// If the runtime has no isDeviceIdleMode method, NoSuchMethodException is caught below
			// and the controller is left untouched.
			Method dim_method =
					powerManager.getClass().getMethod("isDeviceIdleMode", 
							new Class[] {});
			try {
				// invoke returns a boxed Boolean, which the cast unboxes.
				boolean isIdle = 
						(boolean) dim_method.invoke(powerManager, new Object[] {});
				if(isIdle == true){
					controller.enterIdleMode();
				}
				else{
					controller.exitIdleMode();
				}
			}
			catch (IllegalAccessException ex) {
				Log.d(LOG_TAG, "IllegalAccessException: " + ex);
			}
			catch (IllegalArgumentException e) {
				Log.d(LOG_TAG, "IllegalArgumentException: " + e);
			}
			catch (InvocationTargetException e) {
				Log.d(LOG_TAG, "InvocationTargetException: " + e);
			}
		}
		catch (NoSuchMethodException nsme) {
			Log.d(LOG_TAG, "NoSuchMethodException: " + nsme);
		}
	}
}
