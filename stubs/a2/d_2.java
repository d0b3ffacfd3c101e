package a2;

import o1.c_2;

/** Stand-in for the ads SDK's global state: its request configuration. */
public final class d_2 {
	public static final c_2 b = new c_2();
}
