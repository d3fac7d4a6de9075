/*
 * Shows the OTA settings screen, where a preference fragment lets the user ask for an update
 * check. A click registers the fragment with OtaAgentService as the listener for the check result,
 * broadcasts a check request and starts a 22-second timeout. A positive result, or a service state
 * showing an update already under way, opens OtaInfoActivity and closes this screen. The
 * updateInProgress flag blocks repeat checks until a result arrives, the timeout fires or the
 * fragment is destroyed.
 */
package com.torlezo.otaagent;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import appcontext.AppContext;

import ota.IdResIds;
import ota.LayoutResIds;
import ota.StringResIds;
import ota.XmlResIds;

import listeners.OtaStateListener;
import listeners.OtaUpdateListener;

import java.util.Timer;
import java.util.TimerTask;

public class OtaSettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIds.otaSettings);
		// On recreation the fragment manager restores the fragment itself, so adding another one
		// here would stack duplicates.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(IdResIds.settingsContainer, new SettingsFragment()).commit();
		}
	}

	public static class SettingsFragment extends PreferenceFragmentCompat implements OtaUpdateListener, OtaStateListener {

		public Preference updatePreference;
		/**
		 * Holds the fragment itself because, inside the anonymous click listener, this refers to
		 * the listener and not the fragment.
		 */
		private SettingsFragment updateListener;
		private boolean updateInProgress = false;
		private Timer timeoutTimer;
		private Intent infoIntent;

		@Override
		public void onUpdateResult(boolean result) {
			Log.d("OtaAgentService", "onUpdateResult: " + result);
			// The check state is cleared and the listener unregistered before acting, so a late
			// timeout or a second result finds nothing pending.
			updateInProgress = false;
			OtaAgentService.setCheckResultListener(null);
			cancelTimer();
			if (result) {
				startActivity(infoIntent);
				getActivity().finish();
			} else {
				Toast.makeText(AppContext.getContext(), getString(StringResIds.messageNoUpdate), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onOtaStateChanged(final String state) {
			// These states mean an update is downloading, applying or waiting for the user, and
			// any other state leaves the screen open.
			if (state.equals("OTA_STATE_APPLY_UPDATE_IN_PROGRESS")
					|| state.equals("OTA_STATE_BATTERY_LOW_FOR_UPDATE")
					|| state.equals("DOWNLOAD_IN_PROGRESS")
					|| state.equals("DOWNLOAD_PAUSED")
					|| state.equals("DOWNLOAD_PENDING")
					|| state.equals("OTA_STATE_WAITING_USER_FOR_DOWNLOAD")
					|| state.equals("OTA_STATE_WAITING_USER_FOR_APPLY")) {
				startActivity(infoIntent);
				getActivity().finish();
			}
		}

		public void cancelTimer() {
			if (timeoutTimer != null) {
				timeoutTimer.cancel();
				timeoutTimer = null;
			}
		}

		public void startTimeout() {
			// Cancelling first ensures only one timeout is ever pending.
			cancelTimer();
			timeoutTimer = new Timer();
			timeoutTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					OtaAgentService.setCheckResultListener(null);
					updateInProgress = false;
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(AppContext.getContext(), getString(StringResIds.messageCheckTimeout),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}, 22000L);

		}

		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			setPreferencesFromResource(XmlResIds.otaPreferences, rootKey);

			updatePreference = getPreferenceManager().findPreference(getString(StringResIds.keyCheckUpdate));
			updateListener = this;
			if (updatePreference != null) {
				updatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Clicks made while a check is pending are consumed without sending
						// another broadcast.
						if (updateInProgress == false) {
							updateInProgress = true;
							// The listener is registered before the broadcast is sent, so a fast
							// reply is not missed.
							OtaAgentService.setCheckResultListener(updateListener);
							startTimeout();
							Toast.makeText(AppContext.getContext(), getString(StringResIds.messageCheckingUpdate),
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent("com.torlezo.android.CHECKOSUPDATE");
							AppContext.getContext().sendBroadcast(intent);
						}
						return true;
					}
				});
			}
			infoIntent = new Intent(getActivity(), OtaInfoActivity.class);

			// The current state is checked once before subscribing, so an update already in
			// progress redirects at once.
			onOtaStateChanged(OtaAgentService.getOtaState());
			OtaAgentService.setStateListener(this);

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// The timer and the service listeners are cleared so that neither the timeout task nor
			// the service calls back into a destroyed fragment.
			cancelTimer();
			OtaAgentService.setCheckResultListener(null);
			updateInProgress = false;
			OtaAgentService.setStateListener(null);
		}
	}
}
