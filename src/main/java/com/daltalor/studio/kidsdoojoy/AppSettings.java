package com.daltalor.studio.kidsdoojoy;

/** The app's settings for cross-promotion and the ask-rate dialog. */
public final class AppSettings {
	/** Id (in LanviTecUtil's table) of the app whose poster the painting viewer shows; -1 for none. */
	public static int posterAppId = 111;
	/** Use time before the app asks for a rating, in ms (one hour). */
	public static long askRateInterval = 60 * 60 * 1000;
	/** Least time between two asks for a rating, in ms (20 minutes). */
	public static long askRateCooldown = 20 * 60 * 1000;
}
