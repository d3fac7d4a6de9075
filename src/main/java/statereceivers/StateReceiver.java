package statereceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.status.ConnectionState;
import app.status.StatusNotifier;

/**
 * Shows the connection state that CONNECTION_CHANGED carries on the status notifier.
 */
public class StateReceiver extends BroadcastReceiver {

    /**
     * This stored context is used, not the one onReceive gets.
     */
    private final Context context;

    public StateReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        // new_state carries a ConnectionState ordinal. A broadcast without it is ignored.
        if (intent.hasExtra("new_state")) {
            int state = intent.getIntExtra("new_state", ConnectionState.DISCONNECTED.ordinal());
            StatusNotifier.getInstance(context).setConnectionState(ConnectionState.values()[state]);
        }
    }
}
