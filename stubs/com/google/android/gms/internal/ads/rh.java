package com.google.android.gms.internal.ads;

import android.content.Context;

import adsinit.AdsFlagRegistry;

/**
 * Stand-in for the ads SDK's flag loader.
 */
public final class rh {
    /** Key of the flag that allows start-up off the calling thread. */
    public static final Object ha = "init_off_calling_thread";

    /** Loads the flags. There is no flag server here, so a missing flag gets its default, off. */
    public static void a(Context context) {
        AdsFlagRegistry.instance.flags.putIfAbsent(ha, Boolean.FALSE);
    }
}
