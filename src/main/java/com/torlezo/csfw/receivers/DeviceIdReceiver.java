package com.torlezo.csfw.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.monitor.ConfigStore;

public class DeviceIdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Result data can only be returned on an ordered broadcast, so plain sends are ignored.
        if(isOrderedBroadcast()){
            setResultData(ConfigStore.getInstance(context).getDeviceId());
        }
    }
}
