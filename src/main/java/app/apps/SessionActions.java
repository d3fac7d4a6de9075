package app.apps;

import appcontext.AppContext;

/**
 * Class for Session utils
 * 
 */
public abstract class SessionActions {

	/** Action for deletion of a session */
	public static final String deleteSessionAction = AppContext.getContext().getPackageName() + ".deva.deleteSession";   
	/** Action for setting a session */
	public static final String setSessionAction = AppContext.getContext().getPackageName() + ".deva.setSession";
	/** Action for setting a deva session */
	public static final String setDevaSessionAction = AppContext.getContext().getPackageName() + ".deva.setDevaSession"; 
	    
}
