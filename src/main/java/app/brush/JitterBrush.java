/*
 * Keeps an anti-aliased, butt-capped stroke paint in step with size, color and alpha. refresh
 * picks a new size and, if enabled, a new colour, moves alpha one bounded random step, and then
 * reapplies the paint.
 */
package app.brush;

import android.graphics.Paint;

import java.util.Random;

/**
 * Stroke brush whose opacity drifts randomly between 40 and 80
 * each time it is refreshed.
 */
public final class JitterBrush extends Brush {

	public final Random alphaRandom = new Random();

	public JitterBrush() {
		this.maxSize = 40.0f;
		this.minSize = 4.0f;
		this.size = 15.0f;
		this.alpha = 80;
		brushId = 55;
		this.smoothing = false;

		Paint paint = this.paint;
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(size);

		setDrawMode(1);
	}

	@Override
	public final float[] getValues() {
		// Only alpha is exchanged, as a one-element array, and setValues reads it back from index
		// 0.
		return new float[] { alpha };
	}

	@Override
	public final void applySettings() {
		Paint paint = this.paint;
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(size);
		paint.setColor(color);
		paint.setAlpha(alpha);
	}

	@Override
	public final void setValues(float[] params) {
		this.alpha = (int) params[0];
		applySettings();
	}

	@Override
	public final void refresh() {
		jitterSize();
		if (randomColor) {
			// Without a colorSource, a fixed colour is used.
			color = colorSource != null ? colorSource.nextColor() : 0xFFFF0000;
		}
		// delta is in -10..10, and the clamp keeps alpha in 40..80. For example, alpha 75 with
		// delta +8 gives 83, which is stored as 80.
		int delta = alphaRandom.nextInt(21) - 10;
		alpha = Math.min(Math.max(alpha + delta, 40), 80);
		applySettings();
	}

	@Override
	public final void onBegin() {}
}
