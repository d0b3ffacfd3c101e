package adsinit;

import android.content.Context;

import adslistener.AdsInitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ads SDK's start-up: start-up just marks itself done and tells its listeners.
 */
public final class AdsInitManager {
    public static final AdsInitManager instance = new AdsInitManager();

    public final Object initLock = new Object();
    public final Object settingManagerLock = new Object();
    public boolean initializing;
    public boolean initialized;
    /** Waiting for start-up to complete. */
    public final List<AdsInitListener> listeners = new ArrayList<>();
    public AdsSettingManager settingManager;

    public static AdsInitManager getInstance() {
        return instance;
    }

    public void loadSettingManager(Context context) {
        if (settingManager == null) settingManager = new AdsSettingManager();
    }

    /** A caller after start-up: its listener was not queued, so there is no one to tell. */
    public void onAlreadyInitialized() {
    }

    public void initialize(Context context) {
        List<AdsInitListener> waiting;
        synchronized (initLock) {
            initializing = false;
            initialized = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (AdsInitListener listener : waiting) listener.onInitializationComplete();
    }
}
