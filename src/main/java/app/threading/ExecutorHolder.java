/*
 * Lazily created process-wide singleton that owns one TaskExecutors pool. getInstance uses
 * double-checked locking on the volatile field, so concurrent first calls build a single instance.
 * workerExecutor sends its tasks to this pool.
 */
package app.threading;

public final class ExecutorHolder extends AbstractFutureCore {

    public final TaskExecutors threadPools;
    public static volatile ExecutorHolder instance;
    public static final SwitchingExecutor workerExecutor = new SwitchingExecutor(1);

    public ExecutorHolder() {
        super(0);
        threadPools = new TaskExecutors();
    }

    public static ExecutorHolder getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ExecutorHolder.class) {
            if (instance == null) {
                instance = new ExecutorHolder();
            }
        }
        return instance;
    }

}
