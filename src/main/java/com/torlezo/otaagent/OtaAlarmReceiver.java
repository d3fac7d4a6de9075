package com.torlezo.otaagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class OtaAlarmReceiver extends BroadcastReceiver {

	private final String logTag = OtaAlarmReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(logTag, "Ota alarm receiver received");
		ContextCompat.startForegroundService(context, new Intent(context, OtaAgentService.class));
		OtaAgentService.checkOsUpdate();
	}
}
