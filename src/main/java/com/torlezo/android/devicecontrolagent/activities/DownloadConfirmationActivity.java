/*
 * Shows a yes/no dialog as soon as the activity starts and reports the choice through setResult.
 * The positive button returns the launching intent with extra "arg2" set to "false" and RESULT_OK,
 * and the negative button returns result code 1 with an empty intent.
 */
package com.torlezo.android.devicecontrolagent.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import app.strings.ThemeIds;

/* Bridge Activity that shows a confirmation dialog for a download request.
 */
public class DownloadConfirmationActivity extends Activity {
	
	private Intent pendingIntent; 
	
	public void showConfirmationDialog() {
		
		// instantiate alert dialog box
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		Context ctx = getApplicationContext();
		
		// With setCancelable(false), back presses and outside taps cannot close the dialog, so the
		// activity finishes only through one of the two buttons.
		alert.setTitle(null).setMessage(ctx.getResources().getString(ThemeIds.MESSAGE)).setCancelable(false)
		// positive button
		.setPositiveButton(getResources().getString(ThemeIds.POSITIVE_BUTTON), 
				
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						pendingIntent.putExtra("arg2", "false");
						setResult(RESULT_OK, pendingIntent);
						
						dialog.cancel();
						finish();
					}
				})
		
		// negative button
		.setNegativeButton(getResources().getString(ThemeIds.NEGATIVE_BUTTON),
				
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent i=new Intent();
						// Result code 1 equals Activity.RESULT_FIRST_USER, distinct from RESULT_OK
						// (-1) and RESULT_CANCELED (0).
						setResult(1,i);
						dialog.cancel();
						finish();
					}
				});
		
		AlertDialog alertDialog = alert.create();
		
		alertDialog.show();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Stored before the dialog is shown because the positive listener writes into this intent.
		pendingIntent = getIntent();
		
		showConfirmationDialog();
		
	}

}
