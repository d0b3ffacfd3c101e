package remoteconfig;

import taskutil.TaskUtil;

import tasks.Continuation;
import tasks.TaskImpl;

/**
 * Stand-in for Firebase remote config's activate step. A fetch here brings nothing new, so
 * nothing is activated: the result is false.
 */
public final class ActivateContinuation implements Continuation {
    public ActivateContinuation(RemoteConfigClient client) {
    }

    @Override
    public TaskImpl then(TaskImpl fetched) {
        return TaskUtil.forResult(Boolean.FALSE);
    }
}
