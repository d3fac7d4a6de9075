/*
 * Blocks work whose required network type is CONNECTED until the shared network-state tracker
 * reports a usable connection.
 */
package app.constraints;

import core.NetworkType;

import android.content.Context;
import android.os.Build;

import connectivity.NetworkState;

import trackers.Trackers;

import model.WorkSpec;

import executor.TaskExecutor;

public class NetworkConnectedController extends ConstraintController<NetworkState> {

    public NetworkConnectedController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    boolean isConstrained(NetworkState state) {
        // From API 26 on, a connection counts only if it is also validated, so a network that is
        // connected but not validated keeps the work blocked.
        if (Build.VERSION.SDK_INT >= 26) {
            return !state.isConnected() || !state.isValidated();
        } else {
            // Below API 26 only the connection state is checked.
            return !state.isConnected();
        }
    }
}
