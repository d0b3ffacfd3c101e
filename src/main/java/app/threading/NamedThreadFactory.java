/*
 * Thread factory with two naming schemes chosen by the constructor. Kind 0 names threads
 * arch_disk_io_0, arch_disk_io_1 and so on, with a counter starting at 0. Kind 1 names them
 * AdWorker(name) #1, #2 and so on, starting at 1. The atomic counter gives concurrent calls
 * distinct numbers.
 */
package app.threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    public final int kind;
    public final Object payload;
    public final AtomicInteger counter;

    /**
     * newThread never reads the executors stored here for kind 0.
     */
    public NamedThreadFactory(TaskExecutors executors) {
        kind = 0;
        payload = executors;
        counter = new AtomicInteger(0);
    }

    public NamedThreadFactory(String name) {
        kind = 1;
        payload = name;
        counter = new AtomicInteger(1);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        AtomicInteger ai = counter;
        switch (kind) {
            case 0: {
                Thread thread = new Thread(runnable);
                thread.setName(String.format("arch_disk_io_%d", ai.getAndIncrement()));
                return thread;
            }
            default: {
                String oldName = (String) payload;
                int nameSeq = ai.getAndIncrement();
                StringBuilder sb = new StringBuilder("AdWorker(");
                sb.append(oldName);
                sb.append(") #");
                sb.append(nameSeq);

                return new Thread(runnable, sb.toString());
            }
        }
    }
}
