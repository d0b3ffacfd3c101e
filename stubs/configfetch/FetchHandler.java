package configfetch;

import android.content.Context;

import executors.ImmediateExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase remote config's fetch handler.
 */
public final class FetchHandler {
    /** Seconds between fetches when no settings were saved: 12 hours. */
    public static final long defaultMinimumFetchInterval = 12 * 60 * 60;

    public final FetchMetadata metadata;
    /** Extra request headers; none. */
    public final Map<String, String> customHeaders = new HashMap<>();
    public final Installations installations = new Installations();
    public final Executor executor = ImmediateExecutor.INSTANCE;

    public FetchHandler(Context context) {
        metadata = new FetchMetadata(context);
    }
}
