/*
 * Runs the hotspot step of setup. When the fragment is attached, it starts an IpAddressLearner
 * with the saved hotspot SSID and shows a progress dialog. The learner reports through
 * handleMessage: -51 with a name starts a WebSocketThread to a URL built from that name, and -50
 * or a null name shows an error dialog. The socket thread then posts 0 and 1 to switch the signal
 * icon, and 2 with text, where a cloud register result opens a dialog whose confirm button
 * advances the flow. Both threads are stopped and joined in onDetach.
 */
package app.setup2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.nfc.NdefMessage;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;

import app.dialog.DialogListener;
import app.grid.ConfirmDialogFragment2;
import app.handler.MessageHandler;
import app.protocol.ConnectionOptions;
import app.protocol.ProtocolMessages;
import app.protocol.WebSocketThread;
import app.res.DrawableIds;
import app.res.IdIds;
import app.res.LayoutIds;
import app.res.TextIds;
import appcontext.AppContext;
import device.status.SeamlessSessions;
import lanvafen.IpAddressLearner;

public class HotspotFragment extends BaseSeamlessFragment implements MessageHandler {
	/**
	 * The tag is used for log lines and also as the fragment tag of the message dialog.
	 */
	private static final String LOG_TAG = "f";

	/**
	 * Holds the last connection state reported by message codes 0 and 1.
	 */
	private boolean connected = false;
	private View rootView;
	private ImageView signalIcon;
	private ProgressDialog progressDialog;
	private ConfirmDialogFragment2 messageDialog;
	private IpAddressLearner learnerThread;
	private WebSocketThread keepConnectThread;
	private String savedSsid;
	private Timer dismissTimer;
	/**
	 * Created with the fragment, so the handler is bound to the looper of the thread that builds
	 * the fragment; it is handed to the learner.
	 */
	private Handler uiHandler = new Handler();
	private String serverUrl;

	/**
	 * Every message dialog uses this listener, so confirming any of them moves the flow to the
	 * next step; cancelling does nothing.
	 */
	private DialogListener dialogListener = new DialogListener() {
		@Override
		public void onConfirm() {
			SeamlessSessions.getRegisterActivity().showNextStep();
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Started from onAttach, before onViewCreated has run loadSavedSsid, so the saved name is
	 * loaded here before it is passed on.
	 */
	private void startLearnerThread() {
		Log.d(LOG_TAG, "startLanvaFenThread");
		loadSavedSsid();
		// The learner gets this fragment as its MessageHandler, so its results come back through
		// handleMessage.
		learnerThread = new IpAddressLearner(SeamlessSessions.getRegisterActivity(), 12733, savedSsid, uiHandler, this);
		learnerThread.start();
	}

	private void startKeepConnectThread(URI serverAddress) {
		// At most one keep-connect thread is alive at a time: a repeat call while it runs is
		// ignored, and a thread that has finished is replaced.
		if (keepConnectThread == null || !keepConnectThread.isAlive()) {
			Log.d(LOG_TAG, "startKeepConnectThread");
			keepConnectThread = new WebSocketThread(AppContext.getContext(), serverAddress, this);
			Log.d(LOG_TAG, "serverAddress: " + serverAddress);
			keepConnectThread.start();
		}
	}

	private void stopLearnerThread() {
		Log.d(LOG_TAG, "stopLanvaFenThread");
		if (learnerThread != null) {
			learnerThread.stopLearning();
			try {
				// join blocks the caller until the learner ends. When called from handleMessage,
				// that caller is the UI thread. An interrupt is swallowed so shutdown carries on.
				learnerThread.join();
			} catch (InterruptedException cause) {
			}
		}
	}

	private void stopKeepConnectThread() {
		Log.d(LOG_TAG, "stopKeepConnectThread");
		if (keepConnectThread != null) {
			keepConnectThread.requestStop();
			try {
				// Waits for the socket thread to finish after requestStop; an interrupt is ignored
				// in the same way as for the learner.
				keepConnectThread.join();
			} catch (InterruptedException cause) {
			}
		}
	}

	public static final HotspotFragment newInstance() {
		HotspotFragment result = new HotspotFragment();
		return result;
	}

	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		return null;
	}

	/**
	 * Any dialog already showing is dismissed first, so only one message dialog is tracked.
	 * Nothing is shown while the fragment is being removed or when no register activity exists. An
	 * IllegalStateException from show is logged and dropped.
	 */
	private void showMessageDialog(String message, boolean dismissible, DialogListener listener) {
		try {
			if (!isRemoving() && SeamlessSessions.getRegisterActivity() != null) {
				if (messageDialog != null) {
					messageDialog.dismiss();
					messageDialog = null;
				}
				messageDialog = ConfirmDialogFragment2.newInstance();
				messageDialog.setCancelable(dismissible);
				messageDialog.setMessage(message);
				messageDialog.setListener(listener);
				messageDialog.show(getFragmentManager(), LOG_TAG);
			}
		} catch (IllegalStateException e) {
			Log.d(LOG_TAG, "IllegalStateException: " + e);
		}
	}

	/**
	 * Posted to the UI thread, so it can be called from any thread. A null msg falls back to the
	 * default progress text.
	 */
	public void showProgressDialog(final String msg) {
		if (!isRemoving() && SeamlessSessions.getRegisterActivity() != null) {
			SeamlessSessions.getRegisterActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String message = msg;
					if (message == null)
						message = getResources().getString(TextIds.progress_default_message);

					// Each call builds a new dialog and overwrites the field, so
					// dismissProgressDialog reaches only the latest one.
					progressDialog = new ProgressDialog(SeamlessSessions.getRegisterActivity());
					progressDialog.setCancelable(false);
					progressDialog.setTitle(TextIds.progress_title);
					progressDialog.setMessage(message);
					progressDialog.show();
				}
			});
		}
	}

	@Override
	public void onNdefPushComplete(NfcEvent event) {
	}

	@Override
	public void onNext() {
		SeamlessSessions.getRegisterActivity().showNextStep();
	}

	@Override
	public void onPrevious() {
	}

	@Override
	public void onShow() {
		// This step lets the user go forward at once but blocks going back.
		SeamlessSessions.getRegisterActivity().setNextButtonEnabled(true);
		SeamlessSessions.getRegisterActivity().setBackEnabled(false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The learner starts before the view exists, which is why startLearnerThread loads the
		// SSID itself rather than relying on onViewCreated.
		startLearnerThread();
		showProgressDialog(getString(TextIds.learning_address_message));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.hotspot_fragment, container, false);
		signalIcon = (ImageView) rootView.findViewById(IdIds.signal_icon);
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The socket thread is stopped before the learner, and both joins run on the calling
		// thread.
		stopKeepConnectThread();
		stopLearnerThread();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		loadSavedSsid();
	}

	public void loadSavedSsid() {
		savedSsid = preferences.getString("SeamlessHotspotSSID", "");
	}

	public void dismissProgressDialog() {
		if (!isRemoving() && SeamlessSessions.getRegisterActivity() != null) {
			SeamlessSessions.getRegisterActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The isShowing check makes a repeat call harmless; the timer is cancelled
					// only when a showing dialog was dismissed.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						if (dismissTimer != null) {
							dismissTimer.cancel();
							dismissTimer = null;
						}
					}
				}
			});
		}
	}

	@Override
	public void handleMessage(final Message msg) {
		// Codes 0, 1 and 2 come from the socket thread, and -51 and -50 from the learner; any
		// other code is ignored. The work is posted to the UI thread because it touches views and
		// dialogs.
		Log.d(LOG_TAG, "onMessageReceived: " + msg.what);
		if (SeamlessSessions.getRegisterActivity() != null) {
			SeamlessSessions.getRegisterActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (msg.what) {
					case 0:
						signalIcon.setImageResource(DrawableIds.signal_connected);
						connected = true;
						Log.d(LOG_TAG, "connected");
						break;
					case 1:
						signalIcon.setImageResource(DrawableIds.signal_disconnected);
						connected = false;
						Log.d(LOG_TAG, "disconnected");
						break;
					case 2:
						String message = (String) msg.obj;
						Log.d(LOG_TAG, "message: " + message);
						// Only text mentioning CLOUD_REGISTER_RESULT is parsed; when
						// options.parsed is false nothing is shown.
						if (!TextUtils.isEmpty(message) && message.contains("CLOUD_REGISTER_RESULT")) {
							ConnectionOptions options = ProtocolMessages.parseCloudRegisterResult(message);
							if (options.parsed) {
								// The succeeded flag picks the success text; otherwise the failure
								// text is shown followed by options.description.
								if (options.succeeded)
									showMessageDialog(getString(TextIds.cloud_register_succeeded), false, dialogListener);
								else {
									showMessageDialog(getString(TextIds.cloud_register_failed) + options.description, false, dialogListener);
								}
							}
						}
						break;
					case -51:
						// address learning finished, the result is in obj
						stopLearnerThread();
						// The learner is stopped and joined before the progress dialog is closed,
						// so no further learner messages are expected after this.
						dismissProgressDialog();
						// A null result means learning ended without a name and is handled the
						// same way as code -50.
						String factoryCommonName = (String) msg.obj;
						if (factoryCommonName != null) {
							// ProtocolMessages turns the name into a WebSocket URL. If that URL
							// fails URI parsing, the exception is swallowed, no thread starts and
							// no dialog appears.
							serverUrl = ProtocolMessages.buildWebSocketUrl(factoryCommonName);
							try {
								startKeepConnectThread(new URI(serverUrl));
							} catch (URISyntaxException e) {
							}
						} else {
							showMessageDialog(getString(TextIds.address_not_learned_message), false, dialogListener);
						}
						break;
					case -50:
						// address learning failed
						stopLearnerThread();
						dismissProgressDialog();
						// Confirming this error still advances the flow through dialogListener.
						showMessageDialog(getString(TextIds.address_not_learned_message), false, dialogListener);
						break;
					}
				}
			});
		}
	}

}
