package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ads SDK's start-up flags: a starts on a background thread, b on the secondary
 * one. Both are off here, so start-up runs on the calling thread.
 */
public final class ti {
    public static final ti a = new ti(false);
    public static final ti b = new ti(false);

    public final Boolean value;

    public ti(boolean value) {
        this.value = value;
    }

    public Object l() {
        return value;
    }
}
