/*
 * Runs a device's seamless setup as a background thread: a polling state machine in run() walks
 * through Bluetooth naming, hotspot creation, waiting for a client, an optional access-code check,
 * receiving Wi-Fi credentials, joining that network, waiting for the kiosk lock flag and finally
 * cloud registration. Progress that depends on outside events arrives through handleMessage, which
 * Bluetooth callbacks and the helpers given this object call, and which acts only when the current
 * state matches the event. The field state is shared between the loop and those callers, so each
 * transition goes through setState, which also reports the state ordinal to stateHandler.
 * User-visible progress goes through notifyEvent to uiHandler and the status log. When the loop
 * ends, its finally block shuts the servers down and puts Bluetooth and Wi-Fi back to how they
 * were found.
 */
package app.setup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.connectivity.HotspotManager;
import app.connectivity.WifiAutoConnector;
import app.handler.MessageHandler;
import app.intent.IntentHandler;
import app.protocol.ConnectionOptions;
import app.protocol.ConnectionParams;
import app.protocol.ProtocolMessages;
import app.protocol.StatusResult;
import app.util.CountdownTimer;
import app.util.SleepUtils;
import app.wifi.WifiConnector;
import app.wifi.WifiUtils;

import appcontext.AppContext;
import app.apps.AppState;
import app.apps.SessionActions;
import browserres.BrowserStrings;
import kiosk.AccountStore;
import kiosk.ResponseParser;
import velvavex.VelvaVexSender;

import config.WifiConfig2;
import app.bluetooth.BluetoothHelper;
import app.bluetooth.WifiHelper;

import com.torlezo.android.modeagent.services.ModeService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Callers construct it, may call the setters, then start() it; requestStop() ends the loop after
 * its current pass, and cleanup then runs at the end of run().
 */
public class SeamlessSetupManager extends Thread implements MessageHandler, WifiHelper.WifiEventListener, WifiHelper.WifiConnectionListener {

	private static final String TAG = "b";

	/**
	 * Created anew by each startConnectServer call and stopped and joined by stopConnectServer;
	 * handleMessage also reaches it while in BROADCAST_OPERATION.
	 */
	private IpAddressLearner connectServerThread;
	private LogChannelClient ipBroadcastThread;
	private HotspotManager hotspotController;
	/**
	 * Started with the target Wi-Fi SSID together with the connect server and stopped first in
	 * stopConnectServer.
	 */
	private WifiAutoConnector bluetoothController;
	private WifiManager wifiManager;
	private WifiConnector wifiConnector;
	private WifiHelper wifiHelper;
	/**
	 * Taken from hotspotController; when the hotspot is not yet up, applyHotspotConfig rewrites it
	 * before it is passed back to enable the hotspot.
	 */
	private WifiConfiguration hotspotConfig;
	private ModeService modeService;
	private boolean serviceBound;
	private Context context;
	private MessageHandler uiHandler;
	private MessageHandler stateHandler;
	/**
	 * Written by setState from the loop thread and from handleMessage callers, and read by both;
	 * it is null until run() sets the first state.
	 */
	private ActiveState state;
	private String hotspotSsid;
	private String hotspotPassword;
	private String wifiSsid;
	private String wifiPassword;
	private String profileName;
	private String activationCode;
	private String pairingKey;
	private Timer timeoutTimer;
	private String registrationUrl;
	/**
	 * SUPERVISED adds the IP broadcast step after joining the local network; the other modes go
	 * straight to WAIT_FOR_CSFW_READY, and DROM also ends there without cloud registration.
	 */
	private DeviceMode deviceMode = DeviceMode.SUPERVISED;
	/**
	 * Passed to every ProtocolMessages build and parse call so that replies use the same format
	 * the parser expects.
	 */
	private MessageFormat messageFormat = MessageFormat.STRING;
	private String masterIpAddress;
	private String bluetoothName;
	private boolean stopRequested = false;
	/**
	 * Each timer bounds one polling step: restart() arms it when the step begins and the loop
	 * checks isExpired() on each pass, giving 60 s for the local connection, 15 s for Bluetooth,
	 * 30 s for the hotspot and 120 s for the kiosk-ready wait.
	 */
	private CountdownTimer ipAddressTimer = new CountdownTimer(60 * 1000);
	private CountdownTimer bluetoothTimer = new CountdownTimer(15 * 1000);
	private CountdownTimer hotspotTimer = new CountdownTimer(30 * 1000);
	private CountdownTimer connectionTimer = new CountdownTimer(120 * 1000);

	/**
	 * Captured in run() before the loop changes any radio, and used in the final cleanup to
	 * restore Bluetooth and to re-enable Wi-Fi.
	 */
	private boolean wasBluetoothEnabled;
	private boolean wasWifiEnabled;
	/**
	 * Counts failed registrations in one round: the first failure retries, the second reports the
	 * failure, restarts setup and resets it to 0.
	 */
	private int registrationAttempts = 0;
	private RoomServer modeServer;
	private String accessCode;
	/**
	 * Holds a copy of the last status sent to the UI, so getLastMessage can hand it out again
	 * after it was delivered.
	 */
	private Message lastMessage = null;
	/**
	 * Never changed in this class, so setup starts at BLUETOOTH_CHECK and the Bluetooth listeners
	 * are opened and closed whenever Bluetooth is supported.
	 */
	private boolean useBluetoothFirst = true;
	private SeamlessSetupManager manager;

	/**
	 * The order of the constants matters: handleMessage compares ordinals, and stateHandler
	 * receives the ordinal as msg.what. WAIT_FOR_CONNECTION (4) up to but not including
	 * LAST_WIFI_OPERATION (7) covers states 4, 5 and 6, which are the only ones in which connects
	 * and disconnects from the setup client count.
	 */
	public enum ActiveState {
		BLUETOOTH_CHECK, HOTSPOT_CHECK, FIRST_WIFI_OPERATION, HOTSPOT_OPERATION,
		WAIT_FOR_CONNECTION, ACCESS_CODE_OPERATION, WIFI_CONFIGURATION_FOR_LOCAL,
		LAST_WIFI_OPERATION, LOCAL_NETWORK_OPERATION, BROADCAST_OPERATION, WAIT_FOR_LOCAL_CONNECTION,
		WAIT_FOR_CSFW_READY,
		WAIT_FOR_REGISTER, DONE
	}

	public enum DeviceMode {SUPERVISED, UNSUPERVISED, DROM}
	public enum MessageFormat {STRING, JSON}
	
	/**
	 * Only builds the helpers; no radio, socket or service work happens until the thread runs.
	 */
	public SeamlessSetupManager(Context context, MessageHandler uiHandler, MessageHandler stateHandler) {
		this.context = context;
		this.uiHandler = uiHandler;
		this.stateHandler = stateHandler;
		
		hotspotController = new HotspotManager(context);
		wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		wifiConnector = new WifiConnector(context, this);
		wifiHelper = new WifiHelper(context);
		manager = this;
		bluetoothController = new WifiAutoConnector(context);
	}

	/**
	 * Reports the device id, Android id and last logged error to the client. Like every reply
	 * here, it goes over the mode server when that has a live connection and otherwise over
	 * wifiHelper.
	 */
	private void sendDeviceInfo() {
		ConnectionParams params = new ConnectionParams();
		params.deviceId = AppContext.getDeviceId();
		params.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		params.lastError = LogChannelClient.getLastErrorText();
		if (modeServer != null && modeServer.hasConnection()) {
			modeServer.sendMessage(ProtocolMessages.buildDeviceInfo(params, messageFormat));
		} else {
			wifiHelper.send(ProtocolMessages.buildDeviceInfo(params, messageFormat), true);
		}
	}
	
	/**
	 * Cancels any pending timer first so only one 22 s timeout exists; when it fires, the Timer's
	 * own thread treats it as a registration error, which leads to a retry or to giving up.
	 */
	private void startRegistrationTimeout() {
		cancelRegistrationTimeout();
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				handleRegistrationError(BrowserStrings.registrationTimeout);
			}
		}, 22 * 1000);
	}

	private void setPairingKey(String key) {
		this.pairingKey = key;
	}

	/**
	 * Callback for the registration request. Replies are handled only while in WAIT_FOR_REGISTER,
	 * so a reply that arrives after DONE or after a restart is dropped.
	 */
	private IntentHandler broadcastListener = new IntentHandler() {
		@Override
		public void handleIntent2(Intent intent) {
			
		}
		
		@Override
		public void forwardIntent(Intent intent) {
			if (state.equals(ActiveState.WAIT_FOR_REGISTER)) {
				String message = intent.getStringExtra("extra_message");
				try {
					// ResponseParser turns the raw extra into the JSON text that
					// handleRegistrationResponse reads; a parse failure counts as a failed
					// attempt.
					handleRegistrationResponse(ResponseParser.parse(message));
				} catch (XmlPullParserException e) {
					Log.d(TAG, "Error: " + e);
					handleRegistrationError(BrowserStrings.registrationError);
				} catch (IOException e) {
					Log.d(TAG, "Error: " + e);
					handleRegistrationError(BrowserStrings.registrationError);
				}
			}
		}
	};

	/**
	 * Clears every bitset first so flags from the system's existing hotspot config do not mix with
	 * the new ones, then sets WPA and WPA2 PSK with TKIP and CCMP. The SSID and password come from
	 * generateHotspotCredentials, which must have run first; FIRST_WIFI_OPERATION does that before
	 * HOTSPOT_OPERATION uses this method.
	 */
	private void applyHotspotConfig() {
		//Config start
		if (hotspotConfig != null) {
			hotspotConfig.allowedAuthAlgorithms.clear();
			hotspotConfig.allowedGroupCiphers.clear();
			hotspotConfig.allowedKeyManagement.clear();
			hotspotConfig.allowedPairwiseCiphers.clear();
			hotspotConfig.allowedProtocols.clear();
			
			hotspotConfig.SSID = hotspotSsid;
			hotspotConfig.preSharedKey = hotspotPassword;
			hotspotConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN); // Auth Algorithm Open
			hotspotConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA); // wpa
			hotspotConfig.allowedKeyManagement.clear();
			hotspotConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK); // Key Management WPA_PSK
			hotspotConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP); // Group Cipher TKIP
			hotspotConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP); // Group Cipher CCMP
			hotspotConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN); // wpa2
			//Config end
		}
	}
	

	/**
	 * Opens the Bluetooth channel and registers this object for connection and message events, so
	 * onDeviceConnected and onMessageReceived end up in handleMessage.
	 */
	private void setupWifiListeners() {
		if (BluetoothHelper.isSupported()) {
			if (useBluetoothFirst) {
				wifiHelper.open();
				wifiHelper.setListening(true);
				
				wifiHelper.setConnectionListener(this);
				wifiHelper.setMessageListener(this);
			}
		}
	}

	/**
	 * Listens on port 12733 with the hotspot SSID and pairing key, and is given this object as its
	 * handler. The caller sets BROADCAST_OPERATION first because handleMessage acts on the -51 and
	 * -50 results only in that state. The started event is sent before the thread starts so the UI
	 * sees it before any result.
	 */
	private void startConnectServer() {
		connectServerThread = new IpAddressLearner(context, 12733, hotspotSsid, pairingKey, this);
		notifyEvent(SetupStatus.ipAddressSentStarted, null);
		connectServerThread.start();
		
		bluetoothController.start(wifiSsid);
	}

	/**
	 * Starts a thread only when none is alive, so a repeated configuration does not start a second
	 * broadcaster; a thread that has ended is replaced.
	 */
	private void startIpBroadcast(int port, String message) {
		if (ipBroadcastThread == null || !ipBroadcastThread.isAlive()) {
			ipBroadcastThread = new LogChannelClient(port, message);
			ipBroadcastThread.start();
		}	
	}

	/**
	 * Port 12732. A failure only logs a warning; every sender then falls back to wifiHelper
	 * because they check hasConnection() before using the server.
	 */
	private void startModeServer() {
		try {
			modeServer = new RoomServer(12732, this);
			modeServer.startServer();
		} catch (Exception e) {
			Log.w(TAG, "server could not be started:" + e);
		}
	}

	private void stopWifiListeners() {
		if (BluetoothHelper.isSupported()) {
			if (useBluetoothFirst) {
				wifiHelper.close();
			}
		}
	}

	/**
	 * Requests a stop and also interrupts the thread so it leaves any blocking wait, then joins
	 * it; an interrupt during the join is ignored.
	 */
	private void stopConnectServer() {
		bluetoothController.stop();
		
		if (connectServerThread != null) {
			connectServerThread.requestStop();
			connectServerThread.interrupt();
			try {
				connectServerThread.join();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Unlike stopConnectServer this does not interrupt, so the join lasts until the broadcaster
	 * notices the stop request itself.
	 */
	private void stopIpBroadcast() {
		if (ipBroadcastThread != null && ipBroadcastThread.isAlive()) {
			ipBroadcastThread.requestStop();
			
			try {
				ipBroadcastThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void stopModeServer() {
		if (modeServer != null) {
			try {
				modeServer.stopServer();
			} catch (IOException e){
				Log.d(TAG, "IOException: " + e);
			} catch (InterruptedException e) {
				Log.d(TAG, "InterruptedException: " + e);
			}
		}
	}

	/**
	 * errorCode is a string resource id that is resolved through the app context. For example, a
	 * first timeout raises the count to 1 and sends the request again; a second failure raises it
	 * to 2, sends the failure over the mode server, notifies the UI, restarts setup and resets the
	 * count.
	 */
	private void handleRegistrationError(int errorCode) {
		cancelRegistrationTimeout();
		registrationAttempts++;
		if (registrationAttempts < 2) {
			startRegistration();
		} else {
			sendStatus(false, AppContext.getContext().getString(errorCode));
			notifyEvent(SetupStatus.cloudRegistrationFailed, AppContext.getContext().getString(errorCode));
			restartSetup();
			
			registrationAttempts = 0;
		}
	}

	/**
	 * Reads result.code: "4" becomes a rejection error, and "100" stores the returned account,
	 * reports success and moves to DONE. A reply with no "result" object counts as a generic
	 * registration error, and any JSONException, including a missing credentials field, counts as
	 * one too.
	 */
	private void handleRegistrationResponse(String message) {
		try {
			JSONObject regResponse = new JSONObject(message);
			// Used when the reply has no "result" object; code "4" replaces it.
			int errorCode = BrowserStrings.registrationError;

			if (regResponse.has("result")) {
				JSONObject result = (JSONObject)regResponse.get("result");

				String code = result.getString("code");

				Log.d(TAG, "Register result: " + result.toString());
				if (code.equals("4")) {
					errorCode = BrowserStrings.registrationRejected;
				} else if (code.equals("100")) {
					Log.d(TAG, "Register successfull: " + code);

					JSONObject credentials = (JSONObject)regResponse.get("credentials");

					String mail = credentials.getString("username");
					String password = credentials.getString("password");
					String firstName = credentials.getString("firstname");
					String lastName = credentials.getString("lastname");
					String userCode = credentials.getString("ucode");					

					Log.d(TAG, "mail: " + mail);
					Log.d(TAG, "password: ***");
					Log.d(TAG, "firstName: " + firstName);
					Log.d(TAG, "lastName: " + lastName);
					Log.d(TAG, "userCode: " + userCode);

					// The optional fields below keep these defaults when the reply omits them:
					// empty brand and label, no session.
					String brand = "";

					if (regResponse.has("productId")) {
						AppState.setProductId(regResponse.getString("productId"));
						Log.d(TAG, "productId: " + AppState.getProductId());
					}

					if (regResponse.has("licenseCode")) {
						AppState.setLicenseCode(regResponse.getString("licenseCode"));
						Log.d(TAG, "licenseCode: " + AppState.getLicenseCode());
					}

					String sessionId = null;

					if (regResponse.has("sessionId")) {
						sessionId = regResponse.getString("sessionId");
						Log.d(TAG, "sessionId: ***");
					}

					String remoteDeviceLabel = "";

					if (regResponse.has("deviceLabel")) {
						remoteDeviceLabel = regResponse.getString("deviceLabel");
						Log.d(TAG, "deviceLabel: " + remoteDeviceLabel);
					}

					if (regResponse.has("brand")) {
						brand = regResponse.getString("brand");
						Log.d(TAG, "brand: " + brand);
					}

					AppState.setMail(mail);
					AppState.setFirstName(firstName);
					AppState.setLastName(lastName);
					AppState.setLoginPassword(password);
					AppState.setDeviceLabel(remoteDeviceLabel);
					AppState.setUserCode(userCode);

					AccountStore.saveAccount(mail, firstName, lastName);
					AppState.setActivationStatus(1);
					AppState.setAutoLogin(true);
					// registrationUrl holds the appKey from the configuration message, so the
					// value the request was sent with is stored as the app key.
					AppState.setAppKey(registrationUrl);
					AppState.setLicenseStatus(1);
					AppState.setBrand(brand);

					// Cancelled before the remaining steps so the pending 22 s timer cannot record
					// a failure after this success.
					cancelRegistrationTimeout();

					// A session is stored and broadcast only when the reply carries a non-empty
					// sessionId; the broadcast is limited to this app's own package.
					if (!TextUtils.isEmpty(sessionId)) {
						AppState.setSessionKey(sessionId);
						AppState.setLoginStatus(1);

						if (AppState.getAppKey() != null) {
							Intent intent = new Intent(SessionActions.setSessionAction);
							intent.setPackage(AppContext.getContext().getPackageName());
							intent.putExtra("app_key", AppState.getAppKey());
							intent.putExtra("session_key", sessionId);

							AppContext.getContext().sendBroadcast(intent);
						}

						Log.d(TAG, "valid login");
					}

					// Called after all the AppState setters above, so the saved user includes
					// every field.
					AppState.saveUser();

					sendStatus(true, null);
					notifyEvent(SetupStatus.cloudRegistrationSuccess, null);
					LogChannelClient.clearLogs();
					LogChannelClient.clearLastError();
					
					// Uses the mode service bound at the start of run(); it is null if that
					// binding has not connected yet.
					AccountStore.applyAccount(context, modeService);
					
					setState(ActiveState.DONE);
					return;
				} else {
					// other result codes are left to the registration timeout
					return;
				}
			}
			handleRegistrationError(errorCode);
		} catch (JSONException e) {
			handleRegistrationError(BrowserStrings.registrationError);
			Log.d(TAG, "Error: " + e);
		}
	}

	/**
	 * Sets the field to null after cancelling, so later calls and startRegistrationTimeout see no
	 * old timer.
	 */
	private void cancelRegistrationTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	/**
	 * Checks the code against accessCode, which the -2000 case generates for each client
	 * connection. A match moves on to WIFI_CONFIGURATION_FOR_LOCAL; a mismatch keeps
	 * ACCESS_CODE_OPERATION so the client can try again. A message with no ACCESS_CODE marker gets
	 * a negative reply without any UI event.
	 */
	private void handleAccessCode(String message) {
		String controlAccessCode;
		Log.d(TAG, "controlAccessCode");
		if (message != null && message.contains("ACCESS_CODE")) {
			controlAccessCode = ProtocolMessages.parseAccessCode(message, messageFormat);

			Log.d(TAG, "accessCode: " + accessCode + " getAccessCode: " + controlAccessCode);

			notifyEvent(SetupStatus.accessCodeArrived, null);

			if (accessCode.equals(controlAccessCode)) {
				Log.d(TAG, "access code success sent");
				if (modeServer != null && modeServer.hasConnection()) {
					modeServer.sendMessage(ProtocolMessages.buildAccessCodeReply(true, messageFormat));
				} else {
					wifiHelper.send(ProtocolMessages.buildAccessCodeReply(true, messageFormat), true);
				}
				notifyEvent(SetupStatus.accessCodeSuccess, null);

				setState(ActiveState.WIFI_CONFIGURATION_FOR_LOCAL);
			} else {
				Log.d(TAG, "access code failed sent");
				if (modeServer != null && modeServer.hasConnection()) {
					modeServer.sendMessage(ProtocolMessages.buildAccessCodeReply(false, messageFormat));
				} else {
					wifiHelper.send(ProtocolMessages.buildAccessCodeReply(false, messageFormat), true);
				}
				notifyEvent(SetupStatus.accessCodeFailed, null);
			}
		} else {
			Log.d(TAG, "access code failed sent");
			if (modeServer != null && modeServer.hasConnection()) {
				modeServer.sendMessage(ProtocolMessages.buildAccessCodeReply(false, messageFormat));
			} else {
				wifiHelper.send(ProtocolMessages.buildAccessCodeReply(false, messageFormat), true);
			}
		}
	}

	/**
	 * A configuration message is recognised by substring in STRING format, or by a "type" field
	 * equal to CONFIGURATION in JSON format; malformed JSON only logs and counts as not a
	 * configuration. A valid one with both SSID and password is stored, confirmed and moves to
	 * LAST_WIFI_OPERATION. Any other message gets a negative reply and leaves the state as it is.
	 */
	private void handleWifiConfiguration(String message) {
		Log.d(TAG, "controlConfigurarion: " + message);
		
		StatusResult result = new StatusResult();
		boolean isConfigurationMessage = false;
		if (message != null) {
			if (MessageFormat.STRING.equals(messageFormat)) {
				isConfigurationMessage = message.contains("CONFIGURATION");
			} else {
				try {
					JsonObject jObject = new JsonParser().parse(message).getAsJsonObject();
					if (jObject.has("type") && !jObject.get("type").isJsonNull()) {
						String type = jObject.get("type").getAsString();
						isConfigurationMessage = "CONFIGURATION".equals(type);
					}
				} catch (JsonSyntaxException jse) {
					Log.d(TAG, "Exception during parsing configuration: " + jse);
				} catch (IllegalStateException ise) {
					Log.d(TAG, "Exception during parsing configuration: " + ise);
				}
			}
		}

		if (isConfigurationMessage) {
			Log.d(TAG, "send configuration reply true: " + message);

			app.protocol.WifiConfig2 configuration = ProtocolMessages.parseConfiguration(message, messageFormat);

			Log.d(TAG, "ssid: " + configuration.ssid + " password: ***");
			notifyEvent(SetupStatus.configurationMessageArrived, null);

			if (configuration.ssid != null && configuration.password != null) {
				this.wifiSsid = configuration.ssid;
				this.wifiPassword = configuration.password;
				this.registrationUrl = configuration.appKey;
				this.profileName = configuration.profileName;
				setActivationCode(configuration.activationCode);
				// The pairing key is the configuration's previousIp, which startConnectServer
				// later passes to IpAddressLearner.
				setPairingKey(configuration.previousIp);
				result.success = true;

				// DROM adds the device id to the reply and switches the mode, so after joining the
				// network setup skips the broadcast and registration steps.
				if ("DROM".equals(configuration.registrationTypeExtra)) {
					result.deviceId = AppContext.getDeviceId();
					deviceMode = DeviceMode.DROM;
				}

				if (modeServer != null && modeServer.hasConnection()) {
					modeServer.sendMessage(ProtocolMessages.buildConfigurationReply(result, messageFormat));
					modeServer.sendMessage(ProtocolMessages.buildConfigurationReply(result, messageFormat));
				} else {
					wifiHelper.send(ProtocolMessages.buildConfigurationReply(result, messageFormat), true);
				}

				// A log port of -1 or an empty previousIp means no broadcaster is started.
				if (configuration.logPort != -1 && !TextUtils.isEmpty(configuration.previousIp)) {
					startIpBroadcast(configuration.logPort, configuration.previousIp);
				}

				notifyEvent(SetupStatus.configurationMessageSuccess, null);
				
				notifyEvent(SetupStatus.waitForWifiConnection, null);
				
				setState(ActiveState.LAST_WIFI_OPERATION);
				// Returns so the negative reply below is not sent as well.
				return;
			}

			result.success = false;

			if (modeServer != null && modeServer.hasConnection()) {
				modeServer.sendMessage(ProtocolMessages.buildConfigurationReply(result, messageFormat));
			} else {
				wifiHelper.send(ProtocolMessages.buildConfigurationReply(result, messageFormat), true);
			}

			notifyEvent(SetupStatus.configurationMessageFailed, null);
		} else {
			result.success = false;

			Log.d(TAG, "send configuration reply false: " + message);

			if (modeServer != null && modeServer.hasConnection()) {
				modeServer.sendMessage(ProtocolMessages.buildConfigurationReply(result, messageFormat));
			} else {
				wifiHelper.send(ProtocolMessages.buildConfigurationReply(result, messageFormat), true);
			}
		}
	}

	/**
	 * Goes only over the mode server, with no Bluetooth fallback; nothing is sent when modeServer
	 * is null.
	 */
	private void sendStatus(boolean status, String description) {
		ConnectionOptions options = new ConnectionOptions();
		options.succeeded = status;
		options.description = description;

		String reply = ProtocolMessages.buildCloudRegisterResult(options);

		if (modeServer != null) {
			modeServer.sendMessage(reply);
			modeServer.sendMessage(reply);
		}
	}

	/**
	 * The SSID is the wireless prefix plus a MAC-based suffix and the password is that SSID
	 * reversed. Both depend only on the prefix and the device, so repeated calls give the same
	 * pair, which lets HOTSPOT_CHECK recognise a hotspot already running with these credentials.
	 */
	private void generateHotspotCredentials() {
		hotspotSsid = ProtocolMessages.buildNameWithMacSuffix(AppContext.getContext(), AppState.getWirelessPrefix());
		hotspotPassword = ProtocolMessages.reverseString(hotspotSsid);
		
		Log.d(TAG, "hotspotSsid: " + hotspotSsid);
		Log.d(TAG, "hotspotPassword: ***");
	}
	
	/**
	 * BLUETOOTH_CHECK compares this name with the adapter's name and renames the adapter until
	 * they match.
	 */
	private void generateBluetoothName() {
		bluetoothName = ProtocolMessages.buildBluetoothName();
		Log.d(TAG, "bluetoothName: " + bluetoothName);
	}
	

	/**
	 * Binding is asynchronous: modeService stays null and serviceBound false until
	 * onServiceConnected runs.
	 */
	private void bindModeService() {
		Intent i = new Intent(AppContext.getContext(), ModeService.class);
		AppContext.getContext().bindService(i, modeServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Skipped when the service never connected, because serviceBound is set only in
	 * onServiceConnected.
	 */
	private void unbindModeService() {
		if (serviceBound) {
			AppContext.getContext().unbindService(modeServiceConnection);
			serviceBound = false;
		}
	}

	private ServiceConnection modeServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(TAG, "connected to mode service");
			
			modeService = ((ModeService.ModeServiceBinder)service).getService();
			serviceBound = true;
		}

		// Clears the service but leaves serviceBound set, so unbindModeService still releases the
		// binding.
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "disconnected from mode service");
			modeService = null;
		}
	};

	/**
	 * Sends a register request with the device id, AUTO_LOGIN, the activation code and, when
	 * present, the profile name, keyed by registrationUrl with message id 2010. The reply comes
	 * back through broadcastListener, and the timeout starts after the send. The started event is
	 * sent only on the first attempt, so a retry does not announce registration again.
	 */
	private void startRegistration() {
		if (registrationAttempts == 0) {
			notifyEvent(SetupStatus.cloudRegistrationStarted, null);
		}
		
		VelvaVexSender messageSender = new VelvaVexSender(AppContext.getContext()) {

			@Override
			protected void fillBody(JSONObject mainFrame) {
				try {
					JSONObject paramsObject = new JSONObject();

					mainFrame.put("type", "register");
					paramsObject.put("deviceId", AppContext.getDeviceId());
					paramsObject.put("activationType", "AUTO_LOGIN");
					paramsObject.put("activationCode", activationCode);

					if (!TextUtils.isEmpty(profileName)) {
						paramsObject.put("profileName", profileName);
					}

					mainFrame.put("params", paramsObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		messageSender.setKeyType(VelvaVexSender.appKeyName);
		messageSender.setAppKey(this.registrationUrl);
		messageSender.setMessageId(String.valueOf(2010));
		messageSender.setCallback(broadcastListener);
		messageSender.send();
		startRegistrationTimeout();
	}

	/**
	 * Statuses with code -1 are written to the log only; any other code also goes to uiHandler and
	 * into lastMessage. When data is non-null it is cast to String for the log details, so callers
	 * pass only strings.
	 */
	public void notifyEvent(SetupStatus status, Object data) {
		if (status != null) {
			if (status.code != -1) {
				if (uiHandler != null) {
					uiHandler.handleMessage(Message.obtain(null, status.code, data));
				}
				
				lastMessage = Message.obtain(null, status.code, data);
			}
			if (data == null) {
				LogEntry.logStatus(status);
			} else {
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("details", (String)data); 
				
				LogEntry.logStatusWith(status, jsonObject);
			}
		}
	}

	/**
	 * Sends the current state's ordinal as msg.what; this requires state to be set.
	 */
	public void notifyStateChanged() {
		if (stateHandler != null) {
			stateHandler.handleMessage(Message.obtain(null,
					state.ordinal(), null));	
		}
	}

	public void setActivationCode(String code) {
		this.activationCode = code;
	}

	/**
	 * The stateHandler callback runs synchronously on whatever thread makes the transition,
	 * whether that is the loop or an event caller.
	 */
	public void setState(ActiveState state) {
		Log.d(TAG, "ActiveState: " + state.toString() + " " + this);
		this.state = state;
		
		notifyStateChanged();
	}

	public void setRegistrationUrl(String registrationUrl) {
		this.registrationUrl = registrationUrl;
	}

	public void setWifiSsid(String ssid) {
		this.wifiSsid = ssid;
	}

	public void setWifiPassword(String password) {
		this.wifiPassword = password;
	}

	public void setDeviceMode(DeviceMode deviceMode) {
		this.deviceMode = deviceMode;
	}

	/**
	 * Only sets the flag; the loop sees it after the current pass, which can include a 5 s sleep,
	 * and then cleans up.
	 */
	public void requestStop() {
		this.stopRequested = true;
	}
	
	/**
	 * The packet bytes are not used; the -2002 case reads msg.obj as the message text, so the
	 * clientGuid string is what gets parsed.
	 */
	@Override
	public void onMessageReceived(byte[] packet, String clientGuid) {
		Log.d(TAG, "onMessageReceived: " + clientGuid);
		
		handleMessage(Message.obtain(null, -2002, clientGuid));
	}

	/**
	 * A failed connection and a disconnect both map to -2001 and are handled the same way.
	 */
	@Override
	public void onDeviceConnectionFailed() {
		Log.d(TAG, "onDeviceConnectionFailed");

		handleMessage(Message.obtain(null, -2001, null));
	}

	@Override
	public void onDeviceDisconnected() {
		Log.d(TAG, "onDeviceDisconnected");

		handleMessage(Message.obtain(null, -2001, null));
	}

	@Override
	public void onDeviceConnected(String deviceAddress, String deviceName) {
		Log.d(TAG, "onDeviceConnected: " + deviceName);

		handleMessage(Message.obtain(null, -2000, deviceName));
	}
	
	/**
	 * Runs on the caller's thread, whether that is a Bluetooth callback or a helper that was given
	 * this object, so the state it sees can change between events.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case -2000: // client connected
				// For example, ACCESS_CODE_OPERATION has ordinal 5, which falls inside 4 to 6, so
				// a new client there restarts the handshake with a fresh code.
				if (state.ordinal() >= ActiveState.WAIT_FOR_CONNECTION.ordinal() &&
				    state.ordinal() < ActiveState.LAST_WIFI_OPERATION.ordinal()) {
					Log.d(TAG, "connected ordinal wait wifi - last wifi");
					
					// A new six-digit code is made for every connection, and the state is set
					// before the device info goes out, so the client's first reply is read in the
					// right state.
					accessCode = ProtocolMessages.randomSixDigitCode();
					setState(AppState.getAccessCodeRequestIsEnabledWhileSeamlessRegistration() ? ActiveState.ACCESS_CODE_OPERATION : ActiveState.WIFI_CONFIGURATION_FOR_LOCAL);
					
					sendDeviceInfo();

					notifyEvent(SetupStatus.clientConnected, msg.obj);
				} else if (state.equals(ActiveState.WAIT_FOR_LOCAL_CONNECTION)) {
					Log.d(TAG, "connected ordinal WAIT_FOR_LOCAL_CONNECTION");
					
					connectionTimer.restart();
					
					notifyEvent(SetupStatus.clientConnected, msg.obj);
					
					notifyEvent(SetupStatus.localCommunicationSuccess, null);
					
					setState(ActiveState.WAIT_FOR_CSFW_READY);
					notifyEvent(SetupStatus.csfwReadyWaiting, null);
				} else if (state.equals(ActiveState.BROADCAST_OPERATION)) {	
					// In the broadcast step, a connection only turns on notifications from the IP
					// learner thread.
					this.connectServerThread.setNotifyEnabled(true);
				}
				break;
			case -2001: // client disconnected
				// A disconnect during the handshake goes back to WAIT_FOR_CONNECTION, so an access
				// code or configuration step in progress is dropped, and the next connection makes
				// a new code.
				if (state.ordinal() >= ActiveState.WAIT_FOR_CONNECTION.ordinal() &&
						state.ordinal() < ActiveState.LAST_WIFI_OPERATION.ordinal()) {
					Log.d(TAG, "disconnected ordinal wait wifi - last wifi");
					
					setState(ActiveState.WAIT_FOR_CONNECTION);
					notifyEvent(SetupStatus.clientDisconnected, msg.obj);
					
					notifyEvent(SetupStatus.waitingForClientInApMode, null);
				}
				break;
			case -2002: // message received
				String message = (String)msg.obj;
				Log.d(TAG, "onMessageReceived: " + message);
			
				// The query about whether access codes are enabled is answered in any state,
				// before messages are dispatched by state.
				if (ProtocolMessages.isRequestAccessCodeEnabled(message)) {
					String replyMessage = ProtocolMessages.buildRequestAccessCodeEnabledReply(AppState.getAccessCodeRequestIsEnabledWhileSeamlessRegistration());
					if (modeServer != null && modeServer.hasConnection()) {
						modeServer.sendMessage(replyMessage);
						Log.d(TAG, "wifi send");
					} else {
						Log.d(TAG, "Bluetooth send");
						wifiHelper.send(replyMessage, true);
					}
				} else {
					// Messages that arrive in any other state are logged and ignored.
					if (state.equals(ActiveState.ACCESS_CODE_OPERATION)) {
						handleAccessCode(message);
					} else if (state.equals(ActiveState.WIFI_CONFIGURATION_FOR_LOCAL)) {
						handleWifiConfiguration(message);
					}
				}
				break;
			case -51: // ip address sent
				Log.d(TAG, "ip sent, state: " + state.toString());
				
				// Accepted only during the broadcast step. msg.obj carries the master's IP
				// address; the connect server is stopped and both timers are restarted before
				// waiting for the kiosk flag.
				if (state.equals(ActiveState.BROADCAST_OPERATION)) {
					masterIpAddress = (String) msg.obj;
					stopConnectServer();
					
					Log.d(TAG, "masterIpAddress: " + masterIpAddress);
					
					ipAddressTimer.restart();
					connectionTimer.restart();
					
					notifyEvent(SetupStatus.ipAddressSentSuccess, masterIpAddress);
					
					notifyEvent(SetupStatus.localCommunicationSuccess, null);
					
					notifyEvent(SetupStatus.clientConnected, masterIpAddress);
					
					setState(ActiveState.WAIT_FOR_CSFW_READY);
					
					notifyEvent(SetupStatus.csfwReadyWaiting, null);
				}
				break;
			case -50: // ip address timeout
				Log.d(TAG, "ip timeout occured");
				
				// After restartSetup has reset the state, the connect server is stopped as well,
				// because restartSetup itself does not stop it.
				if (state.equals(ActiveState.BROADCAST_OPERATION)) {
					notifyEvent(SetupStatus.ipAddressSentFailed, null);
				
					restartSetup();
					
					stopConnectServer();
				}
				break;

			case -14: // local connection success
				Log.d(TAG, "local connection success");
				
				// SUPERVISED goes on to learn the master's IP through the connect server; the
				// other modes wait for the kiosk flag directly, with a fresh 120 s limit.
				if (state.equals(ActiveState.LOCAL_NETWORK_OPERATION)) {
					notifyEvent(SetupStatus.localConnectionSuccess, null);
					
					if (deviceMode.equals(DeviceMode.SUPERVISED)) {
						setState(ActiveState.BROADCAST_OPERATION);
						
						startConnectServer();
					} else {
						connectionTimer.restart();
						
						setState(ActiveState.WAIT_FOR_CSFW_READY);
						
						notifyEvent(SetupStatus.csfwReadyWaiting, null);
					}
				}
				break;

			// Codes -13 to -10 are all handled as a failed local connection, and they count only
			// in LOCAL_NETWORK_OPERATION.
			case -13: // local connection failed
			case -12:
			case -11:
			case -10:
				Log.d(TAG, "local connection failed");
				
				if (state.equals(ActiveState.LOCAL_NETWORK_OPERATION)) {
					notifyEvent(SetupStatus.localConnectionFailed, null);
					
					restartSetup();
				}
				break;
			default:
				break;
		}
	}

	public void run() {
		super.run();
		
		LogChannelClient.clearLogs();
	
		// An existing login returns before the service is bound or any radio is touched, so the
		// cleanup after the loop does not run either.
		if (AppState.getLoginStatus() == 1) {
			Log.d(TAG, "Login status is 1, cancel starting");
			return;
		}
		
		bindModeService();
		
		if (useBluetoothFirst) {
			setState(ActiveState.BLUETOOTH_CHECK);
			
			bluetoothTimer.restart();
		} else {
			setState(ActiveState.HOTSPOT_CHECK);
		}

		notifyEvent(SetupStatus.seamlessSetupStarted, null);

		// Taken after the first state is set but before any loop pass changes a radio, so these
		// hold the settings as the user had them.
		wasBluetoothEnabled = BluetoothHelper.isEnabled();
		wasWifiEnabled = wifiManager.isWifiEnabled();
		
		// Each pass handles the current state once and then sleeps 500 ms. States that wait for
		// events, such as LOCAL_NETWORK_OPERATION and BROADCAST_OPERATION, do nothing here and are
		// moved on by handleMessage.
		while (!stopRequested) {	
			switch (state) {
				// Usually takes several passes: enable the adapter and wait 5 s, rename it on a
				// later pass, then open the listeners once the name matches. If the 15 s timer
				// runs out first, setup goes on to the hotspot without Bluetooth listeners.
				case BLUETOOTH_CHECK:
					if (BluetoothHelper.isSupported()) {
						if (BluetoothHelper.isEnabled()) {
							String systemName = BluetoothHelper.getName();

							generateBluetoothName();
							
							if (bluetoothName.equals(systemName)) {
								setupWifiListeners();
								
								setState(ActiveState.HOTSPOT_CHECK);
							} else {
								BluetoothHelper.setName(bluetoothName);
							}
						} else {
							BluetoothHelper.setEnabled(true);
							
							SleepUtils.sleep(5 * 1000);
						}
						
						if (bluetoothTimer.isExpired()) {
							Log.d(TAG, "Timeout for open bluetooth");
							
							setState(ActiveState.HOTSPOT_CHECK);
						}
						
						break;
					} else {
						setState(ActiveState.HOTSPOT_CHECK);
					}
					break;
				// A hotspot already running with the generated SSID is reused as it is; one with
				// another SSID is switched off and rebuilt through FIRST_WIFI_OPERATION. If no
				// config can be read, the state stays the same and is checked again on the next
				// pass.
				case HOTSPOT_CHECK:
					if (hotspotController.isHotspotSupported()) {
						if (hotspotController.isHotspotEnabled()) {
							hotspotConfig = hotspotController.getHotspotConfig();
	
							if (hotspotConfig == null) {
								break;
							}
	
							generateHotspotCredentials();
	
							if (hotspotConfig.SSID.equals(hotspotSsid)) {
								startModeServer();
								
								setState(ActiveState.WAIT_FOR_CONNECTION);
								
								notifyEvent(SetupStatus.seamlessSetupSuccess, null);
								notifyEvent(SetupStatus.waitingForClientInApMode, null);
								break;
							} else {
								hotspotController.setHotspotEnabled(hotspotConfig, false);
								SleepUtils.sleep(5 * 1000);
							}
							
							setState(ActiveState.FIRST_WIFI_OPERATION);
						} else {
							setState(ActiveState.FIRST_WIFI_OPERATION);
						}
					} else {
						Log.d(TAG, "Hotspot not supported");
	
						setState(ActiveState.DONE);
	
						notifyEvent(SetupStatus.seamlessSetupFailed, null);
	
						stopRequested = true;
						break;
					}
					break;
				// Wi-Fi is turned on before the hotspot is configured; the credentials are
				// generated and the 30 s limit is armed as the state moves on.
				case FIRST_WIFI_OPERATION:
					if (wifiManager.isWifiEnabled()) {
						setState(ActiveState.HOTSPOT_OPERATION);
						
						hotspotTimer.restart();
						generateHotspotCredentials();
					} else {
						wifiManager.setWifiEnabled(true);
						SleepUtils.sleep(5 * 1000);
					}
					break;
				// On the first pass the hotspot is normally off, so the config is rewritten and
				// the hotspot enabled. On a later pass the SSID is compared: a match starts the
				// mode server and waits for a client, and a mismatch restarts setup. If the 30 s
				// run out, setup fails and the loop stops.
				case HOTSPOT_OPERATION:
					if (hotspotController.isHotspotEnabled()) {
						if (hotspotConfig.SSID.equals(hotspotSsid)) {
							startModeServer();
							
							setState(ActiveState.WAIT_FOR_CONNECTION);
							
							notifyEvent(SetupStatus.seamlessSetupSuccess, null);
							notifyEvent(SetupStatus.waitingForClientInApMode, null);
						} else {
							restartSetup();
						}
					} else {
						hotspotConfig = hotspotController.getHotspotConfig();
	
						if (hotspotConfig != null) {
							applyHotspotConfig();
	
							hotspotController.setHotspotEnabled(hotspotConfig, true);
							SleepUtils.sleep(5 * 1000);
						}
					}
	
					if (hotspotTimer.isExpired()) {
						Log.d(TAG, "Timeout for creating hotspot");
						
						setState(ActiveState.DONE);
	
						notifyEvent(SetupStatus.seamlessSetupFailed, null);
	
						stopRequested = true;
						break;
					}
					break;
				// The hotspot and the client link are shut down before joining the configured
				// network. After the connect call the loop idles in LOCAL_NETWORK_OPERATION, and
				// only handleMessage's -14 and -10 to -13 cases move on from there.
				case LAST_WIFI_OPERATION:
					if (hotspotController.isHotspotEnabled()) {
						notifyEvent(SetupStatus.startLocalConnection, wifiSsid);
	
						if (modeServer !=null && modeServer.hasConnection()) {
							modeServer.disconnectClient("");
						} else {
							wifiHelper.disconnect();
						}
	
						hotspotController.setHotspotEnabled(hotspotConfig, false);
						
						SleepUtils.sleep(5 * 1000);
					} 
					
					if (wifiManager.isWifiEnabled()) {
						setState(ActiveState.LOCAL_NETWORK_OPERATION);
						
						// The security type is fixed to WPA whatever the network uses; the
						// connector may try twice.
						WifiConfig2 config = new WifiConfig2(wifiSsid, wifiPassword, WifiUtils.WifiSecurityType.WIFI_TYPE_WPA);
						wifiConnector.connectWithRetries(config, 2);
					} else {
						wifiManager.setWifiEnabled(true);
						SleepUtils.sleep(5 * 1000);
					}
					break;
				case LOCAL_NETWORK_OPERATION:
					break;
				case BROADCAST_OPERATION:
					break;
				case WAIT_FOR_LOCAL_CONNECTION:
					if (ipAddressTimer.isExpired()) {
						Log.d(TAG, "Timeout for waiting local network connection");
						
						notifyEvent(SetupStatus.localCommunicationFailed, null);
						
						restartSetup();
					}
					break;
				// Polls the kiosk-locked flag until the 120 s limit runs out.
				case WAIT_FOR_CSFW_READY:
					if (connectionTimer.isExpired()) {
						Log.d(TAG, "Timeout for waiting csfw ready");
						
						notifyEvent(SetupStatus.csfwReadyFailed, null);
						
						restartSetup();
					}	
					
					if (AppState.getKioskLocked()) {
						notifyEvent(SetupStatus.csfwReadySuccess, null);
						
						// DROM ends setup here: kiosk mode is turned on and the pending
						// configuration screens are finished, with no cloud registration.
						if (DeviceMode.DROM.equals(deviceMode)) {
							setState(ActiveState.DONE);
							
							stopRequested = true;
							
							AppState.setKioskMode(true);
							
							if (AppState.getDeviceConfig() != null) {
								AppState.getDeviceConfig().finish();
							}
							
							if (AppState.getPendingConfig() != null) {
								AppState.getPendingConfig().finish();
							}
						} else {
							// The state is set before the request is sent, so broadcastListener
							// accepts the reply.
							setState(ActiveState.WAIT_FOR_REGISTER);
							
							startRegistration();
						}
					}
					
					break;
				default:
					break;
			}
			
			SleepUtils.sleep(500);
		}
		
		// Runs once the loop has stopped: shuts down the mode server, turns the hotspot off,
		// unbinds the service, and closes the Bluetooth channel while restoring the adapter's
		// earlier on or off state.
		try {
			if (modeServer != null) {
				modeServer.stopServer();
			}
		} catch (InterruptedException e) {
			Log.d(TAG, "Error: " + e);
		} catch (IOException e) {
			Log.d(TAG, "Error: " + e);
		} finally {
			if (hotspotController.isHotspotEnabled()) {
				hotspotController.setHotspotEnabled(hotspotConfig, false);
			}
			
			unbindModeService();
			
			if (BluetoothHelper.isSupported()) {
				wifiHelper.close();
				
				if (wasBluetoothEnabled != BluetoothHelper.isEnabled()) {
					BluetoothHelper.setEnabled(wasBluetoothEnabled);
				}
			}
			
			// Wi-Fi is only switched back on here, never off, so Wi-Fi that setup enabled stays
			// on.
			if (wasWifiEnabled && !wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(wasWifiEnabled);
			}
			
			stopIpBroadcast();
		}

		Log.d(TAG, "?????????????????????????EXIT");
	}

	/**
	 * The code made at the last client connection, or null if no client has connected yet.
	 */
	public String getAccessCode() {
		return accessCode;
	}

	/**
	 * Null until notifyEvent first sends a status with a code other than -1.
	 */
	public Message getLastMessage() {
		return lastMessage;
	}

	/**
	 * Returns to the first check state and stops the mode server, Bluetooth listeners and log
	 * broadcaster, so the next pass reopens the listeners and HOTSPOT_CHECK starts a new server.
	 * It does not stop the connect server or cancel a pending registration timer.
	 */
	public void restartSetup() {
		if (useBluetoothFirst) {
			setState(ActiveState.BLUETOOTH_CHECK);
			
			bluetoothTimer.restart();
		} else {
			setState(ActiveState.HOTSPOT_CHECK);
		}
		
		notifyEvent(SetupStatus.seamlessSetupStarted, null);

		stopModeServer();

		stopWifiListeners();
		
		stopIpBroadcast();
	}
}
