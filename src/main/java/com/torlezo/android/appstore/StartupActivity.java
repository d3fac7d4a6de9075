/*
 * Waits for the backing services before opening the store. onCreate starts the mode and store
 * services, begins ServiceHub readiness checks and arms a 10-second timeout. If ServiceHub reports
 * ready first, the timer and checks stop, AppStore is started and this screen finishes; if the
 * timeout fires first, checking stops and the content with a start button replaces the spinner,
 * and pressing it restarts checks and the timeout.
 */
package com.torlezo.android.appstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import common.ServiceHub;

import com.torlezo.android.appstore.service.AppStoreService;

import java.util.Timer;
import java.util.TimerTask;

import app.storage2.AppContext;
import app.storage2.DrawableRes;
import app.storage2.IdRes;
import app.storage2.LayoutRes;

import listeners.ReadyListener;

public class StartupActivity extends Activity implements View.OnClickListener, ReadyListener{
	private Timer timer;
	/**
	 * Timeout before giving up on readiness, in milliseconds: 10,000 is 10 seconds.
	 */
	private final long timeoutMillis= 10000;
	private ProgressBar progressBar;
	private Button startButton;
	private LinearLayout contentLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.startup);
		sendBroadcast(new Intent("com.torlezo.android.modiverse.START_MODE_SERVICE"));
		startService(new Intent(this, AppStoreService.class));
		getActionBar().setIcon(DrawableRes.ic_icon_actionbar);

		progressBar = (ProgressBar) findViewById(IdRes.progressBar);
		startButton = (Button) findViewById(IdRes.startupButton);
		startButton.setOnClickListener(this);

		contentLayout = (LinearLayout)findViewById(IdRes.contentLayout);
		
		AppContext.setStartupActivity(this);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		startTimer(timeoutMillis);
		ServiceHub.getInstance().startCheck();
		ServiceHub.getInstance().setReadyListener(this);


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ServiceHub.getInstance().stopCheck();
		finish();
	}

	private void cancelTimer(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	private void startTimer(long timeout){
		// Cancelling first leaves at most one pending timeout, so a retry always restarts the full
		// 10 seconds.
		cancelTimer();
		if(timer == null){
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					timer.cancel();
					timer =null;

					// The task runs on the timer's thread, so view changes are posted to the UI
					// thread.
					AppContext.getStartupActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
							contentLayout.setVisibility(View.VISIBLE);
						}
					});

					ServiceHub.getInstance().stopCheck();
				}
			}, timeout);

		}
	}

	@Override
	public void onClick(View v) {
		if(v.equals(startButton)){
			ServiceHub.getInstance().startCheck();
			startTimer(timeoutMillis);

			// Puts the spinner back and hides the retry content while the new check runs.
			AppContext.getStartupActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onReadyChanged(boolean ready) {
		// Not ready only shows the spinner; the timeout stays armed.
		if(!ready){
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
				}
			});
		}else{
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
				}
			});
			// The timer is cancelled before AppStore starts so a late timeout cannot show the
			// retry content.
			cancelTimer();
			ServiceHub.getInstance().stopCheck();

			Intent i = new Intent(this,AppStore.class);
			startActivity(i);
			AppContext.getStartupActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			});
		}

	}

}
