/*
 * Shape brushes skip the curve: each new point draws a shape from lastPoint and then a trail, both
 * onto the stroke layer without clearing it. The two draws report their area into dirtyRect
 * through setDirtyPath and addDirtyPath, and drawCurve returns that rect.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.draw.TouchPoint;

/**
 * Brushes that draw a shape between the last and the new touch point (drawShape) and then a trail
 * (drawTrail). The shapes pile up on the stroke layer.
 */
public abstract class ShapeBase extends Brush {

	public final Path shapePath = new Path();
	// how many recent strokes the trail reaches back to
	public int trailLength;
	// Paint.Style ordinal: 0 fill, 1 stroke, 2 fill and stroke
	public int shapeStyle;

	public abstract void drawShape(Canvas canvas, float x, float y);

	public abstract void drawTrail(Canvas canvas, float x, float y);

	/** Defaults of the trail modes: thin faint lines. */
	public void reset() {
		maxSize = 4.0f;
		minSize = 1.0f;
		size = 2.0f;
		color = 0xFF000000;
		smoothing = false;
		alpha = 255;
		shapeStyle = 1;
		trailLength = 10;
		seed = System.currentTimeMillis();
	}

	/** Shapes pile up, so the stroke layer is never cleared between points. */
	@Override
	public void setDrawMode(int mode) {
		// clearsStrokeLayer keeps the value it already had, which is false unless it is set
		// elsewhere.
		drawMode = mode;
	}

	@Override
	public Rect drawCurve(Canvas canvas, TouchPoint end, float x, float y) {
		drawShape(canvas, x, y);
		drawTrail(canvas, x, y);
		lastPoint.x = x;
		lastPoint.y = y;
		return dirtyRect;
	}

	/** Cells of the grid brushes are 100 pixels at density 1. */
	@Override
	public void refreshSize() {
		// A density of 2.5 gives 250 pixels; Math.max keeps the spacing at least 1.
		spacing = Math.max(1, Math.round(100 * density));
	}

	@Override
	public void applySettings() {
		paint.setAntiAlias(true);
		// shapeStyle must be 0 to 2, or the lookup throws.
		paint.setStyle(Paint.Style.values()[shapeStyle]);
		paint.setStrokeWidth(size);
		paint.setColor(color);
		paint.setAlpha(alpha);
	}

	public void setDirtyPath(Path drawnPath) {
		// Starts a fresh area that addDirtyPath then grows, so a shape and a trail can share one
		// rect.
		dirtyRect.setEmpty();
		addDirtyPath(drawnPath);
	}

	/** Grows dirtyRect by the path bounds padded by the stroke width. */
	public void addDirtyPath(Path drawnPath) {
		RectF pathBounds = scratchRectF;
		drawnPath.computeBounds(pathBounds, false);
		// Padded by size + 2 so that wide and anti-aliased edges fall inside.
		pathBounds.inset(-size - 2, -size - 2);
		pathBounds.roundOut(mappedRect);
		dirtyRect.union(mappedRect);
	}
}
