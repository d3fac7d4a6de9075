package com.torlezo.android.policyagent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows an alert dialog whose title and message come from the launching intent; closing the
 * dialog finishes the activity. dismiss() closes the one in front, if any.
 */
public class AlertActivity extends Activity {

	private static AlertActivity instance;

	private AlertDialog alertDialog;

	public static void dismiss() {
		// Copied to a local so that the runnable finishes the activity seen here, even if instance
		// changes before it runs.
		final AlertActivity activity = instance;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			});
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		showAlert(getIntent());
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the alert being shown.
		setIntent(intent);
		showAlert(intent);
	}

	private void showAlert(final Intent intent) {
		// A new intent replaces the alert on screen instead of stacking a second one.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		alertDialog = new AlertDialog.Builder(this)
				.setTitle(intent.getStringExtra("title"))
				.setMessage(intent.getStringExtra("message"))
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Another AlertActivity may already be registered. Only this activity's own entry is
		// cleared.
		if (instance == this) {
			instance = null;
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}
}
