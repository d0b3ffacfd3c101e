/*
 * Draws a rounded swatch filled with the current colour, or, in rainbow mode, with a left-to-right
 * hue spectrum, and gives it a dark gray outline. onSizeChanged builds trackPath, and both
 * drawTrack and drawTrackBorder draw that path. Each setColor overload stores the colour and asks
 * for a redraw.
 */
package com.daltalor.studio.advancecolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import colorpicker.BaseColorPickerView;

public class OldNewColorView extends BaseColorPickerView {
	public int initialColor;
	/**
	 * Set through setScaleDensity. It scales the border width (2x) and the corner radius (8x), but
	 * the radius is read only in onSizeChanged, so a later change reshapes the corners only after
	 * the next size change.
	 */
	public float density;
	/**
	 * When true, drawTrack ignores color and paints the hue spectrum instead.
	 */
	public boolean rainbowMode = false;

	@Override
	public void setScaleDensity(float scaleDensity) {
		this.density = scaleDensity;
	}
	public void setRandomColor(boolean randomColor){
		this.rainbowMode = randomColor; 
	}
	public OldNewColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void drawTrack(Canvas canvas) {
		canvas.save();
		if(rainbowMode==false ){
			fillPaint.reset();
			fillPaint.setAntiAlias(true);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(color);
		}else{
				// Six hues at 0, 60, 120, 180, 240 and 300 degrees, at full saturation and value,
				// run from red to magenta. With null positions, LinearGradient spaces them evenly
				// across viewWidth.
				int hueCount = 6;
				startColor = Color.RED;
				endColor = Color.MAGENTA;
				int colors[] = new int[hueCount];
				float hsvColor[] = new float[3];
				hsvColor[1] = hsvColor[2] = 1;
				for (int h = 0; h < hueCount; h++) {
					hsvColor[0] = h * 360.f / hueCount;
					colors[h] = Color.HSVToColor(hsvColor);
				}
				Shader shader = new LinearGradient(0, 0, viewWidth, 0,
						colors, null, Shader.TileMode.CLAMP);
				
				fillPaint.reset();
				fillPaint.setAntiAlias(true);
				fillPaint.setStyle(Paint.Style.FILL);
				fillPaint.setShader(shader);
		}
		canvas.drawPath(trackPath, fillPaint);
		canvas.restore();
	}

	@Override
	public final void drawTrackBorder(Canvas canvas) {
		strokePaint.reset();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density * 2);
		strokePaint.setColor(Color.DKGRAY);

		canvas.drawPath(trackPath, strokePaint);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w > 0 && h > 0) {

			viewWidth = w;
			viewHeight = h;

			topInset = 3;

			// The insets are raw pixels, not scaled by density. For example, w 100 and h 40 give
			// the rect (2, 3, 98, 37).
			trackRect = new RectF(2, topInset, w - 2, h - topInset);

			cornerRadius = density * 8;

			trackPath = new Path();
			trackPath.addRoundRect(trackRect, cornerRadius, cornerRadius,
					Path.Direction.CCW);

		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// The border is drawn first, so the fill of the same path covers the inner half of its
		// stroke.
		drawTrackBorder(canvas);
		drawTrack(canvas);
	}

	@Override
	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	@Override
	public void setColor(float[] hsv) {
		this.color = Color.HSVToColor(hsv);
		invalidate();

	}

	public void setAlpha(int alpha) {
		invalidate();
	}
}
