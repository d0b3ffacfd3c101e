/*
 * Owns a fixed pool of four threads named arch_disk_io_N by NamedThreadFactory, plus a volatile
 * handler field and a lock object. createHandler returns an asynchronous Handler on API 28 and
 * later. Before that it tries a reflective constructor and falls back to a plain Handler.
 */
package app.threading;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutors extends AbstractFutureCore {

    public volatile Handler handler;
    public final Object lock = new Object();
    public final ExecutorService executor;

    public TaskExecutors() {
        super(0);
        this.executor = Executors.newFixedThreadPool(4, new NamedThreadFactory(this));
    }

    public static Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler.createAsync(looper);
        }
        try {
            // Reflects the three-argument constructor that is not public SDK; true marks its
            // messages asynchronous, and any reflection failure falls through to a plain Handler.
            Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
            return constructor.newInstance(looper, null, true);
        } catch (IllegalAccessException ignore) {
        } catch (InstantiationException ignore) {
        } catch (NoSuchMethodException ignore) {
        } catch (InvocationTargetException ignore) {
        }
        return new Handler(looper);
    }


}
