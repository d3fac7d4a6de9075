package com.torlezo.android.modiverse.seamless_login;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.torlezo.android.modiverse.R;

import app.handler.MessageHandler;
import app.setup.SeamlessSetupManager;
import app.setup.SetupStatus;
import config.ModeConfig;
import device.status.SeamlessSessions;

/**
 * The device waits here to be set up by another one (seamless setup, provisioned side): it runs
 * the setup manager and shows each step's status, and the access code that the other device must
 * enter.
 */
public class SeamlessLoginActivity extends ModeConfig implements MessageHandler {

    private SeamlessSetupManager manager;
    private TextView statusText;
    private TextView accessCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seamless_login);
        statusText = (TextView) findViewById(R.id.seamless_status);
        accessCodeText = (TextView) findViewById(R.id.seamless_access_code);
        // Registered in SeamlessSessions; onDestroy clears it only while it still points to this
        // instance.
        SeamlessSessions.setLoginActivity(this);
        manager = new SeamlessSetupManager(getApplicationContext(), this, null);
        manager.start();
    }

    @Override
    protected void onDestroy() {
        // The setup manager is asked to stop whenever this screen is destroyed.
        manager.requestStop();
        if (SeamlessSessions.getLoginActivity() == this) {
            SeamlessSessions.setLoginActivity(null);
        }
        super.onDestroy();
    }

    /** A status of the setup (its code in what, details in obj), from the manager's thread. */
    @Override
    public void handleMessage(final Message message) {
        // what and obj are copied out first, so the posted runnable does not read the Message
        // later.
        final int code = message.what;
        final Object details = message.obj;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A code that matches no SetupStatus leaves the status text as it was.
                for (SetupStatus status : SetupStatus.values()) {
                    if (status.code == code) {
                        // Details, when present, follow the message after one space.
                        statusText.setText(status.entry.getMessage() + (details != null ? " " + details : ""));
                        break;
                    }
                }
                String accessCode = manager.getAccessCode();
                // The access code shows only while the status is clientConnected and the manager
                // has a code. Any other status blanks it.
                accessCodeText.setText(code == SetupStatus.clientConnected.code && accessCode != null ? accessCode : "");
            }
        });
    }
}
