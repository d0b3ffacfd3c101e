package tasks;

/**
 * Stand-in for the Play services tasks library's success listener.
 */
public interface OnSuccess {
    void onSuccess(Object result);
}
