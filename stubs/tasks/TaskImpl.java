package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for the Play services tasks library's task implementation: completes once, then runs
 * its queued listeners.
 */
public class TaskImpl extends TaskBase {
    public boolean complete;
    public Object result;
    /** Set when the task failed; result is then null. */
    public Exception exception;
    /** Listeners waiting for completion; notifyListeners runs and removes them. */
    public final List<TaskListener> listenerQueue = new ArrayList<>();

    /**
     * Unlike the Play services library, which throws IllegalStateException when a completed task
     * is set again, this stub overwrites the value in setResult and setException.
     */
    public void setResult(Object value) {
        synchronized (this) {
            result = value;
            complete = true;
        }
        notifyListeners();
    }

    public void setException(Exception e) {
        synchronized (this) {
            exception = e;
            complete = true;
        }
        notifyListeners();
    }

    /** Runs the queued listeners if the task is complete; a listener added later waits for the next call. */
    public void notifyListeners() {
        List<TaskListener> ready;
        synchronized (this) {
            if (!complete) return;
            ready = new ArrayList<>(listenerQueue);
            listenerQueue.clear();
        }
        for (TaskListener listener : ready) listener.onComplete(this);
    }

    @Override
    public TaskImpl continueWithTask(Executor executor, Continuation next) {
        return chain(executor, next, false);
    }

    /** Like continueWithTask, but a failure skips next and passes on. */
    public TaskImpl onSuccessTask(Executor executor, Continuation next) {
        return chain(executor, next, true);
    }

    private TaskImpl chain(Executor executor, Continuation next, boolean onlyOnSuccess) {
        TaskImpl out = new TaskImpl();
        synchronized (this) {
            listenerQueue.add(done -> executor.execute(() -> {
                if (onlyOnSuccess && done.exception != null) {
                    out.setException(done.exception);
                    return;
                }
                try {
                    TaskImpl step = next.then(done);
                    synchronized (step) {
                        step.listenerQueue.add(s -> {
                            if (s.exception != null) out.setException(s.exception);
                            else out.setResult(s.result);
                        });
                    }
                    step.notifyListeners();
                } catch (Exception e) {
                    out.setException(e);
                }
            }));
        }
        notifyListeners();
        return out;
    }
}
