/*
 * Shows a saturation slider for the hue passed to setColor, drawn at full brightness. The track
 * gradient runs from saturation 0 (white) to saturation 1 (the pure hue), and the thumb follows
 * the stored saturation.
 */
package com.daltalor.studio.advancecolorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import colorpicker.BaseColorPickerView;

public class SatView extends BaseColorPickerView {

	public SatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		channel = 1;
	}

	@Override
	public void setColor(float[] hsv) {

		this.hsv[0] = hsv[0];
		this.hsv[1] = hsv[1];
		this.hsv[2] = 1.0f;

		this.color = Color.HSVToColor(this.hsv);

		updateThumbPosition();

		// The caller's saturation is put back after both ends are built. Hue 0 gives a gradient
		// from white to red.
		float savedSaturation = this.hsv[channel];
		this.hsv[channel] = 0;
		this.startColor = Color.HSVToColor(this.hsv);
		this.hsv[channel] = 1f;
		this.endColor = Color.HSVToColor(this.hsv);
		this.hsv[channel] = savedSaturation;

		if (viewWidth != 0) {

			trackGradient = new LinearGradient(0, 0, viewWidth, 0, startColor, endColor, Shader.TileMode.CLAMP);

		}

		invalidate();
	}

}
