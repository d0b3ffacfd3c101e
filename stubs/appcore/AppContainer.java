package appcore;

import android.app.ActivityThread;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import remoteconfig.RemoteConfigProvider;

/**
 * Stand-in for the Firebase app: the one app instance and the components it serves.
 */
public final class AppContainer {
    public static AppContainer instance;
    /** Component type to the component; holds the RemoteConfigProvider. */
    public final Map<Class, Object> componentRuntime = new HashMap<>();

    AppContainer(Context context) {
        componentRuntime.put(RemoteConfigProvider.class, new RemoteConfigProvider(context));
    }

    /** Made on first use with the application's context, as the app's start-up would. */
    public static synchronized AppContainer getInstance() {
        if (instance == null) instance = new AppContainer(ActivityThread.currentApplication());
        return instance;
    }

    /** The app is never deleted here, so there is nothing to check. */
    public void checkNotDeleted() {
    }
}
