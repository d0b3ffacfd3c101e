package adsettings;

/**
 * Stand-in for the ads SDK's request settings; only their lock is read.
 */
public final class AdSettings {
    public static final Object lock = new Object();
}
