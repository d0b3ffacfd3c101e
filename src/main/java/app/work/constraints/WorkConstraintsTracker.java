/*
 * Combines seven constraint controllers built on the application context and guards all access to
 * them with one lock. replaceWork gives every controller a new collection of work specs, canRun
 * asks whether any controller with a known value constrains a given id, and reset empties each
 * controller's id list and unregisters it from its state tracker. reset takes this lock before a
 * state tracker's own lock.
 */
package app.work.constraints;

import android.content.Context;

import controllers.BaseConstraintController;
import controllers.ConstraintListener;
import controllers.FixedConstraintController;
import controllers.StandaloneConstraintController;
import controllers.TypedConstraintController;
import statetrackers.StateTracker;
import tasks.BackgroundExecutor;
import worklog.WorkLogger;

import java.util.ArrayList;
import java.util.Collection;

public final class WorkConstraintsTracker implements ConstraintListener {
    public static final String TAG = WorkLogger.createTag("WorkConstraintsTracker");
    public final ConstraintsCallback callback;
    public final BaseConstraintController[] trackers;
    /**
     * Serialises canRun, replaceWork and reset, which all read or change the controllers' ids,
     * values and callbacks.
     */
    public final Object lock = new Object();

    public WorkConstraintsTracker(Context context, BackgroundExecutor taskExecutor, ConstraintsCallback constraintsCallback) {
        Context applicationContext = context.getApplicationContext();
        this.callback = constraintsCallback;
        this.trackers = new BaseConstraintController[]{new TypedConstraintController(applicationContext, taskExecutor, 0), new TypedConstraintController(applicationContext, taskExecutor, 1), new TypedConstraintController(applicationContext, taskExecutor, 4), new TypedConstraintController(applicationContext, taskExecutor, 2), new TypedConstraintController(applicationContext, taskExecutor, 3), new FixedConstraintController(applicationContext, taskExecutor), new StandaloneConstraintController(applicationContext, taskExecutor)};
    }

    // Returns false as soon as any controller holds back the given work
    public final boolean canRun(String workSpecId) {
        // A controller whose currentValue is still null counts as not constraining, so an id
        // passes until that controller has a value.
        synchronized (this.lock) {
            BaseConstraintController[] controllers = this.trackers;
            for (BaseConstraintController controller : controllers) {
                Object value = controller.currentValue;
                if (value != null && controller.isConstrained(value) && controller.matchingIds.contains(workSpecId)) {
                    WorkLogger.get().log(TAG, String.format("Work %s constrained by %s", workSpecId, controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Callbacks are cleared on every controller before any replace runs and set again only after
     * all replaces have finished, so no controller points to this tracker while the work set is
     * changing. updateCallback is called only when a controller's callback actually changes.
     */
    public final void replaceWork(Collection workSpecs) {
        synchronized (this.lock) {
            for (BaseConstraintController controller : this.trackers) {
                if (controller.callback != null) {
                    controller.callback = null;
                    controller.updateCallback(null, controller.currentValue);
                }
            }
            for (BaseConstraintController controller : this.trackers) {
                controller.replace(workSpecs);
            }
            for (BaseConstraintController controller : this.trackers) {
                if (controller.callback != this) {
                    controller.callback = this;
                    controller.updateCallback(this, controller.currentValue);
                }
            }
        }
    }

    public final void reset() {
        synchronized (this.lock) {
            for (BaseConstraintController controller : this.trackers) {
                ArrayList ids = controller.matchingIds;
                // Only controllers with a non-empty id list are touched. Removing the last
                // listener of a state tracker stops that tracker, while a tracker that still has
                // other listeners keeps running.
                if (!ids.isEmpty()) {
                    ids.clear();
                    StateTracker tracker = controller.tracker;
                    synchronized (tracker.lock) {
                        if (tracker.listeners.remove(controller)) {
                            if (tracker.listeners.isEmpty()) {
                                tracker.stopTracking();
                            }
                        }
                    }
                }
            }
        }
    }
}
