package lifecycle;

import android.app.Fragment;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Play services' headless lifecycle fragment: added to an activity under the tag
 * "LifecycleFragmentImpl", it passes the activity's stop to the callbacks registered on it.
 */
public final class LifecycleFragmentImpl extends Fragment {
    /** Activity to a WeakReference of its fragment. */
    public static final WeakHashMap fragmentsByActivity = new WeakHashMap();
    /** Callbacks by name. */
    public final Map<String, LifecycleCallback> callbacks = new HashMap<>();

    @Override
    public void onStop() {
        // Play services' fragment also forwards onCreate, onStart, onResume and onDestroy to its
        // callbacks; this one forwards only the stop.
        super.onStop();
        synchronized (this) {
            for (LifecycleCallback callback : callbacks.values()) callback.onStop();
        }
    }
}
