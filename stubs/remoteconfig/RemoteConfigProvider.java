package remoteconfig;

import android.content.Context;

/**
 * Stand-in for Firebase remote config's component: holds the default remote-config client.
 */
public final class RemoteConfigProvider {
    public final RemoteConfigClient client;

    public RemoteConfigProvider(Context context) {
        client = new RemoteConfigClient(context);
    }

    public RemoteConfigClient getDefault() {
        return client;
    }
}
