package app.constants;

/**
 * Broadcast actions that the agents listen for. The communication framework's state broadcast
 * carries a "state" extra ("READY" once it can send); the agents know it under several names.
 */
public abstract class ActionConstants {

    public static final String STATE_ACTION = "com.torlezo.android.csfw.action.STATE";

    /**
     * All these aliases hold the same text, so a receiver registered under any of them gets every
     * state broadcast.
     */
    public static final String CSFW_STATE_ACTION = STATE_ACTION;
    public static final String FRAMEWORK_STATE_ACTION = STATE_ACTION;
    public static final String ACTION_STATE_CHANGED = STATE_ACTION;
    public static final String STATE_CHANGED_ACTION = STATE_ACTION;
    public static final String READY_ACTION = STATE_ACTION;
    public static final String MODE_STATE_ACTION = STATE_ACTION;

    /** Allowed through the kiosk's action filter: the framework state. */
    public static final String ALLOWED_ACTION = STATE_ACTION;

    /** The help-desk messaging action (this package + ".deva.MESSAGE"). */
    public static final String MESSAGE_ACTION = "com.torlezo.android.modiverse.deva.MESSAGE";
}
