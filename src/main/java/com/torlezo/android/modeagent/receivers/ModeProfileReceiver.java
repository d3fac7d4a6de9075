package com.torlezo.android.modeagent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.apps.AppState;

/**
 * Tells the messaging core's status the mode agent's active policy (MODE_NAME) and profile
 * (PROFILE_NAME): after the policy agent's switch (POLICY_CHANGED, which ModeService registers),
 * which they follow, and when the core asks at boot (GET_MODE_PROFILE_ACK without them).
 */
public class ModeProfileReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String ack = "com.torlezo.android.action.GET_MODE_PROFILE_ACK";
        if ("com.torlezo.android.policyagent.POLICY_CHANGED".equals(intent.getAction())) {
            AppState.setActivePolicy(intent.getStringExtra("policyName"));
            // a profile that is not in the product leaves the product out
            if (intent.hasExtra("profileName")) {
                AppState.setActiveProfile(intent.getStringExtra("profileName"));
            }
            ack = "com.torlezo.android.action.SWITCH_MODE_PROFILE_ACK";
        } else if (intent.hasExtra("MODE_NAME")) {
            // this receiver's own answer
            return;
        }
        context.sendBroadcast(new Intent(ack).putExtra("MODE_NAME", AppState.getActivePolicy())
                .putExtra("PROFILE_NAME", AppState.getActiveProfile()), "com.torlezo.android.permission.SET_GET_MODE_PROFILE");
    }
}
