package com.google.android.gms.internal.ads;

/** The app's values shared between screens. */
public final class kd1 {
	/** Number of columns of the painting grid. */
	public static int u;
}
