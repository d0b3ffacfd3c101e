package remoteconfig;

import android.content.Context;

import configfetch.ConfigStore;
import configfetch.FetchHandler;

import executors.ImmediateExecutor;

import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase remote config. There is no config server here: values are the defaults
 * put into defaultsStore.
 */
public final class RemoteConfigClient {
    /** Runs the config steps; all are quick, so at once. */
    public final Executor executor = ImmediateExecutor.INSTANCE;
    public final Context context;
    public final ConfigStore defaultsStore = new ConfigStore();
    public final FetchHandler fetchHandler;

    public RemoteConfigClient(Context context) {
        this.context = context;
        fetchHandler = new FetchHandler(context);
    }

    /** The default for key read as a number, 0 when key has none or it is no number. */
    public long getLong(String key) {
        return defaultsStore.snapshot == null ? 0 : defaultsStore.snapshot.configs.optLong(key);
    }
}
