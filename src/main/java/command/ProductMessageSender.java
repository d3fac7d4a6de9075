/*
 * Stores a product message from a push command in private preferences and forwards the command to
 * permission-holding receivers as an ordered broadcast, reporting the outcome from the final
 * result.
 */
package command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.result.ResultCode;
import cloud.evtavia.InsertDeviceResponse;

public class ProductMessageSender {

    private static final String TAG = "c";
    private Context context;
    private Intent intent;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public ProductMessageSender(Context ctx, Intent intent2) {
        this.intent = intent2;
        this.context = ctx;

        prefs = context.getSharedPreferences("PUSH_PRODUCT_MESSAGES", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void send() {
        System.gc();
        String msgId = intent.getStringExtra("msgId");
        // commit writes synchronously, so the message is stored under its id before the broadcast,
        // and the forwarded intent no longer carries the text.
        editor.putString(msgId, intent.getStringExtra("message")).commit();
        intent.removeExtra("message");

        // Only receivers holding the named permission get the broadcast; resultReceiver runs once
        // after all of them.
        context.sendOrderedBroadcast(intent, "com.torlezo.android.permission.CLOUD2SWITCH", resultReceiver, null, 0, null, null);
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            InsertDeviceResponse response = new InsertDeviceResponse(context, intent);
            ResultCode resultCode;

            // No result data means FAIL, "broadcast_received_ok" means SUCCESS, and any other
            // value sends no response at all.
            if (this.getResultData() == null) {
                Log.d(TAG, "message did not received by switch");
                resultCode = ResultCode.FAIL;
            } else if (this.getResultData().equals("broadcast_received_ok")) {
                Log.d(TAG, "message received by switch");
                resultCode = ResultCode.SUCCESS;
            } else
                return;

            response.deliverResponse(resultCode.getValue());
        };
    };

}
