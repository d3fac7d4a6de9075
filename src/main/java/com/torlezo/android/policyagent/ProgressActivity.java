/*
 * Shows a non-cancelable progress dialog whose title and message come from the launching intent's
 * "title" and "message" extras, and finishes itself when the intent carries "destroy". The static
 * instance is set in onResume and onNewIntent and cleared in onPause and onDestroy. That lets
 * other code reach the resumed activity through getInstance and call updateMessage.
 */
package com.torlezo.android.policyagent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class ProgressActivity extends Activity {

	private static ProgressActivity instance;

	private static final String TAG = ProgressActivity.class.getSimpleName()
			+ "====>";

	private ProgressDialog progressDialog;

	public static ProgressActivity getInstance() {
		return instance;
	}

	public static void setInstance(final ProgressActivity instance) {
		ProgressActivity.instance = instance;
	}

	/**
	 * Posts the change to the UI thread. The null check runs there because onPause or onDestroy
	 * may clear the dialog before the runnable executes.
	 */
	public void updateMessage(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "text updated" + message);

				if (progressDialog != null) {
					progressDialog.setMessage(message);
				}
			}

		});
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		setInstance(null);
		if (progressDialog != null) {
			// An exception from dismiss is swallowed so that the field is still cleared.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the new extras the ones onResume reads when it next builds the dialog.
		setIntent(intent);

		setInstance(this);
		if (intent.hasExtra("destroy")) {
			Log.d(TAG, "destroying on new intent");
			finish();
		} else {
			final String message = intent.getStringExtra("message");

			if (progressDialog != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "text updated" + message);

						progressDialog.setMessage(message);
					}
				});
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		setInstance(null);
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		setInstance(this);
		Intent i = getIntent();
		if (i.hasExtra("destroy")) {
			Log.d(TAG, "destroying on onResume");
			finish();
		} else {
			try {
				// The two false arguments make the dialog non-indeterminate and not cancelable. If
				// show throws, the failure is only logged and progressDialog is not assigned, a
				// case updateMessage tolerates.
				progressDialog = ProgressDialog.show(this,
						i.getStringExtra("title"),
						i.getStringExtra("message"), false, false);
			} catch (Exception e) {
				if(e.getMessage()!=null)
					Log.d(TAG, e.getMessage());
				else
					Log.d(TAG, "exception on progress dialog");
				
			}

		}

	}
}
