/*
 * Shows the screen for a help desk session that has ended. On creation it registers itself with
 * HelpDeskState and resets the shared state to 0. Its start button opens StartIssueActivity and
 * finishes this screen. onDestroy clears the registration.
 */
package com.torlezo.android.helpdesk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import app.helpdesk.HelpDeskState;

public class SessionClosedActivity extends Activity implements View.OnClickListener {
    private static final String TAG = SessionClosedActivity.class.getSimpleName();
    private Button startButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The check on the view matters only if this listener is attached to more than one view;
        // only the start button is attached in onCreate.
        if (v.equals(startButton)) {
            Log.d(TAG, "click start button");
            Intent intent = new Intent(this, StartIssueActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_closed);
        startButton = (Button) findViewById(R.id.button_start);
        getActionBar().setIcon(R.drawable.custom_battery_saver);

        // Every screen in this flow sends this same broadcast when it is created.
        sendBroadcast(new Intent("com.torlezo.android.modiverse.START_MODE_SERVICE"));

        HelpDeskState.setSessionClosedActivity(this);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        startButton.setOnClickListener(this);

        // reset the help desk state
        HelpDeskState.setState(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so HelpDeskState is not left pointing at a
        // destroyed activity.
        HelpDeskState.setSessionClosedActivity(null);
    }
}
