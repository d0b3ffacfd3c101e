package remoteconfig;

import com.google.android.gms.internal.ads.e_2;

import java.util.concurrent.Callable;

/**
 * Stand-in for Firebase remote config's settings step: saves the settings' minimum fetch interval.
 */
public final class RemoteConfigTask implements Callable {
    public final RemoteConfigClient client;
    public final e_2 settings;

    /** kind 0: apply settings. */
    public RemoteConfigTask(int kind, RemoteConfigClient client, e_2 settings) {
        this.client = client;
        this.settings = settings;
    }

    @Override
    public Object call() {
        client.fetchHandler.metadata.prefs.edit().putLong("minimum_fetch_interval_in_seconds", settings.b).commit();
        return null;
    }
}
