package tasks;

/**
 * Stand-in for the Play services tasks library: what a task runs once it is complete.
 */
public interface TaskListener {
    void onComplete(TaskImpl task);
}
