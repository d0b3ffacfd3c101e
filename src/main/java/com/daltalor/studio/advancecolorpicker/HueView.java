/*
 * Hue slider: setSize fills a bitmap whose columns run through hue from 0 at the left toward 360
 * at the right, at full saturation and value. drawTrack shows that bitmap clipped to the track,
 * and a touch's x position becomes the hue.
 */
package com.daltalor.studio.advancecolorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import colorpicker.BaseColorPickerView;

public class HueView extends BaseColorPickerView {
    public Bitmap bitmap;
    
    {
    	channel = 0;
    }
    
    public HueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void drawTrack(final Canvas canvas) {
        // Draw the hue bitmap clipped to the track shape
        canvas.save();
        canvas.clipPath(trackPath);
        if( bitmap != null )
            canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }

	/**
	 * Clamps x into the track, then maps it to 0 to 359 degrees; with width 720, x = 360 gives
	 * 179.5. All three components are copied out, so the caller's saturation and value are
	 * replaced by those from the last setColor.
	 */
	@Override
    public final void updateValue(float x, float y, float[] hsv) {
        if( x > viewWidth )
            x = viewWidth ;
        if( x < 0 )
            x = 0;
        
        this.hsv[channel] = x*359f/viewWidth ;
        hsv[0] = this.hsv[0] ;hsv[1] = this.hsv[1] ;hsv[2] = this.hsv[2] ;
    }

	@Override
    public final void updateThumbPosition() {
        thumbX = viewWidth*hsv[channel]/360f;
        thumbY = viewHeight*.5f ;
    }

	/**
	 * color holds the pure hue at full saturation and value, while this.hsv then takes all three
	 * given components for the thumb position.
	 */
	@Override
	public void setColor(float[] hsv) {
		this.hsv[0] = hsv[0];		
		this.hsv[1] = 1.0f;
		this.hsv[2] = 1.0f;
		color = Color.HSVToColor(this.hsv);
		
		this.hsv[0] = hsv[0];	
		this.hsv[1] = hsv[1];	
		this.hsv[2] = hsv[2];	
		updateThumbPosition();
        invalidate();
	}

	@Override
    public final void setSize(int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;
        
        int[] pixels = new int[w*h] ;
        int i = 0 ;
        float[] hsv = new float[3];
        hsv[2] = 1f;
        
        for(int y = 0; y < h ;y ++) {
            hsv[1] = 1f ;
            for(int x = 0; x < w ; x ++) {
                hsv[0] = 360f*x/w ;
                
                pixels[i++] = Color.HSVToColor(hsv);
            }
        }
        bitmap = Bitmap.createBitmap(pixels, this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Requires that setSize has built the bitmap; afterwards the view must not draw or take a
     * color again, since its paints and hsv are null.
     */
    public final void release()
    {
    	fillPaint = null ;
    	strokePaint = null ;
    	thumbPaint = null ;
    	trackGradient = null ;
    	hsv = null ;
    	
    	bitmap.recycle();
    	bitmap = null;
    }
}
