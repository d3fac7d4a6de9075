package com.torlezo.android.contentstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

import app.callback.BooleanCallback;
import app.state.R;
import app.state.SharedState;
import contentstore.util.ContentStoreManager;

/**
 * The content store's launcher: waits until ContentStoreManager reports READY (app key, bind,
 * session and main categories), then opens the ContentStore; after timeoutMillis it shows a retry
 * button.
 */
public class StartupActivity extends Activity implements View.OnClickListener, BooleanCallback {
	private Timer timer;
	private final long timeoutMillis = 10000;
	private ProgressBar progressBar;
	private Button startButton;
	private LinearLayout contentLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup);
		// Asks for the mode service to start before waiting on the manager.
		sendBroadcast(new Intent("com.torlezo.android.modiverse.START_MODE_SERVICE"));

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		startButton = (Button) findViewById(R.id.startupButton);
		startButton.setOnClickListener(this);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

		// ContentStoreManager reads the startup activity when it is first created
		SharedState.setStartupActivity(this);

		// The timer starts before the manager, so a READY reported at once still finds the timer
		// and cancels it.
		startTimer(timeoutMillis);
		ContentStoreManager.getInstance().setStateCallback(this);
		ContentStoreManager.getInstance().start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelTimer();
		ContentStoreManager.getInstance().stop();
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void startTimer(long timeout) {
		cancelTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Runs on the timer thread. The manager is stopped and the retry button shown, and
				// the button starts both again.
				cancelTimer();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						contentLayout.setVisibility(View.VISIBLE);
					}
				});
				ContentStoreManager.getInstance().stop();
			}
		}, timeout);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(startButton)) {
			ContentStoreManager.getInstance().start();
			startTimer(timeoutMillis);
			progressBar.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStateChanged(boolean ready) {
		// Not-ready reports are ignored; only the timer ends a wait that fails.
		if (!ready) {
			return;
		}
		cancelTimer();
		ContentStoreManager.getInstance().stop();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				startActivity(new Intent(StartupActivity.this, ContentStore.class));
				finish();
			}
		});
	}
}
