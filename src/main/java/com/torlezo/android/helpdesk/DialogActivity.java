package com.torlezo.android.helpdesk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.helpdesk.HelpDeskState;

/** Shows a help-desk message (extra "message") in a dialog; OK closes it. */
public class DialogActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so the help desk can reach the open dialog; onDestroy clears it so a finished
        // activity is not kept.
        HelpDeskState.setDialogActivity(this);
        // Because the dialog is not cancelable, Back and outside touches do not close it; only OK
        // finishes the activity.
        new AlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra("message"))
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HelpDeskState.setDialogActivity(null);
    }
}
