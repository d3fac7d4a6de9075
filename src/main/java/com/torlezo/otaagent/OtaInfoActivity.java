package com.torlezo.otaagent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import ota.IdResIds;
import ota.LayoutResIds;
import ota.StringResIds;

import appcontext.AppContext;

import listeners.OtaStateListener;

/**
 * Shows the OTA state and one action button. The button's current label decides what a click does.
 */
public class OtaInfoActivity extends Activity implements View.OnClickListener, OtaStateListener {

	private final static String logTag = OtaInfoActivity.class.getSimpleName();
	private OtaAgentService agentService;
	private Button actionButton;
	private boolean bound = false;
	private Activity hostActivity;
	private Intent startDownloadIntent;
	private Intent applyUpdateIntent;
	private TextView statusText;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(logTag, "connected to mode service");
			// Cast the binder to reach the bound service instance
			OtaAgentService.LocalBinder binder = (OtaAgentService.LocalBinder) service;
			agentService = binder.getService();
			bound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.d(logTag, "disconnected from mode service");
			// bound stays true here, so onDestroy still unbinds.
			agentService = null;
		}
	};

	private void bindAgentService() {
		Intent intent = new Intent(this, OtaAgentService.class);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	private void unbindAgentService() {
		if (bound) {
			unbindService(serviceConnection);
			bound = false;
		}
	}

	@Override
	public void onOtaStateChanged(final String state) {
		// Listener calls may come from any thread, so UI changes are posted to the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null or empty state leaves the screen unchanged. Unrecognised states are
				// ignored as well.
				if (TextUtils.isEmpty(state)) {
					return;
				}

				if (state.equals("OTA_STATE_APPLY_UPDATE_IN_PROGRESS")) {
					actionButton.setEnabled(false);
					actionButton.setText(StringResIds.buttonApplyUpdate);
					statusText.setText(StringResIds.statusApplyingUpdate);
				} else if (state.equals("OTA_STATE_ERROR_SIGNATURE_MISMATCH")
						|| state.equals("OTA_STATE_ERROR_VERSION_MISMATCH")) {
					// Mismatch errors and a failed download close the screen after a toast.
					// Success closes it without one.
					Toast.makeText(hostActivity, StringResIds.errorUpdateMismatch,
							Toast.LENGTH_LONG).show();
					finish();
				} else if (state.equals("OTA_STATE_BATTERY_LOW_FOR_UPDATE")) {
					actionButton.setEnabled(false);
					actionButton.setText(StringResIds.buttonApplyUpdate);
					statusText.setText(StringResIds.statusBatteryLow);
				} else if (state.equals("DOWNLOAD_IN_PROGRESS")) {
					actionButton.setEnabled(false);
					actionButton.setText(StringResIds.buttonDownload);
					statusText.setText(StringResIds.statusDownloading);
				} else if (state.equals("DOWNLOAD_PAUSED")
						|| state.equals("DOWNLOAD_PENDING")) {
					actionButton.setEnabled(false);
					actionButton.setText(StringResIds.buttonDownload);
					statusText.setText(StringResIds.statusDownloadPaused);
				} else if (state.equals("OTA_STATE_WAITING_USER_FOR_DOWNLOAD")) {
					actionButton.setEnabled(true);
					actionButton.setText(StringResIds.buttonDownload);
					statusText.setText("");
				} else if (state.equals("OTA_STATE_WAITING_USER_FOR_APPLY")) {
					actionButton.setEnabled(true);
					actionButton.setText(StringResIds.buttonApplyUpdate);
					statusText.setText("");
				} else if (state.equals("DOWNLOAD_FAILED")) {
					Toast.makeText(hostActivity, StringResIds.errorDownloadFailed,
							Toast.LENGTH_LONG).show();
					finish();
				} else if (state.equals("OTA_STATE_SUCCESS")) {
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view.equals(actionButton)) {
			// The click action is picked by comparing the button label with string resources. The
			// labels set in onOtaStateChanged must match these checks.
			if (actionButton.getText().toString().equals(getString(StringResIds.buttonDownload))) {
				ContextCompat.startForegroundService(getApplicationContext(), startDownloadIntent);
			} else if (actionButton.getText().toString().equals(getString(StringResIds.buttonInactive))) {
				Toast.makeText(AppContext.getContext(), getString(StringResIds.messageActionUnavailable), Toast.LENGTH_SHORT).show();
			} else {
				// Any other label, including the apply-update label, asks the service to apply the
				// update.
				ContextCompat.startForegroundService(getApplicationContext(), applyUpdateIntent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIds.otaInfo);
		actionButton = (Button) findViewById(IdResIds.actionButton);
		statusText = (TextView) findViewById(IdResIds.statusText);
		actionButton.setOnClickListener(this);
		hostActivity = this;
		bindAgentService();
		// The current state is applied before registering, so the screen is filled even if no
		// change follows. The action intents are built below, and clicks cannot arrive before
		// onCreate returns on the main thread.
		onOtaStateChanged(OtaAgentService.getOtaState());
		OtaAgentService.setStateListener(this);

		startDownloadIntent = new Intent(this, OtaAgentService.class);
		applyUpdateIntent = new Intent(this, OtaAgentService.class);

		startDownloadIntent.putExtra("actionType",
				"startDownload");
		applyUpdateIntent.putExtra("actionType",
				"applyUpdate");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindAgentService();
		// Clears the static listener so the service no longer calls back into this destroyed
		// activity.
		OtaAgentService.setStateListener(null);
	}
}
