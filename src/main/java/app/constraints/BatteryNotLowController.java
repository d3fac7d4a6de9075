/*
 * Blocks work that needs the battery not to be low, using the value from the shared
 * battery-not-low tracker.
 */
package app.constraints;

import android.content.Context;

import trackers.Trackers;

import model.WorkSpec;

import executor.TaskExecutor;

public class BatteryNotLowController extends ConstraintController<Boolean> {

    public BatteryNotLowController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getBatteryNotLowTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiresBatteryNotLow();
    }

    @Override
    boolean isConstrained(Boolean isBattNotLow) {
        // A tracker value of false means the battery is low, so this returns true and the work
        // stays blocked.
        return !isBattNotLow;
    }
}
