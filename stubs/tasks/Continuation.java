package tasks;

/**
 * Stand-in for the Play services tasks library: the step that follows a complete task and gives
 * the next task.
 */
public interface Continuation {
    TaskImpl then(TaskImpl task) throws Exception;
}
