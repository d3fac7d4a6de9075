/*
 * Static holder for the current seamless login and registration activities, which other code
 * reaches through the getters. Setting the login activity also passes it to
 * AppState.setPendingConfig, while setting the register activity only stores it.
 */
package device.status;

import com.torlezo.android.modiverse.seamless_login.SeamlessLoginActivity;
import com.torlezo.android.modiverse.seamless_registration.SeamlessRegisterActivity;

import app.apps.AppState;

public abstract class SeamlessSessions{

	private static SeamlessLoginActivity loginActivity;
	private static SeamlessRegisterActivity registerActivity;
	
	public static SeamlessLoginActivity getLoginActivity(){
		return loginActivity;
	}
	
	public static SeamlessRegisterActivity getRegisterActivity(){
		return registerActivity;
	}
	
	public static void setLoginActivity(SeamlessLoginActivity loginActivity) {
		SeamlessSessions.loginActivity = loginActivity;
		AppState.setPendingConfig(loginActivity);
	}
	
	public static void setRegisterActivity(SeamlessRegisterActivity registerActivity) {
		SeamlessSessions.registerActivity = registerActivity;
	}	
}
