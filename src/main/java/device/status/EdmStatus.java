/*
 * Lazily built, shared lookup tables for license and connection status. getStates maps each
 * connection-state name to a drawable id, and getLegacyStates maps the same names to text ids.
 * createIntentFilter registers every action that getActions returns.
 */
package device.status;

import android.content.IntentFilter;

import app.res.DrawableIds;
import app.res.TextIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class EdmStatus {

	private static List actions;
	private static Map states, legacyStates;
	
	public static Map getStates(){
		// Built on the first call, then the same mutable map is returned each time, so a change
		// one caller makes is seen by all later callers.
		if(states==null){
			states=new HashMap();
			states.put("READY", DrawableIds.statusReady);
			states.put("CONNECTED", DrawableIds.statusConnected);
			states.put("DISCONNECTED", DrawableIds.statusDisconnected);
			// Transitional states reuse an end state's resource. CONNECTING shows as connected,
			// while DISCONNECTING and both waiting states show as disconnected.
			states.put("CONNECTING",  DrawableIds.statusConnected);
			states.put("DISCONNECTING",  DrawableIds.statusDisconnected);
			states.put("WAITING_TO_CONNECT",  DrawableIds.statusDisconnected);
			states.put("WAITING_FOR_NETWORK",  DrawableIds.statusDisconnected);
		}
		return states;
	}
	
	public static Map getLegacyStates(){
		if(legacyStates==null){
			legacyStates=new HashMap();
			legacyStates.put("READY", TextIds.textReady);
			legacyStates.put("CONNECTED", TextIds.textConnected);
			legacyStates.put("DISCONNECTED", TextIds.textDisconnected);
			legacyStates.put("CONNECTING",  TextIds.textConnected);
			legacyStates.put("DISCONNECTING",  TextIds.textDisconnected);
			legacyStates.put("WAITING_TO_CONNECT",  TextIds.textDisconnected);
			legacyStates.put("WAITING_FOR_NETWORK",  TextIds.textDisconnected);
		}
		return legacyStates;
	}
	
	public static IntentFilter createIntentFilter(){
		IntentFilter filter= new IntentFilter();
		
		// The list holds a single action, so the filter matches only the license status broadcast.
		List actions= getActions();
		for ( Iterator iter = actions.iterator(); iter.hasNext(); ) {
			filter.addAction((String) iter.next());
		}
		
		return filter;
	}
	
	public static List getActions(){
		// Cached like the maps, so anything added to this list also appears in filters created
		// later.
		if (actions==null){
			actions= new ArrayList();
			actions.add("dynamic.edm.intent.action.license.status");
		}
		return actions;
	}
	
	

}
