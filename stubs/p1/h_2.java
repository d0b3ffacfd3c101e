package p1;

import android.content.Context;

/** Stand-in for the ads SDK's banner size, in dp. */
public final class h_2 {
	// the standard 320x50 banner
	public static final h_2 i = new h_2(320, 50);
	// the size used when the screen is unknown
	public static final h_2 q = new h_2(320, 50);
	// the size of the painter's ad bar
	public static final h_2 o = new h_2(320, 50);
	public final int width;
	public final int height;
	// true for an adaptive size
	public boolean d;

	public h_2(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** The height in pixels. */
	public int a(Context context) {
		return Math.round(height * context.getResources().getDisplayMetrics().density);
	}
}
