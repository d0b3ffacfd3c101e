/*
 * Draws a horizontal slider for one HSV component, picked by channel and held as a fraction from 0
 * to 1. onSizeChanged must run before anything is drawn: it stores the size, builds the track
 * rectangle, rounded clip path and thumb box, then places the thumb. onDraw paints the gradient
 * track, its border and the thumb, while updateValue turns a touch x into the component value.
 */
package colorpicker;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public abstract class BaseColorPickerView extends View
{
	public RectF trackRect;

	public int topInset;
	public float thumbX;
	public int viewHeight;
	public float thumbRadius;
	public int viewWidth;
	public float thumbY;
	public float cornerRadius;
	public float scaleDensity;

	/**
	 * startColor and endColor are read only when the gradient is built, so changes to them show
	 * after trackGradient is next set to null.
	 */
	public int color, startColor, endColor;
	public RectF thumbRect;
	public float[] hsv = new float[3];
	public Paint fillPaint = new Paint();
	public Paint strokePaint = new Paint();
	public Paint thumbPaint = new Paint();

	public LinearGradient trackGradient;
	public Path trackPath;
	public int channel;

	public final BlurMaskFilter blurFilter = new BlurMaskFilter(3f, BlurMaskFilter.Blur.NORMAL);

	public BaseColorPickerView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		viewHeight = viewWidth = 0;
		thumbRect = new RectF();
	}

	public void drawTrack(Canvas canvas)
	{
		// Saving before the clip and restoring after keeps the rounded clip from cutting off the
		// border and thumb drawn next.
		canvas.save();
		canvas.clipPath(trackPath);
		fillPaint.reset();
		fillPaint.setAntiAlias(true);

		// Built on first draw and reused until trackGradient is cleared, as a size change does.
		if (trackGradient == null) {
			trackGradient = new LinearGradient(0.0f, 0.0f, viewWidth, 0.0f, startColor, endColor, Shader.TileMode.CLAMP);
		}

		fillPaint.setShader(trackGradient);
		fillPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(trackPath, fillPaint);
		canvas.restore();
	}

	public void drawTrackBorder(Canvas canvas)
	{
		strokePaint.reset();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(1.5f * scaleDensity);
		strokePaint.setColor(0xFF444444);
		canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, strokePaint);
	}

	public void drawThumb(Canvas canvas)
	{
		// Puts the thumb box's left edge half the view height left of thumbX: with height 40 and
		// thumbX 100, (0,2,36,38) becomes (80,2,116,38).
		thumbRect.offsetTo(thumbX - viewHeight / 2, 2.0f);
		thumbPaint.reset();
		thumbPaint.setAntiAlias(true);
		thumbPaint.setStyle(Paint.Style.FILL);
		thumbPaint.setColor(color);
		canvas.drawRoundRect(thumbRect, 2.0f, 2.0f, thumbPaint);

		thumbPaint.setStyle(Paint.Style.STROKE);
		thumbPaint.setStrokeWidth(1.5f * scaleDensity);
		thumbPaint.setColor(0xFF444444);
		// A blurred dark stroke goes under a crisp lighter one, and clearing the mask filter
		// before the last stroke keeps that stroke sharp.
		thumbPaint.setMaskFilter(blurFilter);
		canvas.drawRoundRect(thumbRect, 2.0f, 2.0f, thumbPaint);

		thumbPaint.setStyle(Paint.Style.STROKE);
		thumbPaint.setStrokeWidth(1.5f * scaleDensity);
		thumbPaint.setColor(0xFF888888);
		thumbPaint.setMaskFilter(null);
		canvas.drawRoundRect(thumbRect, 2.0f, 2.0f, thumbPaint);
	}

	public void updateValue(float x, float y, float[] outHsv)
	{
		// Maps x to a fraction of the width and clamps it: with width 300, x 150 gives 0.5, x -20
		// gives 0 and x 400 gives 1.
		if ((hsv[channel] = (x / viewWidth)) < 0.0f) {
			hsv[channel] = 0.0f;
		}
		if (hsv[channel] > 1.0f) {
			hsv[channel] = 1.0f;
		}
		outHsv[channel] = hsv[channel];
	}

	public void updateThumbPosition()
	{
		thumbX = viewWidth * hsv[channel];
		thumbY = viewHeight * 0.5f;
	}

	public void setSize(int width, int height)
	{
		viewWidth = width;
		viewHeight = height;
	}

	public void setColor(int color)
	{
		Color.colorToHSV(color, hsv);
		setColor(hsv);
	}

	public void setColor(float[] hsv)
	{
		Log.e("color picker", "no set color");
	}

	@Override public void onDraw(Canvas canvas)
	{
		// Drawing waits for a nonzero size because trackPath and trackRect are only built in
		// onSizeChanged.
		if (viewWidth != 0 && viewHeight != 0) {
			drawTrack(canvas);
			drawTrackBorder(canvas);
			drawThumb(canvas);
		}
	}

	@Override public void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		if (width > 0 && height > 0) {
			setSize(width, height);
			// Dropping the cached gradient makes drawTrack rebuild it across the new width.
			trackGradient = null;
			topInset = 5;
			trackRect = new RectF(2.0f, topInset, width - 2, height - topInset);
			// Uses integer division: height 40 gives a corner radius of 17 and a thumb box 36
			// pixels wide and tall.
			cornerRadius = height / 2 - 3;
			trackPath = new Path();
			trackPath.addRoundRect(trackRect, cornerRadius, cornerRadius, Path.Direction.CCW);
			thumbRadius = height / 2;
			thumbRect = new RectF(0.0f, 2.0f, height - 4, height - 2);
			updateThumbPosition();
			invalidate();
		}
	}

	public void setScaleDensity(float scaleDensity)
	{
		this.scaleDensity = scaleDensity;
	}
}
