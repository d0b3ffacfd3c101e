/*
 * Converts new brushes from dp to painting pixels and supplies the colour of a blank canvas.
 */
package app.brush;

import android.graphics.Color;

/**
 * Display-dependent brush settings: brush sizes are given in dp of the screen, so a new brush is
 * scaled by the display density and by the zoom at which the painting is shown.
 */
public final class BrushSettings extends BrushListener {
	public float density = 1.0f;
	// screen pixels per painting pixel
	public float zoomScale = 1.0f;

	/** The colour of a new blank canvas. */
	public int getBackgroundColor() {
		return Color.BLACK;
	}

	@Override
	public void onBrushCreated(Brush brush) {
		// Density 2 and zoom 0.5 give a factor of 4, so a size of 10 becomes 40; glow brushes also
		// scale sizeMin and sizeMax.
		float factor = density / zoomScale;
		brush.size *= factor;
		brush.minSize *= factor;
		brush.maxSize *= factor;
		if (brush instanceof BrushBase) {
			((BrushBase) brush).sizeMin *= factor;
			((BrushBase) brush).sizeMax *= factor;
		}
	}
}
