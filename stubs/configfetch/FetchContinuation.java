package configfetch;

import java.util.HashMap;

import taskutil.TaskUtil;

import tasks.Continuation;
import tasks.TaskImpl;

/**
 * Stand-in for Firebase remote config's fetch step. There is no config server here: the fetch
 * completes with nothing new.
 */
public final class FetchContinuation implements Continuation {
    /** With no server, the interval (seconds) and the headers go nowhere. */
    public FetchContinuation(FetchHandler handler, long minimumFetchInterval, HashMap headers) {
    }

    /** Fails when the installation id could not be had, as a fetch needs it. */
    @Override
    public TaskImpl then(TaskImpl installationId) throws Exception {
        if (installationId.exception != null) throw installationId.exception;
        return TaskUtil.forResult(null);
    }
}
