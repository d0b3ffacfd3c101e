package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ads SDK's hook that start-up hands to the setting manager; it holds nothing.
 */
public final class ho {
}
