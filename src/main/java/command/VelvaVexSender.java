/*
 * Delivers a push message body to every app package registered under the message's app key, as one
 * ordered broadcast each, and reports delivery through one shared result receiver.
 */
package command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import deva.store.AppDataWiper;
import json.JsonException;
import json.JsonObject2;
import app.request.DeviceRequest;
import app.request.DeviceStatesUpdate;
import app.result.ResultCode;
import cloud.evtavia.InsertDeviceResponse;

import java.util.List;

public class VelvaVexSender {

    private static final String TAG = "h9.f";
    private Context context;
    private Intent intent;
    private boolean acknowledged = false;

    public VelvaVexSender(Context context, Intent intent2) {
        this.context = context;
        this.intent = intent2;
    }

    public void broadcast() {
        DeviceRequest params = new DeviceStatesUpdate(context, intent);
        String appKey = null, msg = null;
        try {
            // On a JsonException the values read before it stay set, the rest stay null, and
            // sending continues.
            appKey = ((JsonObject2) params.getParams().get("header")).getString("appKey");
            msg = (String) params.getParams().get("body");
        } catch (JsonException e) {
            Log.d(TAG, e.getMessage());
        }

        AppDataWiper appDataWiper = new AppDataWiper(context);
        List<String> packageNames = appDataWiper.findPackageNamesByAppKey(appKey);

        Log.d(TAG, "appKey: " + appKey);
        Log.d(TAG, "msg: " + msg);

        for (String packageName : packageNames) {

            // The action is the package name plus ".CLOUD2APP", so "a.b" gets "a.b.CLOUD2APP";
            // this local intent shadows the field only inside the loop.
            Intent intent = new Intent(packageName + ".CLOUD2APP");
            intent.putExtra("extra_message", msg);
            intent.putExtra("extra_message_id", params.getMessageId());

            context.sendOrderedBroadcast(intent, null, receiver, null, 0, null, null);
            Log.d(TAG, "packageName: " + packageName);
        }

        Log.d(TAG, "broadcastMessage end");
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent i) {
            // intent here is the outer field, so the response is built from the original command
            // rather than the broadcast.
            InsertDeviceResponse response = new InsertDeviceResponse(c, intent);
            ResultCode resultCode;

            // acknowledged is shared across all broadcasts from this sender: results null, ok,
            // null give FAIL, SUCCESS, then nothing. With no matching packages nothing is sent and
            // no response is delivered.
            if (this.getResultData() == null) {
                Log.d(TAG, "message did not received by trusted app");
                if (acknowledged)
                    return;

                resultCode = ResultCode.FAIL;
            } else if (this.getResultData().equals("broadcast_received_ok")) {
                acknowledged = true;
                Log.d(TAG, "message received by trusted app");
                resultCode = ResultCode.SUCCESS;
            } else
                return;

            response.deliverResponse(resultCode.getValue());
        }
    };

}
