/*
 * Draws a glowing bead necklace along a quadratic Bezier through three touch points. prepare picks
 * the colour and stroke width and calls applyPaint. applyPaint sets bead spacing equal to size and
 * configures a blurred coloured stroke for each bead's ring and a white round-capped core. draw
 * samples the curve and places a bead wherever the curve has moved at least one spacing from the
 * previous bead, then repeats the same placement under each mirror matrix. lastPoint persists
 * between draw calls, so the spacing carries on across curve segments.
 */
package app.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import app.draw.TouchPoint;
import curve.BezierCurve;

public final class NeonNecklaceBrush extends BrushBase {
	public float spacing;
	public final Path linePath;
	public final Path dotPath;
	/**
	 * Scratch copies of the three control points, reused by every draw call.
	 */
	public final PointF firstPoint;
	public final PointF secondPoint;
	public final PointF thirdPoint;
	/**
	 * Centre of the most recently placed bead. It starts at (0, 0), so the first bead appears once
	 * the curve is one spacing away from the canvas corner.
	 */
	public final PointF lastPoint;
	/**
	 * Holds lastPoint as it was before the primary pass, so each mirrored pass restarts from the
	 * same state and places beads at the same curve points.
	 */
	public final PointF savedLastPoint;
	public final RectF pathBounds;
	public final Rect dirtyRect;

	public NeonNecklaceBrush() {
		super(0);
		linePath = new Path();
		dotPath = new Path();
		firstPoint = new PointF();
		secondPoint = new PointF();
		thirdPoint = new PointF();
		lastPoint = new PointF();
		savedLastPoint = new PointF();
		pathBounds = new RectF();
		dirtyRect = new Rect();
		brushId = 129;
		sizeMax = 10;
		sizeMin = 4;
		size = 5;
		fixedSize = false;
		lastPoint.x = 0f;
		lastPoint.y = 0f;
	}

	@Override
	public final void applyPaint() {
		// Spacing equal to size puts bead centres one diameter apart, since each bead circle has
		// radius size / 2.
		spacing = size;

		blurPaint.setAntiAlias(true);
		blurPaint.setStyle(Paint.Style.STROKE);
		blurPaint.setStrokeCap(Cap.ROUND);
		blurPaint.setStrokeJoin(Join.ROUND);
		blurPaint.setColor(color);
		blurPaint.setStrokeWidth(strokeWidth);
		// For example, size 5 gives a blur radius of 8.
		blurRadius = size + 3f;
		MaskFilter blurMaskFilter = new BlurMaskFilter(blurRadius, Blur.NORMAL);
		blurPaint.setMaskFilter(blurMaskFilter);

		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Cap.ROUND);
		linePaint.setStrokeJoin(Join.ROUND);
		linePaint.setColor(Color.WHITE);
		// A stroke of width size with round caps, drawn over a half-pixel segment, renders as a
		// white dot about one bead wide on top of the blurred ring.
		linePaint.setStrokeWidth(size);
		linePaint.setAlpha(200);
	}

	@Override
	public final void prepare() {
		resetState();

		if (randomColor && colorSource != null) {
			color = colorSource.nextColor();
		}

		// strokeWidth must be computed before applyPaint, which copies it into blurPaint. For
		// example, size 5 gives 7.
		strokeWidth = 1f + size * 1.2f;
		if (colorSource != null) {
			dotRepeat = 1;
		}
		applyPaint();
	}

	@Override
	public final Rect draw(Canvas canvas, TouchPoint p1, TouchPoint p2, TouchPoint p3) {
		this.firstPoint.set(p1.x, p1.y);
		this.secondPoint.set(p2.x, p2.y);
		this.thirdPoint.set(p3.x, p3.y);

		if (this.quadCurve == null) {
			Log.e("NeonNecklaceBrush", "no quad tool ");
			this.quadCurve = new BezierCurve();
		}

		BezierCurve curve = this.quadCurve;
		curve.steps = 20;
		curve.compute(this.firstPoint, this.secondPoint, this.thirdPoint);
		// The point count and points are static fields of BezierCurve filled by compute, so they
		// must be read before any other curve is computed.
		int nPoints = BezierCurve.pointCount;
		PointF[] curvePoints = BezierCurve.curvePoints;
		Rect dirtyBounds = this.bounds;
		dirtyBounds.setEmpty();
		int xInt = 0;
		this.savedLastPoint.set(this.lastPoint);

		int mirrorIdx;
		for (int i = 0; i < nPoints; ++i) {
			float pointX = curvePoints[i].x;
			xInt = (int) pointX;
			float pointY = curvePoints[i].y;
			int yInt = (int) pointY;
			float deltaX = this.lastPoint.x - pointX;
			float deltaY = this.lastPoint.y - pointY;
			// For example, spacing 5 gives spacingSq 25, and a point 3 px right and 4 px down from
			// the last bead gives distSq 25 and gets a bead.
			float distSq = deltaX * deltaX + deltaY * deltaY;
			float spacingSq = this.spacing * this.spacing;
			// only place a bead once the curve has moved at least one spacing away
			if (!(spacingSq > distSq)) {
				this.lastPoint.set(curvePoints[i]);
				this.linePath.reset();
				// The core uses truncated integer coordinates while the ring uses the exact curve
				// point, so the two can differ by under a pixel.
				float x = xInt;
				float y = yInt;
				this.linePath.moveTo(x, y);
				this.linePath.lineTo(x + 0.5f, y + 0.5f);
				this.dotPath.reset();
				PointF pt = curvePoints[i];
				this.dotPath.addCircle(pt.x, pt.y, this.size / 2f, Path.Direction.CCW);

				for (int j = 0; j < this.dotRepeat; ++j) {
					canvas.drawPath(this.dotPath, this.blurPaint);
				}

				canvas.drawPath(this.linePath, this.linePaint);
				// Padding covers the bead, its blur and a 10 px margin; for example, size 5 with
				// blur radius 8 gives 23. Left and top are clamped at 0, right and bottom are not.
				float padding = this.size + this.blurRadius + 10f;
				RectF pathBounds = this.pathBounds;
				this.linePath.computeBounds(pathBounds, false);
				float left = pathBounds.left - padding;
				float right = pathBounds.right + padding;
				float top = pathBounds.top - padding;
				float bottom = pathBounds.bottom + padding;
				Rect dirtyRect = this.dirtyRect;
				dirtyRect.set(Math.max((int) left, 0), Math.max((int) top, 0), (int) right, (int) bottom);
				dirtyBounds.union(dirtyRect);
			}
		}

		// Mirrored copies add nothing to the dirty area; only the primary pass contributes to the
		// returned bounds.
		if (this.mirrorCount != 1) {
			for (mirrorIdx = 0; mirrorIdx < this.mirrorMatrices.length; ++mirrorIdx) {
				canvas.save();
				canvas.concat(this.mirrorMatrices[mirrorIdx]);
				// Restoring lastPoint makes this pass repeat the primary pass's bead choices.
				// After the last pass, lastPoint ends where the primary pass left it.
				this.lastPoint.set(this.savedLastPoint);

				for (int i = 0; i < nPoints; ++i) {
					float pointX = curvePoints[i].x;
					xInt = (int) pointX;
					float pointY = curvePoints[i].y;
					int yInt = (int) pointY;
					float deltaX = this.lastPoint.x - pointX;
					float deltaY = this.lastPoint.y - pointY;
					float distSq = deltaX * deltaX + deltaY * deltaY;
					float spacingSq = this.spacing * this.spacing;
					if (!(spacingSq > distSq)) {
						this.lastPoint.set(curvePoints[i]);
						this.linePath.reset();
						float x = xInt;
						float y = yInt;
						this.linePath.moveTo(x, y);
						this.linePath.lineTo(x + 0.5f, y + 0.5f);
						this.dotPath.reset();
						PointF pt = curvePoints[i];
						this.dotPath.addCircle(pt.x, pt.y, this.size / 2f, Path.Direction.CCW);

						for (int j = 0; j < this.dotRepeat; ++j) {
							canvas.drawPath(this.dotPath, this.blurPaint);
						}

						canvas.drawPath(this.linePath, this.linePaint);
					}
				}

				canvas.restore();
			}

			// finishDraw runs only when mirrored copies were drawn.
			this.finishDraw();
		}

		return dirtyBounds;
	}
}
