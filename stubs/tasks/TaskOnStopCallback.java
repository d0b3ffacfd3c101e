package tasks;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lifecycle.LifecycleFragmentImpl;

/**
 * Stand-in for the Play services tasks library's on-stop callback: when the activity stops, the
 * success listeners tied to it get nothing more.
 */
public final class TaskOnStopCallback extends LifecycleCallback {
    /** WeakReferences to SuccessListenerEntry. */
    public final List<WeakReference<SuccessListenerEntry>> listeners = new ArrayList<>();

    public TaskOnStopCallback(LifecycleFragmentImpl fragment) {
        fragment.callbacks.put("TaskOnStopCallback", this);
    }

    @Override
    public void onStop() {
        synchronized (listeners) {
            for (WeakReference<SuccessListenerEntry> ref : listeners) {
                SuccessListenerEntry entry = ref.get();
                if (entry != null) entry.callback = null;
            }
            listeners.clear();
        }
    }
}
