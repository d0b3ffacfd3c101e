/*
 * Glow brushes bypass the base stamps: drawStamps forwards to draw, which rebuilds segmentPath for
 * one curve segment and strokes it with linePaint through drawTrail, leaving the padded area in
 * bounds. refresh and applySettings both end in applyPaint, so linePaint carries the current
 * colour and strokeWidth. The parameter vector restores strokeWidth and applies the paint again.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import app.draw.TouchPoint;

/**
 * Glow brushes: each curve segment is drawn by draw, which by default builds the segment's Path
 * and hands it to drawTrail. The parameter vector is the stroke widths.
 */
public abstract class BrushBase extends Brush {

	public float sizeMax;
	public float sizeMin;
	public Paint blurPaint = new Paint();
	public final Paint linePaint = new Paint();
	public float strokeWidth;
	public float blurRadius;
	// how often the glow is drawn over itself
	public int dotRepeat = 1;
	// points the trail keeps
	public int length;
	public final Path segmentPath = new Path();

	public BrushBase(int valueCount) {
		// valueCount is the length of the vector that getValues returns.
		this.valueCount = valueCount;
	}

	public BrushBase() {
	}

	public void setLength(int length) {
		this.length = length;
	}

	/** The curve segments are drawn by draw. */
	@Override
	public Rect drawStamps(Canvas canvas, TouchPoint start, TouchPoint control, TouchPoint end) {
		return draw(canvas, start, control, end);
	}

	public Rect draw(Canvas canvas, TouchPoint start, TouchPoint control, TouchPoint end) {
		// Only this segment is drawn each time, unlike the accumulated path of draw mode 1.
		segmentPath.reset();
		segmentPath.moveTo(start.x, start.y);
		segmentPath.quadTo(control.x, control.y, end.x, end.y);
		return drawTrail(canvas, segmentPath);
	}

	public Rect drawTrail(Canvas canvas, Path drawPath) {
		canvas.drawPath(drawPath, linePaint);
		// The padding is the full stroke width, which covers the half width on each side with room
		// to spare.
		computeDirty(drawPath, strokeWidth);
		return bounds;
	}

	/** bounds becomes the path bounds padded by radius. */
	public void computeDirty(Path drawnPath, float radius) {
		// bounds and scratchRectF are shared, so the result holds only until the next call.
		RectF pathBounds = scratchRectF;
		drawnPath.computeBounds(pathBounds, false);
		pathBounds.inset(-radius, -radius);
		pathBounds.roundOut(bounds);
	}

	public void finishDraw() {
		// Adds the mirrored copies of bounds after the mirror passes.
		unionMirrors(bounds);
	}

	@Override
	public void resetState() {
		bounds.setEmpty();
	}

	/** Per-stroke colour and size, then the paints. */
	@Override
	public void refresh() {
		// Replaces Brush.refresh, so the base's jitterSize and refreshSize do not run.
		prepare();
	}

	public void prepare() {
		if (randomColor && colorSource != null) {
			color = colorSource.nextColor();
		}
		// fixedSize true skips the per-stroke jitter.
		if (!fixedSize) {
			jitter();
		}
		applyPaint();
	}

	@Override
	public void applySettings() {
		applyPaint();
	}

	public void applyPaint() {
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setColor(color);
		linePaint.setStrokeWidth(strokeWidth);
	}

	public void jitter() {
	}

	@Override
	public float[] getValues() {
		return getStrokeWidths();
	}

	@Override
	public void setValues(float[] values) {
		setStrokeWidths(values);
	}

	public float[] getStrokeWidths() {
		return new float[] { strokeWidth };
	}

	public void setStrokeWidths(float[] widths) {
		// Only the first width is read, so values must hold at least one entry. The paint is
		// applied again so the next segment uses the new width.
		strokeWidth = clampWidth(widths[0]);
		applyPaint();
	}

	public float clampWidth(float width) {
		// Returns the width unchanged here; subclasses may limit it.
		return width;
	}
}
