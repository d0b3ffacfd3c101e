package tasks;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Play services tasks library's Task: a result that comes now or later.
 */
public abstract class TaskBase {
    /** Runs next on executor once this task is complete, whether it failed or not. */
    public abstract TaskImpl continueWithTask(Executor executor, Continuation next);
}
