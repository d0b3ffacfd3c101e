package com.google.android.gms.internal.ads;

/**
 * Stand-in for Firebase remote config's settings (and their builder).
 */
public final class e_2 {
    /** Minimum seconds between fetches. */
    public long b;

    /** The start screen passes 1. */
    public e_2(int kind) {
    }

    public e_2(e_2 from) {
        b = from.b;
    }
}
