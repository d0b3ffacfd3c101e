/*
 * A hook the painting calls for each new brush; the base does nothing, and subclasses adjust the
 * brush.
 */
package app.brush;

/**
 * Hears of every brush the painting creates, live or for a replay, before the brush is set up.
 */
public class BrushListener {
	// edition of the app; 4 is the kids edition
	public static int appType;
	// screen diagonal in inches
	public float screenDiagonal;

	public void onBrushCreated(Brush brush) {
	}
}
