/*
 * A StorageAccessRequest for sourceId is sent only while the network is connected, but the
 * 22-second timeout starts either way, so an offline call ends in message 1. The response listener
 * and the timer task race on timeoutTimer: whichever runs first clears it, and the other then
 * sends nothing.
 */
package agent.token;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.intent2.IntentHandler;
import app.request.DeviceRequest;
import cloud.evtavia.StorageAccessRequest;
import app.net.NetworkUtils2;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Requests a token and url and reports them to the handler:
 * message 0 carries them, message 1 signals a failure or timeout.
 */
public class TokenFetcher {

	private static final String TAG = "a";
	private String token;
	private String url;
	private Timer timeoutTimer;
	private Handler handler;
	private Context context;
	private String sourceId;
	
	public TokenFetcher(Context context, Handler handler, String sourceId) {
		this.context = context;
		this.handler = handler;
		this.sourceId = sourceId;
	}

	private IntentHandler responseListener = new IntentHandler() {
		@Override
		public void handleIntent(Intent aIntent) {

			try {
				// A missing message, token or url throws here and is reported as message 1.
				JSONObject json = new JSONObject(aIntent.getStringExtra("message"));
				token = json.getString("token");
				url = json.getString("url");

				// Delivery requires a pending timeout; after a timeout, a late response still
				// updates the fields but sends nothing.
				if (handler != null && timeoutTimer != null) {
					timeoutTimer.cancel();
					timeoutTimer = null;
					Bundle b = new Bundle();
					b.putString("token", token);
					b.putString("url", url);
					Message msg = Message.obtain();
					msg.setData(b);
					msg.what = 0;
					handler.sendMessage(msg);
				}
			} catch ( Exception e ) {
				Log.e(TAG, e.getMessage());
				if (handler != null && timeoutTimer != null) {
					timeoutTimer.cancel();
					timeoutTimer = null;
					handler.sendEmptyMessage(1);
				}
			}

		}
	};
	
	public void requestToken() {
		
		DeviceRequest request = new StorageAccessRequest(context, sourceId);
		request.setCallback(responseListener);

		if (NetworkUtils2.isNetworkConnected(context)) {
			request.sendResponse();
		}

		// The timer is started after the request is sent.
		startTimeout(22 * 1000);
	}

	/**
	 * Any earlier timer is cancelled first, so only the latest request can time out.
	 */
	synchronized void startTimeout(long timeoutTime) {
		if(timeoutTimer != null){
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if(timeoutTimer == null) {
			timeoutTimer = new Timer();
			timeoutTimer.schedule( new TimerTask() {
				@Override
				public void run() {
					// Clearing the field marks the request finished, so a late response is
					// ignored.
					timeoutTimer.cancel();
					timeoutTimer = null;

					if( handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					}

					Log.w(TAG, "url and token timeout");
				}
			}, timeoutTime);
		}
	}

}
