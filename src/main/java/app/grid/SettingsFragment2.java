/*
 * A settings screen. Buttons send a stop request, open OTA settings, schedule a log upload, open
 * message logs or debug preferences, and request an update check. There are also a mobile-data
 * switch and brightness controls. refresh sets button visibility from AppState, the Afex mode and
 * an SDK check. It attaches the mobile-data and brightness listeners only on the manual-settings
 * path. ModeService is bound when the view is created and unbound when it is destroyed. Results
 * from the service arrive through modeCallback, which closes the progress dialog. The stop request
 * shows a progress dialog and starts a 15-second timer that reports failure if no result comes
 * back first.
 */
package app.grid;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;

import app.syvemex.AfexChecks;
import app.syvemex.AfexModeChecker;
import app.syvemex.AfexVersionChecker;
import app.apps.AppState;
import app.res.AnimIds;
import app.res.IdIds;
import app.res.TextIds;
import appcontext.AppContext;
import callback.IntentListener;
import command.LogUploader;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.telephonyconfig.ITelephonyConfigManager;
import com.torlezo.android.managers.telephonyconfig.TelephonyConfigManager;
import com.torlezo.android.modeagent.services.ModeService;
import com.torlezo.android.modiverse.activities.DebugPreferencesActivity;
import com.torlezo.android.modiverse.activities.MessageLogsActivity;
import com.torlezo.otaagent.OtaSettingsActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SettingsFragment2 extends RefreshableFragment {

	private static final String			TAG					= SettingsFragment2.class.getSimpleName() + "==================>";

	/**
	 * Static, so it is shared by every instance. It becomes true in onServiceConnected, and
	 * unbindModeService runs only while it is true.
	 */
	private static boolean				serviceBound		= false;

	private Button						stopButton;
	private Button						otaButton;
	private Button						registerButton;
	private Button						messageLogsButton;
	private Button						debugButton;
	private Button						checkUpdateButton;
	private View						rootView;
	/**
	 * True between onAttach and onDetach; modeCallback ignores intents while it is false.
	 */
	private boolean						attached			= false;

	private LinearLayout				mobileDataLayout;
	private Switch						mobileDataSwitch;
	private SeekBar						brightnessSeekBar;
	private Switch						brightnessAutoSwitch;
	private ITelephonyConfigManager		telephonyConfig;
	private ConfirmDialogFragment2		messageDialog;
	private ProgressDialogFragment		progressDialog;
	/**
	 * Holds at most one pending stop timeout. Both scheduleTimeout and dismissProgressDialog
	 * cancel it.
	 */
	private Timer						timeoutTimer;

	/**
	 * Null until onServiceConnected and again after a disconnect. The stop and check-update
	 * actions test it before use.
	 */
	private ModeService					modeService;

	/**
	 * On failure the switch is put back. The listener is removed first, so setChecked does not
	 * call this method again. For example, turning data on when setMobileDataEnabled(true) throws
	 * flips the switch back off without calling setMobileDataEnabled(false).
	 */
	private final CompoundButton.OnCheckedChangeListener	mobileDataListener		= new CompoundButton.OnCheckedChangeListener() {
																						@Override
																						public void onCheckedChanged(
																								final CompoundButton buttonView,
																								final boolean isChecked) {
																							try {
																								telephonyConfig = TelephonyConfigManager
																										.getInterface(AppContext.getContext());
																								telephonyConfig.setMobileDataEnabled(isChecked);
																							} catch (final AfexException e) {
																								Log.d(TAG, "setMobileDataEnabled" + e.getMessage());
																								buttonView.setOnCheckedChangeListener(null);
																								buttonView.setChecked(!isChecked);
																								buttonView.setOnCheckedChangeListener(this);
																							}
																						}
																					};
	/**
	 * Turning the switch on sends -1 and leaves the seek bar alone. Turning it off reads the
	 * system brightness, moves the seek bar and sends that value. The catch below also covers a
	 * missing setting from Settings.System.getInt.
	 */
	private final CompoundButton.OnCheckedChangeListener	brightnessAutoListener	= new CompoundButton.OnCheckedChangeListener() {
																						@Override
																						public void onCheckedChanged(
																								final CompoundButton buttonView,
																								final boolean isChecked) {
																							int brightnessValue = 0;
																							try {
																								telephonyConfig = TelephonyConfigManager
																										.getInterface(AppContext.getContext());
																								if (isChecked) {
																									telephonyConfig.setBrightness(-1);
																									return;
																								}
																							} catch (final AfexException e) {
																								Log.d(TAG,
																										"setBrightness Adaptive" + e.getMessage());
																								return;
																							}
																							try {
																								brightnessValue = Settings.System.getInt(AppContext
																										.getContext().getContentResolver(),
																										Settings.System.SCREEN_BRIGHTNESS);
																								// setProgress also fires
																								// brightnessSeekListener.onProgressChanged, which
																								// applies the same value to the window.
																								brightnessSeekBar.setProgress(brightnessValue);
																								telephonyConfig.setBrightness(brightnessValue);
																							} catch (final Exception e) {
																							}
																						}
																					};
	/**
	 * Progress runs from 0 to 255 because of setMax(255), and negative values are clamped to 0.
	 * The window brightness is the fraction progress/255; for example, 128 gives about 0.502. It
	 * fires for programmatic changes too, because the user flag is ignored.
	 */
	private final OnSeekBarChangeListener					brightnessSeekListener	= new OnSeekBarChangeListener() {
																						@Override
																						public void onProgressChanged(
																								final SeekBar seekBar,
																								int progress, final boolean b) {
																							try {
																								telephonyConfig = TelephonyConfigManager
																										.getInterface(AppContext.getContext());
																								if (progress < 0) {
																									progress = 0;
																								}
																								telephonyConfig.setBrightness(progress);
																								final WindowManager.LayoutParams lp = getActivity()
																										.getWindow().getAttributes();
																								lp.screenBrightness = (float) progress / 255;
																								getActivity().getWindow().setAttributes(lp);
																							} catch (final AfexException e) {
																								Log.d(TAG,
																										"setBrightnessLevel" + e.getMessage());
																							}
																						}

																						@Override
																						public void onStartTrackingTouch(
																								final SeekBar seekBar) {
																						}

																						@Override
																						public void onStopTrackingTouch(
																								final SeekBar seekBar) {
																							// A finished drag turns auto brightness off. That
																							// fires brightnessAutoListener with false, which
																							// re-reads the system value.
																							brightnessAutoSwitch.setChecked(false);
																						}
																					};

	public SettingsFragment2() {
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		attached = true;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(AnimIds.settingsFragment, null);

		stopButton = (Button) rootView.findViewById(IdIds.stopButton);
		stopButton.setOnClickListener(buttonListener);

		otaButton = (Button) rootView.findViewById(IdIds.otaButton);
		otaButton.setOnClickListener(buttonListener);

		registerButton = (Button) rootView.findViewById(IdIds.registerButton);
		registerButton.setOnClickListener(buttonListener);

		messageLogsButton = (Button) rootView.findViewById(IdIds.messageLogsButton);
		messageLogsButton.setOnClickListener(buttonListener);

		debugButton = (Button) rootView.findViewById(IdIds.debugButton);
		debugButton.setOnClickListener(buttonListener);

		checkUpdateButton = (Button) rootView.findViewById(IdIds.checkUpdateButton);
		checkUpdateButton.setOnClickListener(buttonListener);

		mobileDataSwitch = (Switch) rootView.findViewById(IdIds.mobileDataSwitch);

		brightnessAutoSwitch = (Switch) rootView.findViewById(IdIds.brightnessAutoSwitch);
		brightnessSeekBar = (SeekBar) rootView.findViewById(IdIds.brightnessSeekBar);
		// 255 matches the range of Settings.System.SCREEN_BRIGHTNESS and the divisor used for the
		// window brightness.
		brightnessSeekBar.setMax(255);

		mobileDataLayout = (LinearLayout) rootView.findViewById(IdIds.mobileDataLayout);
		// Hidden until refresh confirms that manual settings apply on this device.
		mobileDataLayout.setVisibility(View.INVISIBLE);

		final ContentResolver contentResolver = AppContext.getContext().getContentResolver();

		int brightnessValue;
		try {
			brightnessValue = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
			// Set before refresh attaches the seek bar listener, so loading the initial value
			// writes no brightness.
			brightnessSeekBar.setProgress(brightnessValue);
		} catch (final Exception e) {
		}
		try {
			final int brightnessMode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
			// Likewise set before brightnessAutoListener is attached, so loading the current mode
			// sends nothing.
			brightnessAutoSwitch.setChecked(brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} catch (final Exception e) {
		}

		// Runs after the initial values are loaded, so the listeners it attaches are not triggered
		// by them.
		refresh();

		bindModeService();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with bindModeService in onCreateView.
		unbindModeService();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;
	}

	@Override
	public void refresh() {
		if (AppState.getDeveloperModeStatus()) {
			debugButton.setVisibility(View.VISIBLE);
			messageLogsButton.setVisibility(View.VISIBLE);
		} else {
			debugButton.setVisibility(View.GONE);
			messageLogsButton.setVisibility(View.GONE);
		}
		// The OTA button is shown only in Afex mode and when the FOTA management status is
		// non-zero.
		if (AfexChecks.isAfexMode(AppContext.getContext()) && AppState.getFotaManagementStatus() != 0) {
			otaButton.setVisibility(View.VISIBLE);
		} else {
			otaButton.setVisibility(View.GONE);
		}
		// An empty or null mail notification hides the check-update button.
		if (TextUtils.isEmpty(AppState.getMailNotification())) {
			checkUpdateButton.setVisibility(View.GONE);
		} else {
			checkUpdateButton.setVisibility(View.VISIBLE);
		}
		// In "lite" mode none of the block runs. The mobile-data layout stays as it was, and no
		// switch or brightness listeners are attached.
		if (!"lite".equals(AfexModeChecker.getAfexMode(AppContext.getContext()))) {
			if (AppState.getManualSettingsStatus() && isSupportedDevice()) {
				// These defaults apply only if the queries throw. In that case the layout is not
				// made visible, but the listeners below are still attached.
				boolean isMobileDataEnabled = true;
				boolean isMobileBlocked = false;
				boolean isMobileStateChangeBlocked = false;
				try {
					telephonyConfig = TelephonyConfigManager.getInterface(AppContext.getContext());
					isMobileDataEnabled = telephonyConfig.isMobileDataEnabled();
					isMobileBlocked = telephonyConfig.isMobileDataBlocked();
					// The state-change block is queried only when the mode is not "safex";
					// otherwise it stays false.
					if (!"safex".equals(AfexModeChecker.getAfexMode(AppContext.getContext()))) {
						isMobileStateChangeBlocked = telephonyConfig.isMobileDataStateChangeBlocked();
					}

					mobileDataLayout.setVisibility(View.VISIBLE);
					mobileDataSwitch.setChecked(isMobileDataEnabled);
					// The switch is clickable only when neither mobile data nor its state change
					// is blocked.
					mobileDataSwitch.setClickable(!isMobileStateChangeBlocked && !isMobileBlocked);
				} catch (final AfexException e) {
					Log.d(TAG, "isMobileDataEnabled" + e.getMessage());
				}
				// On the first refresh the listener is attached after setChecked. On later
				// refreshes it is already attached, so a changed value above also calls
				// setMobileDataEnabled with it.
				mobileDataSwitch.setOnCheckedChangeListener(mobileDataListener);
				brightnessSeekBar.setOnSeekBarChangeListener(brightnessSeekListener);
				brightnessAutoSwitch.setOnCheckedChangeListener(brightnessAutoListener);
			} else {
				mobileDataLayout.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * Delegates to AfexVersionChecker.isAfexSdkAtLeast with the arguments 5 and 21.
	 */
	private boolean isSupportedDevice() {
		if (AfexVersionChecker.isAfexSdkAtLeast(AppContext.getContext(), 5, 21)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Replaces any dialog shown earlier. Every exception is caught, and its message is logged when
	 * it has one. The timeout thread calls this as well.
	 */
	private void showMessageDialog(final String text) {
		try {
			if (this.messageDialog != null) {
				this.messageDialog.dismiss();
				this.messageDialog = null;
			}
			this.messageDialog = ConfirmDialogFragment2.newInstance();
			this.messageDialog.setMessage(text);
			this.messageDialog.show(this.getFragmentManager(), "SettingsFragmentDialog");
		} catch (final Exception e) {
			if (e.getMessage() != null) {
				Log.d(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Returns when detached. Otherwise it replaces any previous progress dialog on the UI thread.
	 * It passes cancelable true, so the back key is not consumed.
	 */
	private void showProgressDialog() {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = ProgressDialogFragment.newInstance(true);
				progressDialog.show(SettingsFragment2.this.getFragmentManager(), "SettingsFragmentDialog");
			}
		});
	}

	/**
	 * Also cancels the timeout, so a result that arrives within 15 seconds stops the failure
	 * message.
	 */
	private void dismissProgressDialog() {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				if (timeoutTimer != null) {
					timeoutTimer.cancel();
					timeoutTimer = null;
				}
			}
		});
	}

	private void bindModeService() {
		final Intent intent = new Intent(getActivity(), ModeService.class);
		// BIND_AUTO_CREATE starts the service if needed. modeService is assigned later, in
		// onServiceConnected.
		getActivity().bindService(intent, modeConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindModeService() {
		// Unbinds only after a connection has been reported.
		if (serviceBound) {
			getActivity().unbindService(modeConnection);
			serviceBound = false;
		}
	}

	/**
	 * Dispatches on the clicked view's id.
	 */
	private final OnClickListener		buttonListener	= new OnClickListener() {
															@Override
															public void onClick(final View v) {
																final int id = v.getId();
																Intent intent;
																 if(id == IdIds.stopButton) {
																	// The stop request needs the kiosk locked, the lock
																	// enabled and a connected service. Otherwise an
																	// operation-failed message is shown and no request
																	// is sent.
																	if (AppState.getKioskLocked() && AppState.getLockEnabled() && modeService != null) {
																		modeService.sendPolicyProfileRequest(false);
																		showProgressDialog();
																		scheduleTimeout();
																	} else {
																		showMessageDialog(getString(TextIds.operationFailed));
																	}
																} else if (id == IdIds.otaButton) {
																	intent = new Intent(AppContext.getContext(), OtaSettingsActivity.class);
																	// NEW_TASK is set because the activity is started
																	// with the application context.
																	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																	startActivity(intent);
																} else if (id == IdIds.registerButton) {
																	if (AppState.getKioskLocked() && AppState.getLockEnabled()) {
																		new LogUploader(getActivity()).scheduleUpload();
																		showMessageDialog(getString(TextIds.logUploadScheduled));
																	}  else {
																		showMessageDialog(getString(TextIds.operationFailed));
																	}
																} else if (id == IdIds.messageLogsButton) {
																	final Intent i = new Intent(getActivity(), MessageLogsActivity.class);
																	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																	getActivity().startActivity(i);
																} else if (id == IdIds.debugButton) {
																	intent = new Intent(AppState.getUserConfig(), DebugPreferencesActivity.class);
																	startActivity(intent);
																} else if (id == IdIds.checkUpdateButton && modeService != null) {
																	modeService.sendConfigureEmail();
																}
															}
														};
	private final ServiceConnection	modeConnection	= new ServiceConnection() {
															@Override
															public void onServiceConnected(final ComponentName className, final IBinder binder) {
																Log.d(TAG, "connected to mode service");
																modeService = ((ModeService.ModeServiceBinder) binder)
																		.getService();
																// The callback is set right after connecting, so
																// results reach modeCallback.
																modeService.setMessageCallback(modeCallback);
																serviceBound = true;
															}

															@Override
															public void onServiceDisconnected(final ComponentName arg) {
																Log.d(TAG, "disconnected from mode service");
																// serviceBound stays true here, so onDestroyView
																// still unbinds.
																modeService = null;
															}
														};
	/**
	 * Every intent first closes the progress dialog and cancels the timeout. Only the
	 * product-update result action is parsed, as JSON taken from the "message" extra. For example,
	 * {"status":"SUCCESSFUL","description":"AlreadyUpToDate"} shows the up-to-date dialog, while
	 * status "FAILED" shows nothing. A missing "description" throws, and the exception is caught
	 * and logged.
	 */
	private final IntentListener	modeCallback	= new IntentListener() {
															@Override
															public void onIntent(final Intent intent) {
																if (!attached) {
																	return;
																}
																dismissProgressDialog();
																final String action = intent.getAction();
																if (action != null && action.equals("com.torlezo.android.CHECKPRODUCTUPDATERESULT")) {
																	final String jsonIntent = intent.getStringExtra("message");
																	try {
																		final JSONObject jobject = new JSONObject(jsonIntent);
																		if (jobject.has("status") && jobject.getString("status")
																				.equals("SUCCESSFUL")) {
																			if (jobject.getString("description")
																					.equals("AlreadyUpToDate")) {
																				showMessageDialog(getString(TextIds.alreadyUpToDate));
																			}
																		}
																	} catch (final Exception e) {
																		if (e.getMessage() != null) {
																			Log.d(TAG, e.getMessage());
																		}
																	}
																}
															}
														};

	/**
	 * Any earlier timer is cancelled first, so only one timeout is ever pending. After 15000 ms
	 * the timer thread closes the progress dialog and shows the operation-failed message.
	 */
	private void scheduleTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}

		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				dismissProgressDialog();
				showMessageDialog(AppContext.getContext().getString(TextIds.operationFailed));
			}
		}, 15000L);
	}
}
