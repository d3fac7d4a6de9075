/*
 * Builds each intent action string by prefixing the app's package name, so actions are scoped to
 * this app. For package com.example.app, CONNECT_ACTION becomes
 * com.example.app.csfw.action.CONNECT. All values are computed when the class is first loaded, so
 * AppContext.getContext() must return a context before any constant is read. The class is abstract
 * and holds only constants.
 */
package cloud.branetix;

import appcontext.AppContext;

/**
 * Intent action definitions
 */
public abstract class IntentActions {

	public static final String CONNECT_ACTION =
		AppContext.getContext().getPackageName()+".csfw.action.CONNECT";

	public static final String DISCONNECT_ACTION =
		AppContext.getContext().getPackageName()+".csfw.action.DISCONNECT";

	public static final String SEND_ACTION =
		AppContext.getContext().getPackageName()+".csfw.action.SEND";

	/**
	 * CloudMessageReceiver names this action in its warning when an intent arrives without a cmd
	 * extra.
	 */
	public static final String COMMAND_ACTION =
		AppContext.getContext().getPackageName()+".csfw.action.COMMAND";

	public static final String BROADCAST_STATUS_ACTION =
		AppContext.getContext().getPackageName()+".csfw.action.BROADCAST_STATUS";

	public static final String SMS_RECEIVED_ACTION =
		AppContext.getContext().getPackageName()+".csfw.action.SMS_RECEIVED";

	public static final String NETWORK_CHANGED_ACTION =
		AppContext.getContext().getPackageName()+".csfw.action.NETWORK_CHANGED";

	public static final String DEVICE_IDLE_MODE_CHANGED_ACTION =
		AppContext.getContext().getPackageName()+".csfw.action.DEVICE_IDLE_MODE_CHANGED";

	public static final String SMS_SENT_ACTION =
		AppContext.getContext().getPackageName()+".csfw.action.SMS_SENT";

	public static final String SMS_DELIVERED_ACTION =
		AppContext.getContext().getPackageName()+".csfw.action.SMS_DELIVERED";

	/**
	 * Unlike the others, this one carries an extra widget segment before ACTION.
	 */
	public static final String WIDGET_ACTION =
		AppContext.getContext().getPackageName()+".csfw.action.widget.ACTION";


	//ARCSPXP action messages
	public static final String ARCSPXP_MESSAGE_RECEIVED_ACTION =
			AppContext.getContext().getPackageName()+".csfw.action.ARCSPXP.MESSAGE_RECEIVED";
	/**
	 * The ARCSPXP actions share the .csfw.action.ARCSPXP. segment after the package name.
	 */
	public static final String ARCSPXP_PRESENCE_CHANGED_ACTION =
			AppContext.getContext().getPackageName()+".csfw.action.ARCSPXP.PRESENCE_CHANGED";
	public static final String ARCSPXP_CONNECTION_CHANGED_ACTION =
			AppContext.getContext().getPackageName()+".csfw.action.ARCSPXP.CONNECTION_CHANGED";

	public static final String SYNC_FILES_ACTION =
			AppContext.getContext().getPackageName()+".csfw.action.SYNC_FILES";

	public static final String GET_LOGS_ACTION = AppContext.getContext().getPackageName()+".csfw.action.GET_LOGS";

}
