/*
 * Blocks work whose required network type is NOT_ROAMING until the shared network-state tracker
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

public class NetworkNotRoamingController extends ConstraintController<NetworkState> {

    private static final String TAG = Logger.prefixedTagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    boolean isConstrained(NetworkState state) {
        // Below API 24 roaming is not checked, so any connection unblocks the work, and a debug
        // line is logged on each call.
        if (Build.VERSION.SDK_INT < 24) {
            Logger.get().debug(TAG,
                    "Not-roaming network constraint is not supported before API 24, " +
                            "only checking for connected state.");
            return !state.isConnected();
        }
        // From API 24 on, the work stays blocked while disconnected or while the network is
        // roaming.
        return !state.isConnected() || !state.isNotRoaming();

    }
}
