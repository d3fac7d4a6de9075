/*
 * Sends the ProfileInfo command with extras taken from the policies that PolicyCollector gathers.
 */
package device.policy2;

import android.content.Context;
import android.util.Log;

import app.command.PushCommand;
import app.policy.PolicyCollector;

public class ProfileInfoRequest extends DeviceProfileRequest {

	private static final String logTag5 = "f";

	private Context context4;

	public ProfileInfoRequest(Context context) {
		super(context);
		context4 = context;
		setCommandName(PushCommand.ProfileInfo.getCommandName());
	}

	@Override
	protected String buildExtras() {
		try {
			// Any failure is logged and yields null extras.
			return PolicyCollector.getInstance(context4).collect().toString();
		} catch (Exception ex) {
			Log.d(logTag5, "exception while getting extra =" + ex.getMessage());
		}
		return null;
	}
}
