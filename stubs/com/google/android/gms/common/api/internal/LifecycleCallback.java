package com.google.android.gms.common.api.internal;

/**
 * Stand-in for Play services' LifecycleCallback: a callback that a headless fragment runs when
 * its activity stops.
 */
public abstract class LifecycleCallback {
    /**
     * Play services' LifecycleCallback also has other empty hooks, such as onStart and onDestroy.
     */
    public void onStop() {
    }
}
