/*
 * Process-wide entry point that starts the active-policy and profile-info requests, giving each
 * one the same listener, which ignores the results.
 */
package device.policy2;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.intent2.IntentHandler;
import app.syvemex.AfexModeChecker;

public final class RequestDispatcher {

	private static RequestDispatcher instance;

	private Context context = null;

	private static final boolean debug = AfexModeChecker.deviceOwner;

	private IntentHandler listener = new IntentHandler() {

		@Override
		public void handleIntent(final Intent intent) {
		}
	};

	RequestDispatcher(final Context context) {
		this.context = context;
	}

	/**
	 * Synchronized lazy creation; the first caller's context is kept and later contexts are
	 * ignored.
	 */
	public static synchronized RequestDispatcher getInstance(
			final Context context) {
		if (RequestDispatcher.instance == null) {
			RequestDispatcher.instance = new RequestDispatcher(context);
		}

		return RequestDispatcher.instance;
	}

	private void sendActiveProfileRequest() {
		ActiveProductPolicyRequest profilePolicy = new ActiveProductPolicyRequest(
				context);
		profilePolicy.setCallback(listener);
		profilePolicy.send();
	}

	public void requestProfile() {
		sendActiveProfileRequest();
	}

	public void showResultToast() {
		// Runs only when AfexModeChecker.deviceOwner is false.
		if (debug == false) {
			ProfileInfoRequest profileInfo = new ProfileInfoRequest(context);
			profileInfo.setCallback(listener);
			profileInfo.sendRequest();

			try {
				// The toast is shown right after the send call, not from the callback, and any
				// failure while showing it is swallowed.
				Toast.makeText(context, context.getString(StringIds.policySuccess),
						Toast.LENGTH_SHORT).show();
			} catch (Exception ex) {
			}
		}
	}

}
