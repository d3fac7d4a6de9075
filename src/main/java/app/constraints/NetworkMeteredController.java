/*
 * Blocks work whose required network type is METERED until the shared network-state tracker
 * reports a suitable connection.
 */
package app.constraints;

import core.Logger;
import core.NetworkType;

import android.content.Context;
import android.os.Build;

import connectivity.NetworkState;

import trackers.Trackers;

import model.WorkSpec;

import executor.TaskExecutor;

public class NetworkMeteredController extends ConstraintController<NetworkState> {

    private static final String TAG = Logger.prefixedTagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    boolean isConstrained(NetworkState state) {
        // Below API 26 the metered flag is not checked, so any connection unblocks the work, and a
        // debug line is logged on each call.
        if (Build.VERSION.SDK_INT < 26) {
            Logger.get().debug(TAG,
                    "Metered network constraint is not supported before API 26, " +
                            "only checking for connected state.");
            return !state.isConnected();
        }
        // From API 26 on, the work stays blocked while disconnected or while the network is
        // unmetered.
        return !state.isConnected() || !state.isMetered();
    }
}
