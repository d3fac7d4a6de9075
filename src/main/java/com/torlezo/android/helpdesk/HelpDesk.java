package com.torlezo.android.helpdesk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.helpdesk.HelpDeskState;

/** The help desk's first screen (state 0): no open issue; the button opens a new one. */
public class HelpDesk extends Activity implements View.OnClickListener {
    private Button startButton;

    @Override
    public void onClick(View v) {
        if (v.equals(startButton)) {
            // Finishing here keeps Back from returning to the no-issue screen once an issue is
            // being started.
            startActivity(new Intent(this, StartIssueActivity.class));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk);
        startButton = (Button) findViewById(R.id.button_start);
        startButton.setOnClickListener(this);
        getActionBar().setIcon(R.drawable.custom_battery_saver);
        // Registers this screen and records state 0; onDestroy clears the reference only.
        HelpDeskState.setHelpDesk(this);
        HelpDeskState.setState(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HelpDeskState.setHelpDesk(null);
    }
}
