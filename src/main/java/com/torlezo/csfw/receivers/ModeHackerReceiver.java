package com.torlezo.csfw.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;

import app.monitor.ConfigStore;

import appcontext.AppContext;

import storage.MessageStore;

import connection.Connection;

public class ModeHackerReceiver extends BroadcastReceiver {
    private final static String logTag = ModeHackerReceiver.class.getSimpleName() + "==================>";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(isOrderedBroadcast()){
            try {
                if(intent.getAction().equals("com.torlezo.android.modehacker.GET_RECEIVED_MESSAGES")){
                    setResult(100,MessageStore.getMessages(AppContext.getContext(), "CSFW_SHARED_PREF","RCV").toString(),null);
                }else if(intent.getAction().equals("com.torlezo.android.modehacker.GET_SENT_MESSAGES")){
                    setResult(101,MessageStore.getMessages(AppContext.getContext(), "CSFW_SHARED_PREF","SENT").toString(),null);
                }else if(intent.getAction().equals("com.torlezo.android.modehacker.CLEAR_RECEIVED_MESSAGES")){
                    MessageStore.clearMessages(AppContext.getContext(), "CSFW_SHARED_PREF","RCV");
                    setResult(102,"true",null);
                }else if(intent.getAction().equals("com.torlezo.android.modehacker.CLEAR_SENT_MESSAGES")){
                    MessageStore.clearMessages(AppContext.getContext(), "CSFW_SHARED_PREF","SENT");
                    setResult(103,"true",null);
                }else if(intent.getAction().equals("com.torlezo.android.modehacker.CLEAR_ALL_DATA")){
                    ConfigStore configStore = ConfigStore.getInstance(context);

                    boolean isDeviceOwner = AppContext.isDeviceOwner();

                    configStore.setServerAddress(ConfigStore.DEFAULT_SERVER_ADDRESS);
                    configStore.setPassword("csfw2008");
                    configStore.setStatus(0);

                    // no connection yet while the messaging core has not started
                    Connection connection = configStore.getConnection();
                    if(connection != null) connection.stopConnector();
                    setResult(104,String.valueOf(isDeviceOwner),null);
                    if(connection != null) connection.stopConnector();
                }
            } catch (JSONException e) {
                Log.d(logTag, e.getMessage());
            }
        }
    }
}
