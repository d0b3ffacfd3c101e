package taskutil;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import tasks.TaskImpl;

/**
 * Stand-in for the Play services tasks library's Tasks helpers.
 */
public final class TaskUtil {
    /** A task completed with work's result (or failure), run on executor. */
    public static TaskImpl call(Callable work, Executor executor) {
        TaskImpl task = new TaskImpl();
        executor.execute(() -> {
            // A null work fails the returned task here, while the library's Tasks.call throws at
            // once.
            try {
                task.setResult(work.call());
            } catch (Exception e) {
                task.setException(e);
            }
        });
        return task;
    }

    /** A task already completed with value. */
    public static TaskImpl forResult(Object value) {
        TaskImpl task = new TaskImpl();
        task.setResult(value);
        return task;
    }
}
