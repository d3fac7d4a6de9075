package core;

import appcontext.AppContext;

/**
 * Ordered broadcast that asks the trusted-app messaging service for the session of an app key
 * (extra "app_key"; result extra "session").
 */
public abstract class SessionIntents {
    /**
     * Built when the class loads, so AppContext must already hold a context or this throws.
     */
    public static final String GET_SESSION = AppContext.getContext().getPackageName() + ".deva.getSession";
}
