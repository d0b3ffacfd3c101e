package adslistener;

/**
 * Stand-in for the start screen's ads start-up listener; it does nothing when start-up completes.
 */
public final class AdsInitListener {
    public void onInitializationComplete() {
    }
}
