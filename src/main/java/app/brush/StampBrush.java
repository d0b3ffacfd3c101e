/*
 * refresh and refreshSize get the tinted bitmap for the current colour from the PatternManager,
 * record its size, and derive spacing and scale from size. drawStamps samples a quadratic curve
 * through three touch points at that spacing. It stamps the bitmap at each sample through
 * applyTransform, then repeats the samples through the mirror matrices. setSource must run before
 * refresh, which dereferences patternManager. setSize, jitterSize and setRange all keep scale
 * equal to size.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import curve.BezierCurve;
import app.draw.TouchPoint;
import pattern.PatternManager;

/**
 * Brush that stamps a tinted bitmap along a quadratic curve, each stamp
 * randomly rotated and drawn with screen blending.
 */
public class StampBrush extends Brush {

	public final Rect stampRect = new Rect();
	public PorterDuffXfermode blendMode;
	public float scale;
	/**
	 * The gap between stamps is size times this ratio, truncated to an int. For example, size 50
	 * gives spacing 10.
	 */
	public final float spacingRatio = 0.2f;

	// Reusable curve control points
	public final PointF startPoint = new PointF();
	public final PointF midPoint = new PointF();
	public final PointF endPoint = new PointF();

	@Override
	public final float[] getValues() {
		return null;
	}

	/**
	 * Because of the pre-concatenation, the bitmap is scaled first, then rotated by 0..359
	 * degrees, then moved to (cx,cy). ratio makes the stamp scale units wide: scale 50 on a
	 * 100-wide bitmap gives 0.5.
	 */
	public final void applyTransform(Canvas canvas, int cx, int cy) {
		Matrix matrix = transformMatrix;
		matrix.setTranslate(cx, cy);
		matrix.preRotate(random.nextInt(360));
		float ratio = scale / stampWidth;
		if (ratio != 1.0f) {
			matrix.preScale(ratio, ratio);
		}
		canvas.concat(matrix);
	}

	@Override
	public final Rect drawStamps(Canvas canvas, TouchPoint tp1, TouchPoint tp2, TouchPoint tp3) {
		Rect dstRect = stampRect;
		Rect updateRegion = this.dirtyRect;
		PointF pt1 = startPoint;
		PointF pt2 = midPoint;
		PointF pt3 = endPoint;
		try {
			pt1.set(tp1.x, tp1.y);
			pt2.set(tp2.x, tp2.y);
			pt3.set(tp3.x, tp3.y);
			// The curve is created on first use and reused afterwards.
			if (quadCurve == null) {
				quadCurve = new BezierCurve();
			}
			BezierCurve curve = quadCurve;
			curve.step = this.spacing;
			curve.compute(pt1, pt2, pt3);
			// The samples are read from static BezierCurve fields, so they hold whatever the
			// latest compute call produced.
			int pointCount = BezierCurve.pointCount;
			PointF[] curvePoints = BezierCurve.curvePoints;
			updateRegion.setEmpty();
			int i;
			Paint paint;
			for (i = 0; i < pointCount; i++) {
				// A negative half-size offset centres the bitmap on the transformed origin.
				int offsetX = -this.stampWidth / 2;
				int offsetY = -this.stampHeight / 2;
				canvas.save();
				applyTransform(canvas, (int) curvePoints[i].x, (int) curvePoints[i].y);
				paint = this.paint;
				paint.setFilterBitmap(true);
				paint.setXfermode(this.blendMode);
				canvas.drawBitmap(this.patternManager.yingguangTinted, offsetX, offsetY, paint);
				canvas.restore();
				// The dirty region grows by each stamp's rect at that offset, passed through
				// mapRect.
				dstRect.offsetTo(offsetX, offsetY);
				updateRegion.union(mapRect(dstRect));
			}
			// repeat the stamps through each mirror transform
			if (this.mirrorCount != 1) {
				Paint mirrorPaint = this.paint;
				for (i = 0; i < mirrorMatrices.length; i++) {
					canvas.save();
					canvas.concat(this.mirrorMatrices[i]);
					for (int j = 0; j < pointCount; j++) {
						int x = (int) (curvePoints[j].x - (this.stampWidth / 2));
						int y = (int) (curvePoints[j].y - (this.stampHeight / 2));
						canvas.drawBitmap(this.patternManager.yingguangTinted, x, y, mirrorPaint);
					}
					canvas.restore();
				}
				onMirrorsDrawn();
			}
			return updateRegion;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (Error e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public final void applySettings() {
		// Reseeding restarts the stamp rotation sequence from the same seed.
		this.random.setSeed(this.seed);
	}

	@Override
	public final void refresh() {
		jitterSize();
		if (randomColor) {
			color = colorSource != null ? colorSource.nextColor() : -65536;
		}
        PatternManager src = this.patternManager;
		src.updateYingguang(color);
		this.stampWidth = src.yingguangTinted.getWidth();
		this.stampHeight = src.yingguangTinted.getHeight();
		stampRect.set(0, 0, this.stampWidth, this.stampHeight);
		// This matches refreshSize, but refresh also picks a new size and colour first and reseeds
		// at the end.
		this.spacing = (int) (this.size * spacingRatio);
		this.scale = this.size;
		applySettings();
	}

	@Override
	public final void refreshSize() {
        PatternManager src = this.patternManager;
		src.updateYingguang(color);
		this.stampWidth = src.yingguangTinted.getWidth();
		this.stampHeight = src.yingguangTinted.getHeight();
		stampRect.set(0, 0, this.stampWidth, this.stampHeight);
		this.spacing = (int) (this.size * spacingRatio);
		this.scale = this.size;
	}

	@Override
	public final void releaseBitmap() {
		this.cachedBitmap = null;
	}

	@Override
	public final void setSource(PatternManager src) {
		this.patternManager = src;
	}

	@Override
	public final void setValues(float[] params) {
	}

	@Override
	public final void setSize(float size) {
		this.size = clampSize(size);
		this.scale = this.size;
	}

	@Override
	public final void jitterSize() {
		if (this.randomSize) {
			float range = (this.maxSize - this.minSize);
			int rangeInt = (int) range;
			if (rangeInt != 0) {
				// The size is a whole-number step from minSize up to one less than maxSize. For
				// example, min 10 and max 40 give 10..39. A range below 1 leaves size unchanged.
				this.size = this.minSize + this.random.nextInt(rangeInt);
				this.scale = this.size;
			}
		}
	}

	@Override
	public final void setOpacity(int opacity) {
		this.alpha = opacity;
	}

	@Override
	public final void setRange(float min, float max) {
		// Both limits are capped at 100, and the current size is then clamped into the new range.
		this.maxSize = Math.min(100.0f, max);
		this.minSize = Math.min(100.0f, min);
		this.size = clampSize(this.size);
		this.scale = this.size;
	}

	/**
	 * Stamp dimensions and spacing stay unset until refresh or refreshSize runs with a source
	 * attached.
	 */
	public StampBrush(int id) {
		this.brushId = id;
		this.blendMode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);

		this.size = 50.0f;
		this.smoothing = false;
		this.pressureSensitive = false;
		this.alpha = 50;
		this.tintable = false;
		this.bitmapStamp = true;
	}
}
