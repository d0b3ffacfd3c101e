/*
 * The starting hue is random. Each nextColor call moves hue, then returns a fully saturated,
 * full-brightness, opaque colour.
 */
package pen;

import android.graphics.Color;

import java.util.Random;

/**
 * Colours for the random-colour (kid mode) brushes.
 */
public final class ColorSource {
	// 1 walks round the hue circle, 2 picks random hues
	public final int kind;
	public float hue;
	public final Random random = new Random();

	public ColorSource(int kind) {
		this.kind = kind;
		hue = random.nextInt(360);
	}

	public int nextColor() {
		// Kind 1 steps 47 degrees, so 350 becomes 37; any other kind jumps to a random hue.
		hue = kind == 1 ? (hue + 47) % 360 : random.nextInt(360);
		return Color.HSVToColor(new float[] { hue, 1f, 1f });
	}
}
