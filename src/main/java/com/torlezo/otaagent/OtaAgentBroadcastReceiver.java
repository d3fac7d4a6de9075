package com.torlezo.otaagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OtaAgentBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("OtaAgentBroadcastReceiver", "action=" + intent.getAction());
        // The action is only logged. The service is started the same way for every broadcast, and
        // the intent's extras are not passed on.
        Intent otaServiceIntent = new Intent(context, OtaAgentService.class);

        Log.d("OtaAgentBroadcastReceiver", "OtaAgent service starts");
        context.startService(otaServiceIntent);
    }

}
