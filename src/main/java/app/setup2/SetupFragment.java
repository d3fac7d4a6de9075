/*
 * Drives one setup step that opens a link to a device, over a WebSocket in Wi-Fi mode and over a
 * Bluetooth client thread otherwise. It runs the access-code and configuration exchange, then
 * joins the configured Wi-Fi network. onAttach loads the stored settings and starts the link
 * thread, which reports events back through handleMessage on the register activity's UI thread.
 * Once the configuration is accepted, WifiConnector takes over and reports its result codes to the
 * same handler. The connected, accessCodeRequested and accessCodeRequired flags shared by these
 * handlers decide when the next button is enabled.
 */
package app.setup2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;

import config.WifiConfig2;
import app.wifi.WifiConnector;
import app.wifi.WifiUtils.WifiSecurityType;
import app.apps.AppState;
import app.protocol.BluetoothClientThread;
import app.protocol.ProtocolMessages;
import app.protocol.WebSocketThread;
import app.setup.SeamlessSetupManager.MessageFormat;
import app.res.AnimIds;
import app.res.DrawableIds;
import app.res.IdIds;
import app.res.TextIds;
import app.grid.ConfirmDialogFragment2;
import app.dialog.DialogListener;
import device.status.SeamlessSessions;
import app.handler.MessageHandler;
import appcontext.AppContext;

public class SetupFragment extends BaseSeamlessFragment implements
		View.OnClickListener, MessageHandler {

	private static final String TAG = "a";
	private ImageView statusImage;
	private Button scanButton;
	private EditText accessCodeInput;

	private View accessCodeLayout;
	private View rootView;

	/**
	 * Set when a reply to the access-code-enabled request arrives. Until then every connected
	 * event sends that request again.
	 */
	private boolean accessCodeRequested = false;
	private boolean connected = false;
	/**
	 * Starts true and is cleared only when the device reports that no access code is needed.
	 */
	private boolean accessCodeRequired = true;

	private ProgressDialog progressDialog;
	private ConfirmDialogFragment2 messageDialog;
	private ConfirmDialogFragment2 errorDialog;
	private Timer timeoutTimer;

	private String ssid;
	private String password;
	private String activationCode;
	private String previousIp;

	private String serverAddress;
	private String bluetoothName;
	private String bluetoothMac;

	private WifiConfig2 wifiConfig;

	private WifiConnector wifiConnector;

	private WebSocketThread serverThread;
	private BluetoothClientThread bluetoothThread;

	/**
	 * Next is enabled only while connected, and when a code is required only once the input holds
	 * at least six characters. Example: connected with input 12345, next stays disabled. Typing a
	 * sixth character enables it through the text watcher.
	 */
	private void updateConnectButton() {
		if (accessCodeRequired) {
			if (accessCodeInput != null
					&& accessCodeInput.getText().toString().length() >= 6 && connected) {
				SeamlessSessions.getRegisterActivity().setNextButtonEnabled(true);
			} else {
				SeamlessSessions.getRegisterActivity().setNextButtonEnabled(false);
			}
		} else {

			if(connected){
				SeamlessSessions.getRegisterActivity().setNextButtonEnabled(true);
			}else{
				SeamlessSessions.getRegisterActivity().setNextButtonEnabled(false);
			}
		}
	}

	public static final SetupFragment newInstance() {

		SetupFragment f = new SetupFragment();
		return f;

	}

	/**
	 * The message reuses the protocol WifiConfig2 fields: the activation code goes in activationCode,
	 * the app key in appKey and the previous IP in previousIp. The mode decides which
	 * transport sends it, and that thread must already have been started in onAttach.
	 */
	private void sendConfiguration() {
		Log.d(TAG, "sendConfiguration");
		app.protocol.WifiConfig2 configMessage = new app.protocol.WifiConfig2();
		configMessage.ssid = ssid;
		configMessage.password = password;
		configMessage.activationCode = activationCode;
		configMessage.appKey = AppState.getAppKey();
		configMessage.previousIp = previousIp;

		String message = ProtocolMessages.buildConfiguration(configMessage,
				MessageFormat.STRING);

		// Only the thread matching the mode was created in onAttach, so the other thread field is
		// null here.
		if (SeamlessSessions.getRegisterActivity().isWifiMode()) {
			serverThread.sendMessage(message);
		} else {
			bluetoothThread.sendMessage(message);
		}

	}

	/**
	 * Dismisses any dialog left open by an earlier call, so only one message dialog is tracked at
	 * a time.
	 */
	private void showMessageDialog(String message, boolean cancelable,
			DialogListener listener) {
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}

		messageDialog = ConfirmDialogFragment2.newInstance();
		messageDialog.setCancelable(cancelable);
		messageDialog.setMessage(message);
		messageDialog.setListener(listener);
		messageDialog.show(getFragmentManager(), TAG);
	}

	/**
	 * Confirm retries the Wi-Fi connection through proceedWithConfiguration, and cancel aborts the
	 * whole setup in the register activity.
	 */
	private void showErrorDialog(String message, boolean cancelable) {
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}

		errorDialog = ConfirmDialogFragment2.newInstance();
		errorDialog.setCancelable(cancelable);
		errorDialog.setCancelButtonVisibility(View.VISIBLE);
		errorDialog.setOkButtonText(getString(TextIds.errorDialogOk));
		errorDialog.setMessage(message);

		errorDialog.setListener(new DialogListener() {

			@Override
			public void onCancel() {
				SeamlessSessions.getRegisterActivity().abortSetup();
			}

			@Override
			public void onConfirm() {
				proceedWithConfiguration();
			}
		});

		errorDialog.show(getFragmentManager(), TAG);
	}

	private void startBluetoothThread(MessageHandler messageHandler) {
		Log.d(TAG, "startBluetoothKeepConnectThread");

		bluetoothThread = new BluetoothClientThread(AppContext.getContext(),
				bluetoothName, bluetoothMac, messageHandler);

		Log.d(TAG, "seamlessBluetoothNameToConnect: " + bluetoothName);

		bluetoothThread.start();

	}

	private void startServerThread(URI serverUrl, MessageHandler messageHandler) {

		Log.d(TAG, "startKeepConnectThread");

		serverThread = new WebSocketThread(AppContext.getContext(), serverUrl,
				messageHandler);

		Log.d(TAG, "serverAddress: " +  serverUrl);

		serverThread.start();

	}

	/**
	 * Asks the thread to stop, then blocks the caller until it exits, ignoring an interrupt while
	 * waiting. Does nothing if the thread was never created.
	 */
	private void stopBluetoothThread() {
		Log.d(TAG, "stopBluetoothKeepConnectThread");
		if (bluetoothThread != null) {
			bluetoothThread.requestStop();
			try {
				bluetoothThread.join();
			} catch (InterruptedException e) {
			}
		}

	}

	/**
	 * Works like stopBluetoothThread. This is called again after the thread has already ended, and
	 * join on a finished thread returns at once.
	 */
	private void stopServerThread() {
		Log.d(TAG, "stopKeepConnectThread");
		if (serverThread != null) {
			serverThread.requestStop();
			try {
				serverThread.join();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * The server thread is stopped before switching networks. The second argument to
	 * connectWithRetries is the retry limit; on success the connector itself reports -14.
	 */
	protected void proceedWithConfiguration() {
		showProgress(getString(TextIds.connectingPrefix) + ssid
				+ getString(TextIds.connectingSuffix));
		stopServerThread();

		wifiConnector.connectWithRetries(wifiConfig, 2);
	}

	/**
	 * Reads from the base-class preferences, and a missing key becomes an empty string. Must run
	 * before onViewCreated, which builds wifiConfig from ssid and password.
	 */
	public void loadSettings() {

		ssid = preferences.getString("ConfigureSSID", "");
		password = preferences.getString("ConfigurePassword", "");
		activationCode = preferences.getString("SeamlessActivationCode", "");
		previousIp = preferences.getString("ConfigurePreviousIp", "");

		bluetoothName = preferences.getString("SeamlessBluetoothDeviceName", "");
		bluetoothMac = preferences.getString("SeamlessBluetoothDeviceMac", "");

	}
	
	/**
	 * Returns early once the fragment is being removed or no register activity exists. Otherwise
	 * the dismissal is posted to the UI thread, and the timeout timer is cancelled only when a
	 * dialog was actually showing.
	 */
	public void dismissProgress() {
		
		if (isRemoving() || SeamlessSessions.getRegisterActivity() == null) {
			return;
		}
		
		SeamlessSessions.getRegisterActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();

					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer = null;
					}
				}
			}
		});
	}

	/**
	 * Dismisses any current dialog, then builds a new non-cancelable one, using the default
	 * progress text when the message is null. Both steps go through runOnUiThread, so the
	 * dismissal runs before the new dialog is created.
	 */
	public void showProgress(final String message) {
		dismissProgress();

		if (isRemoving() || SeamlessSessions.getRegisterActivity() == null) {
			return;
		}

		SeamlessSessions.getRegisterActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog == null || !progressDialog.isShowing()) {

					String messageText = message;
					if (messageText == null) {
						messageText = getResources().getString(
								TextIds.defaultProgressMessage);
					}

					progressDialog = new ProgressDialog(
							SeamlessSessions.getRegisterActivity());
					progressDialog.setCancelable(false);
					progressDialog
							.setTitle(TextIds.progressTitle);
					progressDialog.setMessage(messageText);
					progressDialog.show();
				}
			}
		});

	}

	/**
	 * The link threads and the Wi-Fi connector receive this fragment as their handler, so calls
	 * may arrive off the UI thread. The switch is posted through runOnUiThread because it touches
	 * views and dialogs. Events are dropped while no register activity exists.
	 */
	@Override
	public void handleMessage(final Message msg) {

		Log.d(TAG, "onMessageReceived: " + msg.what);

		if (SeamlessSessions.getRegisterActivity() == null) {
			return;
		}

		SeamlessSessions.getRegisterActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				String message;
				switch (msg.what) {
				// Connected: marks the link up and, unless the reply has already come, asks
				// whether an access code is enabled.
				case 0: {
					statusImage.setImageResource(DrawableIds.statusConnected);
					connected = true;

					updateConnectButton();

					Log.d(TAG, "connected");

					if (!accessCodeRequested) {

						message = ProtocolMessages
								.buildRequestAccessCodeEnabled();

						if (SeamlessSessions.getRegisterActivity().isWifiMode()) {
							serverThread.sendMessage(message);
						} else {
							bluetoothThread.sendMessage(message);
						}

						Log.d(TAG, "Ask for access code request");

					}

					break;
				}
				// Disconnected: clearing the flag disables next again until the next connected
				// event.
				case 1:
					statusImage.setImageResource(DrawableIds.statusDisconnected);
					connected = false;

					updateConnectButton();
					Log.d(TAG, "disconnected");
					break;
				case 2:

					message = (String) msg.obj;

					Log.d(TAG, "message: " + message);

					// An empty payload ends this runnable without handling any reply.
					if (TextUtils.isEmpty(message)) {
						return;
					}

					// Replies are matched by substring in this order.
					// REQUEST_ACCESS_CODE_ENABLED_REPLY does not contain ACCESS_CODE_REPLY, so it
					// reaches its own branch.
					if (message
							.contains("ACCESS_CODE_REPLY")) {

						boolean valid = ProtocolMessages
								.parseAccessCodeReply(message, MessageFormat.STRING);

						// An accepted code sends the configuration. A rejected code leaves the
						// link open, so the user can enter another code and press next again.
						if (valid) {
							sendConfiguration();
						} else {

								showMessageDialog(
										getString(TextIds.invalidAccessCode),
										true, null);

						}
					} else if (message.contains("CONFIGURATION_REPLY")) {

						if (ProtocolMessages.parseConfigurationReply(message,
								MessageFormat.STRING).success) {
							Log.d(TAG, "confguration success");

							proceedWithConfiguration();

						} else {
							// A refused configuration stops the WebSocket link and shows a
							// non-cancelable dialog whose only effect is to abort the setup.
							stopServerThread();

							String dialogMessage = getString(TextIds.configurationFailed);

							showMessageDialog(dialogMessage, false,
									new DialogListener() {

										@Override
										public void onConfirm() {
											SeamlessSessions
													.getRegisterActivity()
													.abortSetup();
										}

										@Override
										public void onCancel() {

										}
									});

						}

					} else if (message.contains("REQUEST_ACCESS_CODE_ENABLED_REPLY")) {
						Log.d(TAG, "Received access code request");
						accessCodeRequested = true;

						boolean enabled = ProtocolMessages
								.parseRequestAccessCodeEnabledReply(message);
						// With no access code needed, the configuration goes out at once and next
						// depends on the connection alone. Otherwise the input area is shown so
						// the user can enter the code.
						if (!enabled) {
							accessCodeRequired = false;
							accessCodeLayout.setVisibility(View.GONE);
							sendConfiguration();

							updateConnectButton();
						} else {
							accessCodeLayout.setVisibility(View.VISIBLE);
						}

						Log.d(TAG, "isAccessCodeRequestEnabled: " + accessCodeRequired);

					}
					break;
				// WifiConnector's completion code ends this step through onWifiConfigured.
				case -14:
					dismissProgress();
					SeamlessSessions.getRegisterActivity().onWifiConfigured();
					break;
				// These connector codes stop the link and show the error dialog, which offers a
				// retry or an abort.
				case -13:
				case -12:
				case -11:
				case -10:
					dismissProgress();
					stopServerThread();
					showErrorDialog(getString(TextIds.connectionLost), false);
					break;
				}
			}

		});

	}

	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {

		return null;
	}

	@Override
	public void onNdefPushComplete(NfcEvent event) {

	}

	/**
	 * Sends the typed access code, and the answer comes back as ACCESS_CODE_REPLY in
	 * handleMessage.
	 */
	@Override
	public void onNext() {

		String message = ProtocolMessages.buildAccessCodeMessage(
				accessCodeInput.getText().toString(), MessageFormat.STRING);

		if (SeamlessSessions.getRegisterActivity().isWifiMode()) {
			serverThread.sendMessage(message);
		} else {
			bluetoothThread.sendMessage(message);
		}

	}

	/**
	 * Stops both links, and each stop method skips a thread that was never created.
	 */
	@Override
	public void onPrevious() {
		stopServerThread();
		stopBluetoothThread();
	}

	@Override
	public void onShow() {
		
        updateConnectButton();

		SeamlessSessions.getRegisterActivity().setPreviousButtonEnabled(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 10 is the one onClick uses. Scan results shorter than six characters are
		// ignored, the same minimum updateConnectButton applies.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			String contents = intent.getStringExtra("SCAN_RESULT");
			if (contents.length() >= 6) {
				accessCodeInput.setText(contents);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		loadSettings();

		// The mode read here fixes which link thread exists for the rest of the fragment's life.
		// In Wi-Fi mode the URL comes from ProtocolMessages for the app context.
		if (SeamlessSessions.getRegisterActivity().isWifiMode()) {
			serverAddress = ProtocolMessages.getWebSocketUrlForContext(AppContext.getContext());

			try {
				startServerThread(new URI(serverAddress), this);
			} catch (URISyntaxException e) {
				//TODO handle exceptions
			}
		} else {
			startBluetoothThread(this);
		}

	}

	@Override
	public void onClick(View v) {
		// Starts a QR scan activity whose result returns through onActivityResult.
		if (v.equals(scanButton)) {
			Intent qr = new Intent("com.torlezo.android.SCANCODE");
			qr.putExtra("SCAN_MODE", "QR_CODE_MODE");
			startActivityForResult(qr, 10);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(AnimIds.setupLayout, container,
				false);

		accessCodeInput = (EditText) rootView.findViewById(IdIds.accessCodeInput);
		statusImage = (ImageView) rootView.findViewById(IdIds.statusImage);
		scanButton = (Button) rootView.findViewById(IdIds.scanButton);
		accessCodeLayout = rootView.findViewById(IdIds.accessCodeLayout);

		// Re-checks the next button on every edit, so the six-character rule applies as the user
		// types.
		accessCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateConnectButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		scanButton.setOnClickListener(this);

		// Stays hidden until the device reports that an access code is enabled.
		accessCodeLayout.setVisibility(View.GONE);

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Both links are stopped on detach, blocking until their threads end.
		stopServerThread();
		stopBluetoothThread();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Uses the ssid and password that loadSettings read in onAttach, with WPA as the fixed
		// security type.
		wifiConfig = new WifiConfig2(ssid, password, WifiSecurityType.WIFI_TYPE_WPA);

		wifiConnector = new WifiConnector(AppContext.getContext(), this);
		
		updateConnectButton();

	}

}
