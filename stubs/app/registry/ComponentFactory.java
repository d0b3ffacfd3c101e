package app.registry;

import taskutil.TaskUtil;

import tasks.Continuation;
import tasks.TaskImpl;

/**
 * Stand-in for Firebase remote config's closing steps: kind 7 ends storing the defaults, kind 8
 * ends the fetch; both finish with no result.
 */
public final class ComponentFactory implements Continuation {
    public ComponentFactory(int kind) {
    }

    @Override
    public TaskImpl then(TaskImpl done) {
        return TaskUtil.forResult(null);
    }
}
