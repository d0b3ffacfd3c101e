/*
 * Draws a glowing stroke whose pale core also redraws the previous three strokes as a trail.
 * drawTrail draws the blurred coloured glow dotRepeat times, then the merged history and the
 * current path with the core paint, then the glow and core under each mirror matrix. Only after
 * drawing does it copy the path into a three-slot ring buffer, which mergeHistory reads oldest
 * first. applyPaint derives both paints from color and size, so it must run after either changes,
 * as jitter and setStrokeWidths do.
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
import android.graphics.Rect;

public final class TrailBrush2 extends BrushBase {
	public final Path[] historyPaths;
	/**
	 * Next slot to overwrite in historyPaths, which is also the slot of the oldest stored stroke.
	 */
	public int historyIndex;
	public final Path mergedPath;
	public final float maxWidth;
	public int fillColor;

	public TrailBrush2() {
		historyPaths = new Path[3];
		historyIndex = 0;
		mergedPath = new Path();
		maxWidth = 10f;
		this.brushId = 130;
		this.setLength(6);
		this.sizeMax = 6;
		this.sizeMin = 1;
		this.size = 5;
		this.dotRepeat = 2;
		this.blurPaint = new Paint();
		this.fixedSize = false;
		this.valueCount = 1;
	}

	@Override
	public final void jitter() {
		// The offset is (0..9 - 5) * 0.8, that is -4 to 3.2. Values past sizeMax or below sizeMin
		// are reflected back; for example, with sizeMax 6, size 5 + 3.2 = 8.2 becomes 12 - 8.2 =
		// 3.8.
		float sizeVal = this.size + ((float) (this.random.nextInt(10) - 5)) * 0.8f;
		if (sizeVal > this.sizeMax) {
			sizeVal = 2f * this.sizeMax - sizeVal;
		}

		float sizeMinVal = this.sizeMin;
		if (sizeVal < sizeMinVal) {
			sizeVal = 2f * sizeMinVal - sizeVal;
		}

		this.size = sizeVal;
		this.applyPaint();
	}

	public final void mergeHistory() {
		this.mergedPath.reset();

		// Walking from historyIndex wraps through all three slots oldest first. Empty slots are
		// skipped until three strokes have been stored.
		for (int i = this.historyIndex; i < this.historyIndex + 3; ++i) {
			int idx = i % 3;
			if (this.historyPaths[idx] != null) {
				this.mergedPath.addPath(this.historyPaths[idx]);
			}
		}

	}

	@Override
	public final void applyPaint() {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Keeping the hue while setting saturation 0.05 and value 1 gives a near-white tint of the
		// brush colour for the core.
		hsv[1] = 0.05f;
		hsv[2] = 1f;
		fillColor = Color.HSVToColor(hsv);

		blurPaint.setAntiAlias(true);
		blurPaint.setStyle(Paint.Style.STROKE);
		blurPaint.setStrokeCap(Cap.BUTT);
		blurPaint.setStrokeJoin(Join.ROUND);
		blurPaint.setColor(color);
		// For example, size 5 gives a glow width of 21 and a blur radius of 15.
		strokeWidth = 12f + size * 1.8f;
		blurPaint.setStrokeWidth(strokeWidth);
		blurRadius = size + 10f;
		MaskFilter blurMaskFilter = new BlurMaskFilter(blurRadius, Blur.NORMAL);
		blurPaint.setMaskFilter(blurMaskFilter);

		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Cap.ROUND);
		linePaint.setStrokeJoin(Join.ROUND);
		linePaint.setColor(fillColor);
		linePaint.setStrokeWidth(size);
	}

	@Override
	public final Rect drawTrail(Canvas canvas, Path drawPath) {
		Rect drawn;
		try {
			// Repeated blur draws stack on each other and strengthen the glow; dotRepeat is 2 from
			// the constructor.
			for (int r = 0; r < this.dotRepeat; ++r) {
				canvas.drawPath(drawPath, this.blurPaint);
			}

			// The history holds only earlier strokes, since the current path is stored after
			// drawing.
			this.mergeHistory();
			canvas.drawPath(this.mergedPath, this.linePaint);
			canvas.drawPath(drawPath, this.linePaint);
			float radius = this.size + this.blurRadius + 10f;
			this.computeDirty(drawPath, radius);
			// Mirrored copies draw the glow and the current core but not the history.
			if (this.mirrorCount != 1) {
				for (int m = 0; m < this.mirrorMatrices.length; ++m) {
					canvas.save();
					canvas.concat(this.mirrorMatrices[m]);

					for (int i = 0; i < this.dotRepeat; ++i) {
						canvas.drawPath(drawPath, this.blurPaint);
					}

					canvas.drawPath(drawPath, this.linePaint);
					canvas.restore();
				}

				this.finishDraw();
			}
			drawn = this.bounds;
		} catch (Throwable e) {
			// Any failure while drawing returns null and leaves the history unchanged.
			return null;
		}

		// keep the last three strokes in a ring buffer for the trail
		try {
			// The Path copy keeps the stored stroke independent of later changes to the caller's
			// path.
			this.historyPaths[this.historyIndex] = new Path(drawPath);
			this.historyIndex = (this.historyIndex + 1) % 3;
		} catch (NullPointerException e) {
			return null;
		} catch (Throwable e) {
			return drawn;
		}

		return drawn;
	}

	@Override
	public final void setStrokeWidths(float[] strokeWidths) {
		this.size = strokeWidths[0];
		this.applyPaint();
	}

	@Override
	public final float[] getStrokeWidths() {
		return new float[]{this.size};
	}

	@Override
	public final float clampWidth(float width) {
		// Clamps to sizeMin..maxWidth, that is 1 to 10; for example, 12 gives 10 and 0.5 gives 1.
		width = Math.min(this.maxWidth, width);
		width = Math.max(this.sizeMin, width);
		return width;
	}
}
