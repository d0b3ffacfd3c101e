/*
 * Executor that, in mode 1, submits to the shared four-thread pool of ExecutorHolder; any other
 * mode runs the task at once on the caller's thread.
 */
package app.threading;

import java.util.concurrent.Executor;

public final class SwitchingExecutor implements Executor {

    public final int mode;

    public SwitchingExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (mode) {
            default: {
                runnable.run();
                break;
            }
            case 1: {
                ExecutorHolder.getInstance().threadPools.executor.execute(runnable);
                break;
            }
        }
    }
}
