/*
 * Blocks work that needs an unmetered network until the shared network-state tracker reports a
 * connection that is both up and unmetered.
 */
package app.constraints;

import core.NetworkType;

import android.content.Context;
import android.os.Build;

import connectivity.NetworkState;

import trackers.Trackers;

import model.WorkSpec;

import executor.TaskExecutor;

public class NetworkUnmeteredController extends ConstraintController<NetworkState> {

    public NetworkUnmeteredController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        // TEMPORARILY_UNMETERED is matched here only on API 30 and later; below that, such work is
        // not selected by this controller.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED
                || (Build.VERSION.SDK_INT >= 30 && workSpec.constraints.getRequiredNetworkType()
                == NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override
    boolean isConstrained(NetworkState state) {
        // There is no API check here: the work is blocked whenever the network is disconnected or
        // metered.
        return !state.isConnected() || state.isMetered();
    }
}
