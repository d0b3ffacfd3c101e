/*
 * Stamp brushes draw a tinted pattern bitmap at each touch point rather than along the base curve.
 * refresh picks the stroke colour, copies it into tintColor, sets the stamp size range and draws a
 * new pattern. setValues makes the same tint copy for a replay, so the restored colour is used.
 * Subclasses supply the geometry: resetOrigin on moveTo and drawAndSetOrigin for each new point.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.draw.TouchPoint;
import pattern.PatternManager;

/**
 * Brushes that stamp a pattern bitmap at the touch points, at least a minimum distance apart.
 * The parameter vector is the pattern index.
 */
public abstract class BitmapBrushBase extends Brush {

	public boolean clipped;
	// a random colour for each stroke instead of the brush colour
	public boolean useRandomTint;
	public final TouchPoint origin = new TouchPoint();
	public final Paint bitmapPaint = new Paint();
	public final Rect stampBounds = new Rect();
	// stamp size range in pixels
	public float minStampSize;
	public float maxStampSize;
	// the colour the pattern is tinted with
	public int tintColor;

	public abstract boolean isWithinRadius(float x, float y);

	public abstract int randomScaledRange(float offset, int width);

	public abstract int randomBetween(int min, int max);

	public abstract float[] getPatternValues();

	public abstract void randomizePattern();

	public abstract void resetSeed();

	public abstract void setPatternIndex(float[] values);

	public abstract void setStampSizeRange(float min, float max);

	public abstract void setPattern(PatternManager manager);

	public abstract Rect drawAt(Canvas canvas, float x, float y);

	public abstract void resetOrigin(float x, float y);

	public abstract Rect drawAndSetOrigin(Canvas canvas, float x, float y);

	/** A random bright colour. */
	public int nextTintColor() {
		// The hue is a random whole degree from 0 to 359, at full saturation and value.
		return Color.HSVToColor(new float[] { random.nextInt(360), 1f, 1f });
	}

	public Rect toDirtyRect(Rect rect) {
		// Returns the shared mappedRect, which the next mapRect call overwrites.
		return mapRect(rect);
	}

	@Override
	public void setSource(PatternManager manager) {
		setPattern(manager);
	}

	@Override
	public void moveTo(float x, float y) {
		super.moveTo(x, y);
		resetOrigin(x, y);
	}

	@Override
	public Rect drawCurve(Canvas canvas, TouchPoint end, float x, float y) {
		// The quadratic curve and end are not used: each point is stamped where it was touched.
		lastPoint.x = x;
		lastPoint.y = y;
		return drawAndSetOrigin(canvas, x, y);
	}

	@Override
	public void refresh() {
		if (randomColor && colorSource != null) {
			color = colorSource.nextColor();
		}
		// Set after any random colour so that the tint follows it.
		tintColor = color;
		applySettings();
		randomizePattern();
	}

	@Override
	public void applySettings() {
		// A stamp spans 60% to 100% of size, e.g. size 50 gives 30 to 50 pixels.
		setStampSizeRange(size * 0.6f, size);
	}

	@Override
	public void resetState() {
		// Stamp brushes track their area in bounds, not in dirtyRect.
		bounds.setEmpty();
	}

	@Override
	public float[] getValues() {
		return getPatternValues();
	}

	@Override
	public void setValues(float[] values) {
		// A replay gets its colour from BrushSnapshot.applyTo, so tintColor is copied before the
		// pattern is restored.
		tintColor = color;
		setPatternIndex(values);
	}
}
