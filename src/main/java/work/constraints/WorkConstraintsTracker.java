/*
 * Combines seven constraint controllers, covering battery, storage and network states, into one
 * view of whether tracked work may run. replaceWorkSpecs hands the tracked WorkSpecs to every
 * controller and registers this tracker as their callback. When a controller reports a change,
 * onConstraintsStateChanged keeps only the ids that no controller still constrains and passes them
 * to onConstraintsMet; unmet ids go straight through. Every public method holds the same lock, so
 * these calls are serialized against each other.
 */
package work.constraints;

import work.Logger;

import work.constraints.controllers.BatteryChargingController;
import work.constraints.controllers.BatteryNotLowController;
import work.constraints.controllers.ConstraintController;
import work.constraints.controllers.NetworkConnectedController;
import work.constraints.controllers.NetworkMeteredController;
import work.constraints.controllers.NetworkNotRoamingController;
import work.constraints.controllers.NetworkUnmeteredController;
import work.constraints.controllers.StorageNotLowController;

import work.model.WorkSpec;

import work.taskexecutor.TaskExecutor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WorkConstraintsTracker implements ConstraintController.OnConstraintUpdatedCallback {

    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    private final ConstraintsCallback callback;
    private final ConstraintController<?>[] controllers;
    private final Object lock;

    public WorkConstraintsTracker(
            Context context,
            TaskExecutor taskExecutor,
            ConstraintsCallback callback) {
        Context appContext = context.getApplicationContext();
        this.callback = callback;
        // Controllers are checked in this order, so the first one that reports a constraint is the
        // one named in the debug log.
        controllers = new ConstraintController[]{
                new BatteryChargingController(appContext, taskExecutor),
                new BatteryNotLowController(appContext, taskExecutor),
                new StorageNotLowController(appContext, taskExecutor),
                new NetworkConnectedController(appContext, taskExecutor),
                new NetworkUnmeteredController(appContext, taskExecutor),
                new NetworkNotRoamingController(appContext, taskExecutor),
                new NetworkMeteredController(appContext, taskExecutor)
        };
        // One monitor guards all public methods. Java monitors are reentrant, so
        // onConstraintsStateChanged can call isConstrained while already holding it.
        lock = new Object();
    }

    @Override
    public void onConstraintsStateChanged(List<String> workSpecIds) {
        synchronized (lock) {
            // Collects the ids that no controller constrains. For input [a, b] where only the
            // storage controller holds b, only a is passed on. When every id is still constrained,
            // the callback receives an empty list rather than no call.
            List<String> constrainedWorkSpecIds = new ArrayList<>();

            for (String workSpecId: workSpecIds) {
                if (isConstrained(workSpecId)) {
                    Logger.get().debug(TAG, String.format("Constraints met for %s", workSpecId));
                    constrainedWorkSpecIds.add(workSpecId);
                }
            }

            // The callback may be null; in that case the results are computed and logged but
            // dropped.
            if (callback != null) {
                callback.onConstraintsMet(constrainedWorkSpecIds);
            }
        }
    }

    @Override
    public void onConstraintsUnmet(List<String> workSpecIds) {
        synchronized (lock) {
            if (callback != null) {
                callback.onConstraintsUnmet(workSpecIds);
            }
        }

    }

    /**
     * @param workSpecId The identifier string for {@link WorkSpec}
     * @return {@code true} if the work is unconstrained
     */
    public boolean isConstrained(String workSpecId) {
        synchronized (lock) {
            // Returns false at the first controller that constrains the id, so later controllers
            // are not consulted. For example, if only NetworkConnectedController constrains it,
            // the loop stops at the fourth entry. True means no controller constrains the id.
            for (ConstraintController<?> controller : controllers) {
                if (controller.isWorkSpecConstrained(workSpecId)) {
                    Logger.get()
                            .debug(TAG,
                                    String.format("Work %s constrained by %s",
                                            workSpecId,
                                            controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Replaces the current {@link WorkSpec}s being tracked.
     *
     * @param workSpecs The new list of {@link WorkSpec}
     */
    public void replaceWorkSpecs(Iterable<WorkSpec> workSpecs) {
        synchronized (lock) {
            // Callbacks are cleared on every controller before any replace, and restored only
            // after all controllers hold the new list. So no controller has this tracker
            // registered while the set is swapped.
            for (ConstraintController<?> controller : controllers) {
                controller.setCallback(null);
            }

            for (ConstraintController<?> controller : controllers) {
                controller.replace(workSpecs);
            }

            for (ConstraintController<?> controller : controllers) {
                controller.setCallback(this);
            }
        }
    }

    /**
     * Reset all the trackers.
     */
    public void reset() {
        synchronized (lock) {
            for (ConstraintController<?> controller : controllers) {
                controller.reset();
            }
        }
    }
}
