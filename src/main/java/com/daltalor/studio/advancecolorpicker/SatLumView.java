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

/**
 * A two-axis picker: x sets saturation and y sets brightness, while the hue comes from hsv[0].
 */
public class SatLumView extends BaseColorPickerView {

	public int screenHeight;

	public SatLumView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void drawTrack(Canvas canvas) {

		canvas.save();
		// Clipping to the rounded path keeps the row rectangles from painting into the corners.
		canvas.clipPath(trackPath);

		// Each pixel row gets its own gradient, from gray (saturation 0) on the left to full
		// saturation on the right. Brightness falls from 1 at the top: with viewHeight 200, row 50
		// gets 0.75. The rows take the hue from a copy, so the picked colour in this.hsv stays.
		float[] hsv = {this.hsv[0], 0, 0};
		for (int i = 0; i < viewHeight; i++) {
			hsv[2] =  1.0f - (i * 1.0f / viewHeight);
			hsv[1] = 0;
			startColor = Color.HSVToColor(hsv);
			hsv[1] = 1f;
			endColor = Color.HSVToColor(hsv);

			trackGradient = new LinearGradient(0, 0, viewWidth, 0, startColor, endColor,
					Shader.TileMode.CLAMP);

			fillPaint.reset();
			fillPaint.setAntiAlias(true);
			fillPaint.setShader(trackGradient);
			fillPaint.setStyle(Paint.Style.FILL);

			canvas.drawRect(0, i, viewWidth, i + 1, fillPaint);
		}
		
		canvas.restore();
	}



	@Override
	public final void drawThumb(Canvas canvas) {
		thumbPaint.reset();
		thumbPaint.setAntiAlias(true);
		thumbPaint.setStyle(Paint.Style.STROKE);
		thumbPaint.setStrokeWidth(scaleDensity * 2.5f);
		thumbPaint.setColor(Color.WHITE);
		thumbPaint.setAlpha(200);
		// The arguments are (cx, cy, radius): thumbX is x, thumbY is y, and thumbRadius is the
		// radius. A white ring is framed by gray rings 2.5*scaleDensity outside and inside it.
		canvas.drawCircle(thumbX ,thumbY, thumbRadius, thumbPaint);

		thumbPaint.setStrokeWidth(scaleDensity * 0.5f);
		thumbPaint.setColor(Color.GRAY);
		canvas.drawCircle(thumbX,  thumbY, thumbRadius + scaleDensity * 2.5f, thumbPaint);

		thumbPaint.setStrokeWidth(scaleDensity * 0.5f);
		thumbPaint.setColor(Color.GRAY);
		canvas.drawCircle(thumbX ,thumbY, (thumbRadius - scaleDensity * 2.5f), thumbPaint);
	}


	@Override
	public final void updateValue(float x, float y, float[] hsv) {

	    		// Touch coordinates map to fractions of the view size and are clamped to [0, 1]
	    		// because drags can leave the view. For example, x=150 with width 300 gives 0.5,
	    		// and y=-10 clamps to brightness 1.
	    		this.hsv[1] =  x / viewWidth;

				this.hsv[2] =  1.0f - (y / viewHeight) ;

			this.hsv[1] = Math.max(this.hsv[1], 0);
			this.hsv[1] = Math.min(this.hsv[1], 1);

			this.hsv[2] = Math.max(this.hsv[2], 0);
			this.hsv[2] = Math.min(this.hsv[2], 1);


		// The result is written into the caller's array. The hue passes through unchanged.
		hsv[0] = this.hsv[0];
		hsv[1] = this.hsv[1];
		hsv[2] = this.hsv[2];
	}


	@Override
	public void setColor(float[] hsv) {
		color = Color.HSVToColor(hsv);

		this.hsv[0] = hsv[0];
		this.hsv[1] = hsv[1];
		this.hsv[2] = hsv[2];

		updateThumbPosition();

		if (viewWidth != 0) {

			trackGradient = new LinearGradient(0, 0, viewWidth, 0, startColor, endColor,
					Shader.TileMode.CLAMP);
		}
		
		invalidate();
	}

	@Override
	public final void updateThumbPosition() {

			// This is the inverse of updateValue. For example, saturation 0.5 with width 300 gives
			// x=150, and brightness 0.25 with height 200 gives y=150.
			thumbX = viewWidth  * hsv[1];
		
		// brightness runs from top (1) to bottom (0)
		thumbY = viewHeight -  (viewHeight * hsv[2]) ;
	}


	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// We always want our picker to be as wide as it can be for selection.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int height;

		// Height comes only from screenHeight buckets, in raw pixels, and heightMeasureSpec is
		// ignored. screenHeight is 0 unless it is assigned, which gives 50.
		if (screenHeight <= 320) {
			height = 50;
		} else if (screenHeight <= 480) {
			height = 100;
		} else if (screenHeight <= 854) {
			height = 180;
		} else {
			height = 280;
		}

		setMeasuredDimension(widthSize, height);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w > 0 && h > 0) {

			viewWidth = w;
			viewHeight = h;

			trackRect = new RectF(0, 0, viewWidth, viewHeight);

			cornerRadius = 5 * scaleDensity;

			trackPath = new Path();
			trackPath.addRoundRect(trackRect, cornerRadius, cornerRadius,
					Path.Direction.CCW);

			// The thumb ring radius is 10*scaleDensity. The thumb is repositioned here because its
			// coordinates scale with the view size.
			thumbRadius = 10 * scaleDensity;

			updateThumbPosition();
		}
	}

}
