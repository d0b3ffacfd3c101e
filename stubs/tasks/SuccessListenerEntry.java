package tasks;

import threading.HandlerExecutor;

/**
 * Stand-in for the Play services tasks library's success-listener entry: hands a successful
 * result to the callback on the given executor.
 */
public final class SuccessListenerEntry implements TaskListener {
    public final HandlerExecutor executor;
    /** Null once cancelled; the result is then dropped. */
    public OnSuccess callback;

    public SuccessListenerEntry(HandlerExecutor executor, OnSuccess callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public void onComplete(TaskImpl task) {
        if (task.exception != null) return;
        executor.execute(() -> {
            OnSuccess target = callback;
            if (target != null) target.onSuccess(task.result);
        });
    }
}
