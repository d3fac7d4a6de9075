/*
 * Runs one device activation: doInBackground waits until Wi-Fi is connected and then until the
 * kiosk is locked, each wait ended early by a RetryTimer listener, then sends a register request
 * (message id 2010) and starts a 40-second timeout. The reply comes back through resultReceiver;
 * on result code "100" the credentials and flags go into AppState and AccountStore. Every path
 * ends in the synchronized finish, which cancels the timeout and reports to the
 * ActivationCallback.
 */
package app.activation2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.modeagent.services.ModeService;

import app.apps.AppState;
import app.apps.SessionActions;
import app.intent.IntentHandler;
import app.timer.RetryTimer;
import activation.ActivationListener;
import app.wifi.WifiUtils;
import appcontext.AppContext;
import kiosk.AccountStore;
import kiosk.ResponseParser;
import velvavex.VelvaVexSender;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "a";

	private String appKey = null;
	private String deviceLabel = null;
	private String activationCode = null;
	private String profileName = null;

	private Context context = null;
	private ModeService modeService = null;
	private boolean keepLoggedIn = true;
	private Timer timer;
	private ActivationCallback callback;
	/**
	 * Set by the RetryTimer listener to end the current wait loop in doInBackground; it is reset
	 * between the two waits.
	 */
	private boolean callbackReceived = false;
	/**
	 * Once true, later failure reports are dropped, so the timeout, an error intent and a bad
	 * reply cannot each report a failure.
	 */
	private boolean finished = false;

	public interface ActivationCallback {
		void onActivationResult(boolean success, String status,
				String blStatus);
	}

	public ActivationTask(ModeService modeService, Context ctx, String appKey,
			String activationCode, boolean keepLoggedIn, String deviceLabel,
			String profileName, ActivationCallback callback) {
		this.modeService = modeService;
		this.context = ctx;
		this.appKey = appKey;
		this.activationCode = activationCode;
		this.keepLoggedIn = keepLoggedIn;
		this.deviceLabel = deviceLabel;
		this.callback = callback;
		this.profileName = profileName;
	}

	/**
	 * Any missing required key, such as "credentials" or one of its fields, throws JSONException
	 * and ends as finish(false, "", "").
	 */
	private void handleRegisterResponse(String message) {
		try {
			JSONObject messageBody = new JSONObject(message);
			String blStatus = "";
			if (messageBody.has("blStatus")) {
				blStatus = messageBody.getString("blStatus");
			}

			if (messageBody.has("result")) {
				JSONObject result = (JSONObject) messageBody.get("result");
				String resultCode = result.getString("code");
				Log.d(TAG, "Register result: " + result.toString());

				// Only "100" counts as success; any other code is passed to the callback as the
				// status, with blStatus, which stays "" when absent.
				if (!resultCode.equals("100")) {
					finish(false, resultCode, blStatus);
				} else {
					Log.d(TAG, "Register successfull: " + resultCode);

					String sessionId = null;
					JSONObject credentials = (JSONObject) messageBody
							.get("credentials");
					String mail = credentials.getString("username");
					String password = credentials.getString("password");
					String firstName = credentials.getString("firstname");
					String lastName = credentials.getString("lastname");
					String ucode = credentials.getString("ucode");
					// Starts as the label given to the constructor; a "deviceLabel" in the reply
					// replaces it.
					String devLabel = deviceLabel;
					Log.d(TAG, "mail: " + mail);
					Log.d(TAG, "password: ***");
					Log.d(TAG, "firstName: " + firstName);
					Log.d(TAG, "lastName: " + lastName);
					Log.d(TAG, "userCode: " + ucode);
					if (messageBody.has("productId")) {
						AppState.setProductId(messageBody.getString("productId"));
						Log.d(TAG, "productId: " + AppState.getProductId());
					}
					if (messageBody.has("licenseCode")) {
						AppState.setLicenseCode(messageBody
								.getString("licenseCode"));
						Log.d(TAG, "licenseCode: " + AppState.getLicenseCode());
					}
					if (messageBody.has("sessionId")) {
						sessionId = messageBody.getString("sessionId");
						Log.d(TAG, "sessionId: ***");
					}
					if (messageBody.has("deviceLabel")) {
						devLabel = messageBody.getString("deviceLabel");
						Log.d(TAG, "deviceLabel: " + devLabel);
					}

					String brand = "";
					if (messageBody.has("brand")) {
						brand = messageBody.getString("brand");
						Log.d(TAG, "brand: " + brand);
					}

					AppState.setMail(mail);
					AppState.setFirstName(firstName);
					AppState.setLastName(lastName);
					AppState.setLoginPassword(password);
					AppState.setDeviceLabel(devLabel);
					AppState.setUserCode(ucode);
					AccountStore.saveAccount(mail, firstName, lastName);
					AppState.setActivationStatus(1);
					AppState.setLicenseStatus(1);
					AppState.setPasswordSetStatus(1);
					AppState.setBrand(brand);

					// Login status and the session broadcast depend on a non-empty sessionId;
					// without one the activation still succeeds but no session is set.
					if (!TextUtils.isEmpty(sessionId)) {
						AppState.setSessionKey(sessionId);
						AppState.setLoginStatus(1);
						// The broadcast is limited to this app's own package by setPackage.
						if (appKey != null) {
							Intent intent = new Intent(
									SessionActions.setSessionAction);
							intent.setPackage(context.getPackageName());
							intent.putExtra("app_key", appKey);
							intent.putExtra("session_key", sessionId);
							context.sendBroadcast(intent);
						}
						Log.d(TAG, "valid login");
					}
					AppState.setAppKey(appKey);
					AppState.setActivationCode(activationCode);

					AppState.setAutoLogin(keepLoggedIn);
					AppState.setProvisionCheckStatus(1);
					AppState.saveUser();
					AccountStore.onActivated(context, modeService);
					// Runs only after the user data is saved and AccountStore.onActivated returns,
					// so the callback sees the final state.
					finish(true, resultCode, blStatus);
				}

			} else {
				// A reply without "result" is a failure with empty status strings.
				finish(false, "", "");
			}
		} catch (JSONException e) {
			finish(false, "", "");
			Log.d(TAG, e.getMessage());
		}
	}

	private IntentHandler resultReceiver = new IntentHandler() {

		// Any intent delivered here is treated as a failed request.
		@Override
		public void handleIntent2(Intent intent) {
			finish(false, "", "");
		}

		@Override
		public void forwardIntent(Intent intent) {
			String message = intent.getStringExtra("extra_message");
			try {
				// A missing or non-numeric id throws inside this try and is only printed; no
				// finish is called, so the 40-second timeout reports the failure.
				int messageId = Integer.valueOf(intent
						.getStringExtra("extra_message_id"));
				// 2010 is the register request message id
				if (messageId == 2010) {
					handleRegisterResponse(ResponseParser.parse(message));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Replaces any earlier timer, so only one timeout is pending; it fires 40000 ms after the
	 * request is sent unless finish cancels it first.
	 */
	private synchronized void startTimeout() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				finish(false, "", "");
			}
		}, 40000);
	}

	private void sendActivationMessage() {
		VelvaVexSender sender = new VelvaVexSender(context) {

			@Override
			protected void fillBody(JSONObject body) {
				try {
					JSONObject params = new JSONObject();
					body.put("type", "register");

					params.put("deviceId", AppContext.getDeviceId());
					params.put("activationType", "AUTO_LOGIN");
					params.put("label", deviceLabel);
					params.put("activationCode", activationCode);
					// profileName is left out of the params when it is null or empty.
					if (!TextUtils.isEmpty(profileName)) {
						params.put("profileName", profileName);
					}
					body.put("params", params);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// The request needs the app key; without it no message is sent and the task fails at once.
		if (appKey != null) {
			sender.setKeyType(VelvaVexSender.appKeyName);
			sender.setAppKey(appKey);
			sender.setMessageId(String.valueOf(2010));
			sender.setCallback(resultReceiver);
			// The timeout is armed before send, so a reply that arrives quickly still finds a
			// timer to cancel.
			startTimeout();
			sender.send();
		} else {

			finish(false, "", "");

		}
	}

	/**
	 * Synchronized because the Timer thread and the reply handler can both call it.
	 */
	private synchronized void finish(boolean success, String status, String blStatus) {
		// A success is still delivered after an earlier failure; example: the timeout fires first,
		// then a "100" reply arrives, and the callback is called again with true.
		if (finished && !success) {
			return;
		}
		finished = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (callback != null) {
			callback.onActivationResult(success, status, blStatus);
		}
	}

	/**
	 * The outcome goes only through the callback; this returns null and no onPostExecute is
	 * overridden.
	 */
	@Override
	protected Void doInBackground(Void... params) {

		RetryTimer timer = new RetryTimer(new ActivationListener() {
			@Override
			public void onActivate() {
				callbackReceived = true;
			}
		});

		timer.start(20000);

		// Loops without sleeping until Wi-Fi connects or the listener sets callbackReceived.
		while (!callbackReceived // call back eger gelir ise yada saniye dolarsa
		// task fail olucak
				&& !WifiUtils.isWifiConnected(AppContext.getContext())) {
			// wait for wifi
			Log.d(TAG, "waiting activation task");
		}

		timer.cancel();
		// Cleared so the second wait does not end at once because of the first wait's listener
		// call.
		callbackReceived = false;

		timer.start(20000);
		// Second wait, until AppState reports the kiosk locked or the listener fires again; in
		// either case the request below is sent.
		while (!callbackReceived // call back eger gelir ise yada saniye dolarsa
		// task fail olucak
				&& !AppState.getKioskLocked()) {
			// wait for csfw to be ready
			Log.d(TAG, "waiting csfw ready");
		}

		timer.cancel();

		Log.d(TAG, "sendActivationMessage");
		sendActivationMessage();

		return null;
	}
}
