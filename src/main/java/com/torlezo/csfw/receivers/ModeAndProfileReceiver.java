package com.torlezo.csfw.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.status.StatusNotifier;

public class ModeAndProfileReceiver extends BroadcastReceiver {

    private final static String logTag = ModeAndProfileReceiver.class.getSimpleName() + "==================>";
    private static StatusNotifier modeProfileManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        modeProfileManager = StatusNotifier.getInstance(context);

        // getAction() is dereferenced directly, so an intent with no action throws here.
        if (intent.getAction().equals("com.torlezo.android.action.SWITCH_MODE_PROFILE_ACK") || intent.getAction().equals("com.torlezo.android.action.GET_MODE_PROFILE_ACK")) {
            String mode = intent.getStringExtra("MODE_NAME");
            String profile = intent.getStringExtra("PROFILE_NAME");

            Log.d(logTag, "broadcast received =" + intent.getAction() + " mode name=" + mode + " profile name=" + profile);
            // Either extra is null if the sender left it out, and it is passed on as is.
            modeProfileManager.setDetail(mode);
            modeProfileManager.setFooter(profile);

        }
    }
}
