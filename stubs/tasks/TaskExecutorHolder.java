package tasks;

import android.os.Looper;

import threading.HandlerExecutor;

/**
 * Stand-in for the Play services tasks library's executors holder.
 */
public final class TaskExecutorHolder {
    /** Runs on the main thread. */
    public static final HandlerExecutor mainThread = new HandlerExecutor(Looper.getMainLooper());
}
