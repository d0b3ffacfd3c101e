package com.google.android.gms.internal.ads;

/** A promoted app: id, short name, package, icon drawable and poster drawable (0 for none). */
public final class t7 {
	public final int a;
	public final String b;
	public final String c;
	public final int d;
	public final int e;

	public t7(int id, String name, String packageName, int icon, int poster) {
		a = id;
		b = name;
		c = packageName;
		d = icon;
		e = poster;
	}
}
