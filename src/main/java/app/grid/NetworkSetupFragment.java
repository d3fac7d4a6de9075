/*
 * A screen offering four ways to start registration: Wifi, Bluetooth, Nfc and Qr. Each way opens
 * SeamlessRegisterActivity with a "ConnectionType" extra. It also tracks the connected Wi-Fi
 * network. A connectivity broadcast receiver, registered in onViewCreated and unregistered in
 * onDestroy, calls refresh on every change. refresh finishes the host activity when seamless
 * registration is off. Otherwise it hides unsupported options and checks the current SSID. When
 * that SSID is found among the Wi-Fi scan results, it stores the SSID and IP address in
 * preferences. The ssid field carries the value from updateApnStatus to updateWifiStatus.
 */
package app.grid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.AnimIds;
import app.res.IdIds;
import app.res.TextIds;
import app.apps.AppState;
import app.util.NfcUtils;
import app.wifi.WifiUtils;
import appcontext.AppContext;
import app.bluetooth.BluetoothHelper;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.devicestatus.DeviceStatusManager;
import com.torlezo.android.managers.devicestatus.IDeviceStatusManager;
import com.torlezo.android.modiverse.seamless_registration.SeamlessRegisterActivity;
import app.dialog.DialogListener;

import java.util.List;

public class NetworkSetupFragment extends RefreshableFragment implements OnClickListener {

	private static final String			TAG	= NetworkSetupFragment.class.toString();
	private View						wifiOption;
	private View						bluetoothOption;
	private View						nfcOption;
	private View						qrOption;
	private View						disconnectedView;
	private View						connectedView;
	private TextView					statusText;
	/**
	 * Obtained in onCreateView. Until then it is null, and updateApnStatus does nothing and
	 * returns false.
	 */
	private IDeviceStatusManager		deviceStatusManager;
	/**
	 * At most one NFC prompt is kept; showNfcPrompt dismisses the previous one before creating
	 * another.
	 */
	private ConfirmDialogFragment2		confirmDialog;
	private View						rootView;
	/**
	 * Set by updateApnStatus and read by updateWifiStatus. If the lookup throws, the value from
	 * the previous call is kept.
	 */
	private String						ssid;

	public NetworkSetupFragment() {
	}

	@Override
	public void onClick(final View view) {
		// Every branch that reaches putExtra assigns the intent; all other branches return first.
		Intent intent;
		String configurationType = null;
		if (view.equals(wifiOption)) {
			intent = new Intent(AppState.getUserConfig(), SeamlessRegisterActivity.class);
			configurationType = "Wifi";
		} else if (view.equals(bluetoothOption)) {
			// With Bluetooth unavailable the click is ignored; updateOptionVisibility also hides
			// this option in that case.
			if (!BluetoothHelper.isBluetoothAvailable()) {
				return;
			}
			intent = new Intent(AppState.getUserConfig(), SeamlessRegisterActivity.class);
			configurationType = "Bluetooth";
		} else if (view.equals(nfcOption)) {
			// Starting NFC registration needs both an adapter and NFC turned on. When this check
			// fails, the prompt appears only if isNfcEnabled reports false. Either way, no
			// activity starts.
			if (NfcUtils.hasNfcAdapter(AppContext.getContext()) && NfcUtils.isNfcEnabled(AppContext.getContext())) {
				intent = new Intent(AppState.getUserConfig(), SeamlessRegisterActivity.class);
				configurationType = "Nfc";
			} else {
				if (!NfcUtils.isNfcEnabled(AppContext.getContext())) {
					showNfcPrompt();
				}
				return;
			}
		} else if (view.equals(qrOption)) {
			intent = new Intent(AppState.getUserConfig(), SeamlessRegisterActivity.class);
			configurationType = "Qr";
		} else {
			return;
		}
		// The extra holds one of the four labels set above: "Wifi", "Bluetooth", "Nfc" or "Qr".
		intent.putExtra("ConnectionType", configurationType);
		startActivity(intent);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(AnimIds.networkSetupFragment, container, false);
		wifiOption = rootView.findViewById(IdIds.wifiOption);
		bluetoothOption = rootView.findViewById(IdIds.bluetoothOption);
		nfcOption = rootView.findViewById(IdIds.nfcOption);
		qrOption = rootView.findViewById(IdIds.qrOption);
		connectedView = rootView.findViewById(IdIds.connectedLayout);
		disconnectedView = rootView.findViewById(IdIds.disconnectedLayout);
		statusText = (TextView) rootView.findViewById(IdIds.statusText);
		wifiOption.setOnClickListener(this);
		bluetoothOption.setOnClickListener(this);
		nfcOption.setOnClickListener(this);
		qrOption.setOnClickListener(this);
		// Fetched here, so any refresh that arrives before the view exists finds it null and skips
		// the status update.
		deviceStatusManager = DeviceStatusManager.getInterface(AppContext.getContext());
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onViewCreated. unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, and the helper catches
		// it.
		unregisterConnectivityReceiver();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registering only after the views exist means the refresh started by a broadcast finds
		// the status views already bound.
		registerConnectivityReceiver();
	}

	@Override
	public void refresh() {
		// When seamless registration is off, the activity returned by AppState.getUserConfig() is
		// finished instead of updating the screen.
		if (!AppState.getSeamlessRegistrationIsEnabled()) {
			AppState.getUserConfig().finish();
		} else {
			updateOptionVisibility();
			// Preferences are written only when updateApnStatus returns true. That happens when
			// the SSID is non-empty, does not start with "WIRELESS_", and is found in the scan
			// results.
			if (updateApnStatus()) {
				saveSsidToPreferences();
			}
		}
	}

	/**
	 * Runs the changes on the UI thread of AppState.getUserConfig(); nothing happens when that is
	 * null. Options are only ever hidden here, never shown again.
	 */
	public void updateOptionVisibility() {
		if (AppState.getUserConfig() != null) {
			AppState.getUserConfig().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!BluetoothHelper.isBluetoothAvailable()) {
						bluetoothOption.setVisibility(View.GONE);
					}
					if (!NfcUtils.hasNfcAdapter(AppContext.getContext())) {
						nfcOption.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Returns true only when updateWifiStatus finds the SSID. It returns false when the manager or
	 * any status view is still null.
	 */
	private boolean updateApnStatus() {
		Log.d(TAG, "controlConnectedAp");
		boolean status = false;
		if (deviceStatusManager != null && disconnectedView != null && connectedView != null && statusText != null) {
			try {
				// An AfexException is swallowed, so ssid keeps its earlier value.
				ssid = deviceStatusManager.getCurrentWifiApnSsid();
			} catch (final AfexException e) {
			}
			// There are three cases. An empty SSID gives "not connected". An SSID such as
			// "WIRELESS_A1" shows the seamless-SSID message and returns false. Any other SSID is
			// looked up in the scan results.
			if (TextUtils.isEmpty(ssid)) {
				disconnectedView.setVisibility(View.VISIBLE);
				connectedView.setVisibility(View.GONE);
				statusText.setText(TextIds.wifiNotConnected);
				return false;
			} else if (ssid.startsWith("WIRELESS_")) {
				disconnectedView.setVisibility(View.VISIBLE);
				connectedView.setVisibility(View.GONE);
				statusText.setText(TextIds.seamlessSsidConnected);
				return false;
			} else {
				status = updateWifiStatus();
			}
		}
		return status;
	}

	/**
	 * Connected means the current SSID appears, by exact equals, in the last Wi-Fi scan results. A
	 * null result list counts as not found. Only a match shows the connected view.
	 */
	private boolean updateWifiStatus() {
		Log.d(TAG, "controlConnectedAPSecurityType");
		final WifiManager wifiApAndConfigState = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
		boolean isConnected = false;
		final List<ScanResult> scanResult = wifiApAndConfigState.getScanResults();
		if (scanResult != null) {
			for (final ScanResult result : scanResult) {
				// ssid is non-empty here, because updateApnStatus checks it before calling. The
				// loop does not stop at a match; any one match sets the flag.
				if (result.SSID.equals(ssid)) {
					isConnected = true;
				}
			}
		}
		if (!isConnected) {
			disconnectedView.setVisibility(View.VISIBLE);
			connectedView.setVisibility(View.GONE);
			statusText.setText(TextIds.accessPointNotFound);
		} else {
			disconnectedView.setVisibility(View.GONE);
			connectedView.setVisibility(View.VISIBLE);
		}
		return isConnected;
	}

	/**
	 * The prompt has its cancel button shown. OK opens the wireless settings screen, and both
	 * buttons dismiss the prompt.
	 */
	private void showNfcPrompt() {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
		confirmDialog = ConfirmDialogFragment2.newInstance();
		confirmDialog.setCancelable(true);
		confirmDialog.setCancelButtonVisibility(View.VISIBLE);
		confirmDialog.setMessage(getString(TextIds.nfcDisabledMessage));
		confirmDialog.setListener(new DialogListener() {
			@Override
			public void onConfirm() {
				NfcUtils.openWirelessSettings(AppContext.getContext());
				confirmDialog.dismiss();
			}

			@Override
			public void onCancel() {
				confirmDialog.dismiss();
			}
		});
		// TAG is also used as the fragment tag for the prompt.
		confirmDialog.show(getFragmentManager(), TAG);
	}

	private void registerConnectivityReceiver() {
		if (AppState.getUserConfig() != null) {
			try {
				// CONNECTIVITY_ACTION broadcasts go to connectivityReceiver, which calls refresh.
				// The registration is skipped when AppState.getUserConfig() is null.
				AppState.getUserConfig().registerReceiver(connectivityReceiver,
						new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			} catch (final IllegalArgumentException e) {
			}
		}
	}

	private void unregisterConnectivityReceiver() {
		if (AppState.getUserConfig() != null) {
			try {
				AppState.getUserConfig().unregisterReceiver(connectivityReceiver);
			} catch (final IllegalArgumentException e) {
			}
		}
	}

	/**
	 * Queries the SSID again rather than reusing the field. If that query throws, "" is stored
	 * under "ConfigureSSID". commit writes the "SeamlessPref" preferences synchronously.
	 */
	private void saveSsidToPreferences() {
		Log.d(TAG, "saveSsidKeyToPreferences");
		final SharedPreferences settings = AppState.getUserConfig().getSharedPreferences("SeamlessPref", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		try {
			editor.putString("ConfigureSSID", deviceStatusManager.getCurrentWifiApnSsid());
		} catch (final AfexException e) {
			editor.putString("ConfigureSSID", "");
		}
		editor.putString("ConfigurePreviousIp", WifiUtils.getIpAddress(AppContext.getContext()));
		editor.commit();
	}

	/**
	 * Each connectivity change reruns the whole refresh, including the possible preference write.
	 */
	private BroadcastReceiver	connectivityReceiver	= new BroadcastReceiver() {
															@Override
															public void onReceive(final Context context, final Intent intent) {
																refresh();
															}
														};
}
