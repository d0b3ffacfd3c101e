package adunits;

/**
 * Stand-in for the ads SDK's interstitial ad; the start screen never gets one.
 */
public final class AdHandle {
}
