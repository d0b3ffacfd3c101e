package app.ads;

/** An interstitial ad shown from the painter; this build shows none. */
public final class AdHelper {
}
