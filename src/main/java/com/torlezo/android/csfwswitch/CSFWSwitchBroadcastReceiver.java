/*
 * Relays requests between a cloud side and an agent within this package. A CLOUD2SWITCH intent is
 * acknowledged, triggers a START_AGENT_SERVICE broadcast and is forwarded with all its extras as
 * SWITCH2AGENT. An AGENT2SWITCH intent has its responseBundle extra unpacked and forwarded as
 * SWITCH2CLOUD. Each forward is an ordered broadcast limited to this package and to holders of the
 * matching permission.
 */
package com.torlezo.android.csfwswitch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CSFWSwitchBroadcastReceiver extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored first because sendStartAgentBroadcast reads this field rather than taking the
        // context as a parameter.
        this.context = context;
        String action = intent.getAction();
        String logTag = "CSFWSwitchBroadcastReceiver ==================>";

        if (action.equals("com.torlezo.android.csfwswitch.action.CLOUD2SWITCH")) {

            // Result data only reaches the sender of an ordered broadcast, so plain broadcasts get
            // no acknowledgement.
            if(isOrderedBroadcast()) {
                setResultData("broadcast_received_ok");
            }

            sendStartAgentBroadcast();

            Intent switchIntent = new Intent("com.torlezo.android.csfwswitch.action.SWITCH2AGENT");
            // Lets the broadcast reach receivers in packages that are in the stopped state.
            switchIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            switchIntent.putExtras(intent);
            switchIntent.setPackage(this.context.getPackageName());

            try {
                this.context.sendOrderedBroadcast(switchIntent,"com.torlezo.android.permission.SWITCH2AGENT");
            } catch (Exception e) {

                // A send failure is logged only when it carries a message, and the receiver
                // returns normally either way.
                if(null != e.getMessage()){
                    Log.d(logTag,e.getMessage());
                }
            }

        } else if(action.equals("com.torlezo.android.csfwswitch.action.AGENT2SWITCH")) {

           Intent switchIntent = new Intent("com.torlezo.android.csfwswitch.action.SWITCH2CLOUD");
           switchIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

           switchIntent.putExtras(intent.getBundleExtra("responseBundle"));
           switchIntent.setPackage(this.context.getPackageName());

           try {
               this.context.sendOrderedBroadcast(switchIntent,"com.torlezo.android.permission.SWITCH2CLOUD");
           } catch (Exception e) {

               if(null != e.getMessage()){
                   Log.d(logTag,e.getMessage());
               }
           }
        }



    }

    private void sendStartAgentBroadcast() {

        final Intent startAgentIntent = new Intent("com.torlezo.android.action.START_AGENT_SERVICE");

        startAgentIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        startAgentIntent.setPackage(context.getPackageName());

        // Unlike the two forwards, this broadcast requires no permission from its receivers.
        context.sendOrderedBroadcast(startAgentIntent,null);

    }
}
