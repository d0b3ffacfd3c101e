/*
 * Value slider whose track is a gray ramp: saturation is forced to 0, so the gradient runs from
 * black at value 0 to white at value 1, whatever the hue.
 */
package com.daltalor.studio.advancecolorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import colorpicker.BaseColorPickerView;

public class LumView extends BaseColorPickerView {

    public LumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        channel = 2;
    }
    
    @Override
    public void setColor(float[] hsv) {
        this.hsv[0] = hsv[0] ;
        this.hsv[1] = 0 ;
        this.hsv[2] = hsv[2] ;
        this.color = Color.HSVToColor(this.hsv);
        
        updateThumbPosition();
        
        int c = channel ;
        float savedValue = this.hsv[c];
        
        this.hsv[c] = 0 ;
        this.startColor = Color.HSVToColor(this.hsv);
        
        this.hsv[c] = 1 ;
        this.endColor = Color.HSVToColor(this.hsv);
        
        this.hsv[c] = savedValue ;
        
        // The gradient needs the width, so until the size is known only the color and thumb are
        // updated.
        if( viewWidth != 0 )
            this.trackGradient = new LinearGradient(0, 0, viewWidth, 0, startColor, endColor, Shader.TileMode.CLAMP);
        
        this.invalidate();
    }
}
