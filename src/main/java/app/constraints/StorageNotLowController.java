/*
 * Blocks work that needs storage not to be low, using the value from the shared storage-not-low
 * tracker.
 */
package app.constraints;

import android.content.Context;

import trackers.Trackers;

import model.WorkSpec;

import executor.TaskExecutor;

public class StorageNotLowController extends ConstraintController<Boolean> {

    public StorageNotLowController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getStorageNotLowTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiresStorageNotLow();
    }

    @Override
    boolean isConstrained(Boolean isStorageNotLow) {
        // A tracker value of false means storage is low, so this returns true and the work stays
        // blocked.
        return !isStorageNotLow;
    }
}
