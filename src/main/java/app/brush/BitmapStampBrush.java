/*
 * Stamps a randomly scattered, rotated and scaled pattern bitmap at touch points. Points that fall
 * inside a minimum-distance circle around the current origin are skipped. drawAt and
 * drawAndSetOrigin check isWithinRadius first, then drawStamps builds a matrix from the pattern
 * manager's style and draws through drawBitmapAt. One Random drives scatter, rotation and size,
 * and resetSeed reseeds it from the seed fixed at construction, so a replayed stroke gets the same
 * stamp variations. setPattern must supply the PatternManager before any drawing, because the draw
 * path dereferences it without a null check.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import pattern.PatternManager;
import app.draw.TouchPoint;

public class BitmapStampBrush extends BitmapBrushBase {
	/**
	 * Pattern number sent to the PatternManager; getPatternValues and setPatternIndex carry it as
	 * the single stored value.
	 */
	public int patternIndex;

	public BitmapStampBrush(int brushId) {
		this.brushId = brushId;
		this.patternManager = null;
		this.size = 100f;
		this.fixedSize = false;
		this.clipped = false;
		this.seed = System.currentTimeMillis();
		this.valueCount = 1;
	}

	@Override
	public final boolean isWithinRadius(float x, float y) {
		// The exclusion radius scales with the pattern width. For example, width 80 and ratio 0.5
		// give 40, so points closer than 40 px to the origin are skipped. Comparing squared
		// distances avoids a square root.
		float radius = this.patternManager.fireworkPattern.getWidth() * this.patternManager.fireworkStyle.minDistanceRatio;
		TouchPoint origin = this.origin;
		float dx = x - origin.x;
		float dy = y - origin.y;
		return dy * dy + dx * dx < radius * radius;
	}

	@Override
	public final int randomScaledRange(float offset, int width) {
		// hw is truncated toward zero. For example, offset 0.5 and width 40 give hw 20 and an
		// offset from -10 to 9.
		int hw = (int) (offset * width);
		return this.randomBetween(-hw / 2, hw / 2);
	}

	@Override
	public final int randomBetween(int min, int max) {
		// Returns min to max-1 because nextInt excludes its bound. Equal bounds return that value
		// without consuming a random number, which keeps later values in the seeded sequence
		// unchanged.
		return max == min ? max : this.random.nextInt(max - min) + min;
	}

	public void drawBitmapAt(Canvas canvas, float x, float y) {
		try {
			this.bitmapPaint.setFilterBitmap(true);
			this.bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			canvas.drawBitmap(this.patternManager.fireworkBitmap, x, y, this.bitmapPaint);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void drawStamps(Canvas canvas, float x, float y) {
		try {
			Rect dirtyBounds = this.bounds;
			dirtyBounds.setEmpty();
			int width = this.patternManager.fireworkPattern.getWidth();
			int height = this.patternManager.fireworkPattern.getHeight();
			// Untransformed stamp rectangle with a small margin. It is moved onto the stamp's
			// top-left corner before being turned into a dirty area.
			this.stampBounds.set(-2, -2, width + 4, height + 4);
			this.patternManager.fireworkStyle.getClass();
			// nextInt(1) is always 0, so exactly one stamp is drawn per call.
			int count = this.random.nextInt(1) + 1;

			for (int i = 0; i < count; ++i) {
				Matrix loopMatrix = this.transformMatrix;
				loopMatrix.reset();
				int left = -width / 2;
				int top = -height / 2;
				canvas.save();
				// The pre-operations apply to the bitmap first. Each stamp is scaled, then rotated
				// about its centre, then moved to the truncated touch point plus the scatter
				// offset.
				loopMatrix.setTranslate((int) x, (int) y);
				float scatter = this.patternManager.fireworkStyle.scatter;
				if (scatter != 0.0F) {
					int randomX = this.randomScaledRange(scatter, width);
					int randomY = this.randomScaledRange(scatter, height);
					loopMatrix.postTranslate((float) randomX, (float) randomY);
				}

				int rotation = this.patternManager.fireworkStyle.rotation;
				if (rotation != 0) {
					// For example, rotation 90 gives an angle from -45 to 44 degrees.
					int angle = this.randomBetween(-rotation / 2, rotation / 2);
					loopMatrix.preRotate((float) angle);
				}

				int minPixels = (int) this.minStampSize;
				int maxPixels = (int) this.maxStampSize;
				this.patternManager.fireworkStyle.getClass();
				int stampSize = randomBetween(minPixels, maxPixels);
				// A random target size in pixels is divided by the pattern width. For example,
				// minStampSize 60, maxStampSize 100 and width 50 give factors from 1.2 to 1.98.
				// Fractions of minStampSize and maxStampSize are dropped.
				float scaleFactor = (float) stampSize * 1.0F / (float) width;
				if (scaleFactor != 1.0F) {
					loopMatrix.preScale(scaleFactor, scaleFactor);
				}

				canvas.concat(loopMatrix);
				// Drawing at minus half the pattern size centres the bitmap on the matrix origin,
				// so rotation and scaling pivot around the stamp's centre.
				this.drawBitmapAt(canvas, (float) left, (float) top);
				canvas.restore();
				this.stampBounds.offsetTo(left, top);
				// bounds collects the union of the stamps' dirty areas; it is the same Rect that
				// drawAt and drawAndSetOrigin return.
				dirtyBounds.union(this.toDirtyRect(this.stampBounds));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

	}

	@Override
	public final float[] getPatternValues() {
		float[] vals = new float[this.valueCount];
		vals[0] = (float) this.patternIndex;
		return vals;
	}

	@Override
	public void randomizePattern() {
		this.resetState();
		if (this.useRandomTint) {
			this.tintColor = this.nextTintColor();
		}

		// Picks one of 14 consecutive pattern numbers, 1109 to 1122, before reseeding. The choice
		// varies between calls, while later stamp randomness restarts from the fixed seed.
		this.patternIndex = 1109 + this.random.nextInt(14);
		PatternManager manager = this.patternManager;
		if (manager != null) {
			manager.updateFirework(this.patternIndex, this.tintColor, true);
		}

		this.resetSeed();
	}

	@Override
	public void resetSeed() {
		this.random.setSeed(this.seed);
	}

	@Override
	public void setPatternIndex(float[] values) {
		this.patternIndex = (int) values[0];
		PatternManager manager = this.patternManager;
		if (manager != null) {
			manager.updateFirework(this.patternIndex, this.tintColor, true);
		}

	}

	@Override
	public final void setStampSizeRange(float min, float max) {
		this.maxStampSize = max;
		this.minStampSize = min;
	}

	@Override
	public final void setPattern(PatternManager pm) {
		this.patternManager = pm;
	}

	@Override
	public final Rect drawAt(Canvas canvas, float x, float y) {
		Rect rect = this.bounds;
		rect.setEmpty();
		// Inside the radius nothing is drawn and the cleared rect is returned. The origin is not
		// moved here, so later points are still measured from the same origin.
		if (this.isWithinRadius(x, y)) {
			return rect;
		} else {
			this.drawStamps(canvas, x, y);
			return rect;
		}
	}

	@Override
	public final void resetOrigin(float x, float y) {
		// Both arguments are ignored and the origin becomes (0, 0), so the next distance test
		// measures from the canvas corner.
		this.origin.x = 0.0F;
		this.origin.y = 0.0F;
	}

	@Override
	public final Rect drawAndSetOrigin(Canvas canvas, float x, float y) {
		Rect rect = this.bounds;
		rect.setEmpty();
		if (this.isWithinRadius(x, y)) {
			return rect;
		} else {
			this.drawStamps(canvas, x, y);
			// The origin moves only after a stamp is drawn, so consecutive stamps stay at least
			// the exclusion radius apart.
			this.origin.x = x;
			this.origin.y = y;
			return rect;
		}
	}
}
