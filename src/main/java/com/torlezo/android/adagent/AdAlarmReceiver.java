package com.torlezo.android.adagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdAlarmReceiver extends BroadcastReceiver {

    private final String tag = AdAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(this.tag, "Ad alarm receiver received");

        if (intent.hasExtra("messageId")) {

            Log.d(this.tag, "MessageId: " + intent.getStringExtra("messageId"));
            AdAgentService.showAd(intent.getStringExtra("messageId"));

        } else {

            Log.d(this.tag, "Not contains messageId");

        }
    }
}
