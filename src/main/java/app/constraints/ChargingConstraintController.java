/*
 * Blocks work that needs the device to be charging, using the value from the shared charging
 * tracker.
 */
package app.constraints;

import android.content.Context;

import trackers.Trackers;

import model.WorkSpec;

import executor.TaskExecutor;

public class ChargingConstraintController extends ConstraintController<Boolean> {

    public ChargingConstraintController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getChargingTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiresCharging();
    }

    @Override
    boolean isConstrained(Boolean isPowerConn) {
        // A tracker value of false means the device is not charging, so this returns true and the
        // work stays blocked.
        return !isPowerConn;
    }
}
