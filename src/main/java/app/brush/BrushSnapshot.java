/*
 * Copies a brush's settings when a stroke starts and writes them back into a fresh brush for
 * replay.
 */
package app.brush;

/**
 * The brush settings a stroke was started with. Replay builds a fresh brush of brushType and
 * applies these, so it draws as the live brush did.
 */
public final class BrushSnapshot {
	public int brushType;
	// the brush's parameter vector (getValues), may be null
	public float[] params;
	public int color;
	public int alpha;
	public float size;
	public float minSize;
	public float maxSize;
	public long seed;

	public BrushSnapshot() {
	}

	public BrushSnapshot(Brush brush) {
		brushType = brush.brushId;
		params = brush.getValues();
		color = brush.color;
		alpha = brush.alpha;
		size = brush.size;
		minSize = brush.minSize;
		maxSize = brush.maxSize;
		seed = brush.seed;
	}

	public void applyTo(Brush brush) {
		// params and brushType are not set here: the type chooses which brush is built, and params
		// reach it through Brush.prepare, which passes them to setValues.
		brush.color = color;
		brush.alpha = alpha;
		brush.size = size;
		brush.minSize = minSize;
		brush.maxSize = maxSize;
		brush.seed = seed;
	}
}
