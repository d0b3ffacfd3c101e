package adsinit;

import android.content.Context;

/**
 * Stand-in for the ads SDK's off-thread start-up; kind 0 runs on the background pool, 1 on the
 * secondary one, and both do the same.
 */
public final class AdsInitRunnable implements Runnable {
    public final AdsInitManager manager;
    public final Context context;

    public AdsInitRunnable(AdsInitManager manager, Context context, int kind) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.initialize(context);
    }
}
