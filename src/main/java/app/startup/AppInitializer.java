/*
 * Initializes a startup component under a global lock, using the caller's set of in-progress
 * classes to detect cycles and caching each result by class. For a class not yet cached, it builds
 * the class reflectively as a WorkManagerInitializer. It then initializes WorkRuntime with a
 * default WorkConfiguration on the application context and caches the WorkRuntime instance under
 * that class. A trace section wraps the work when tracing is enabled.
 */
package app.startup;

import android.content.Context;
import android.os.Trace;

import androidx.annotation.NonNull;
import androidx.fragment.app.t_2;
import androidx.work.WorkManagerInitializer;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import tracing.TraceUtil;

import workconfig.WorkConfiguration;
import workconfig.WorkLogger;

import workimpl.WorkRuntime;

/** AppInitializer initializes components at application startup. */
public final class AppInitializer {
    public static volatile AppInitializer instance;
    /**
     * lock is static, so doInitialize calls on every instance are serialized against each other.
     */
    public static final Object lock = new Object();

    public final Context appContext;
    public final HashSet discoveredComponents;
    public final HashMap initializedComponents;

    /**
     * @param context The application {@link Context}.
     */
    public AppInitializer(@NonNull Context context) {
        // Keeps the application context rather than the one passed in, so no activity context is
        // held.
        appContext = context.getApplicationContext();
        discoveredComponents = new HashSet();
        initializedComponents = new HashMap();
    }

    public final void doInitialize(@NonNull Class component, @NonNull HashSet initializing) {
        synchronized (lock) {
            boolean tracingEnabled = TraceUtil.isEnabled();
            try {
                if (tracingEnabled) {
                    Trace.beginSection(component.getSimpleName());
                }

                // A class already in initializing means the walk reached it again, as in A needing
                // B needing A, so the call throws rather than recursing.
                if (initializing.contains(component)) {
                    String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                    throw new IllegalStateException(message);
                }

                Object result;
                if (!initializedComponents.containsKey(component)) {
                    initializing.add(component);
                    try {
                        // The new instance must cast to WorkManagerInitializer; otherwise the
                        // ClassCastException is wrapped in InitializationException like any other
                        // failure.
                        WorkManagerInitializer initializer =
                                (WorkManagerInitializer) component.getDeclaredConstructor().newInstance();
                        // WorkManagerInitializer has no dependencies
                        List dependencies = Collections.emptyList();
                        // The dependency list is always empty here, so the recursive branch does
                        // not run.
                        if (!dependencies.isEmpty()) {
                            for (Class clazz : (List<Class>) dependencies) {
                                if (!initializedComponents.containsKey(clazz)) {
                                    doInitialize(clazz, initializing);
                                }
                            }
                        }

                        Context context = appContext;
                        WorkLogger.get().info(WorkManagerInitializer.a, "Initializing WorkManager with default configuration.", new Throwable[0]);
                        t_2 configBuilder = new t_2();
                        WorkRuntime.initialize(context, new WorkConfiguration(configBuilder));
                        result = WorkRuntime.getInstance(context);
                        // The class leaves initializing only on success; a thrown failure leaves
                        // it in the set.
                        initializing.remove(component);
                        initializedComponents.put(component, result);
                    } catch (Throwable throwable) {
                        throw new InitializationException(throwable);
                    }
                } else {
                    result = initializedComponents.get(component);
                }
            } finally {
                Trace.endSection();
            }
        }
    }
}
