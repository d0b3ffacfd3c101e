/*
 * Lays out and draws color swatches as rounded squares in a grid of eight columns and up to two
 * rows, presets first and then history, and reports which swatch's color lies under a touch point.
 * The grid is computed on the first onDraw from the view size and stored in each ThumbBounds,
 * which colorAt then reads, so hit tests only match after a draw.
 */
package com.daltalor.studio.advancecolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import colorpicker.ThumbBounds;

public class HistoryColorView extends View  
{
    public Paint               paint = new Paint();
    public ArrayList<ThumbBounds> 	presetSwatches;
    public ArrayList<ThumbBounds>    historyColors;

    /**
     * Zero means the grid has not been laid out yet; once it is set, later draws reuse the stored
     * bounds even if the view is resized.
     */
    public int         layoutWidth = 0;
    public int         columns;
    public int         rows;
    
    public float density;

	public void setScaleDensity(float density) {
		this.density = density;
	}
    
    public HistoryColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
    public final Path path = new Path();

	/**
	 * Each swatch is clipped to its rounded square before the border is stroked, so only the inner
	 * half of the stroke shows. Drawing stops at the first swatch with empty bounds, which skips
	 * the rest of that list.
	 */
	public final void drawSwatches(ArrayList<ThumbBounds> swatches, Canvas canvas) {
		paint.reset();
		paint.setAntiAlias(true);
		
		// A list that is not set, as after onDestroy, draws nothing.
		if (swatches == null) return;
		for ( ThumbBounds t : swatches) { 
			if (t.bounds.isEmpty()) {
				break;
			}
			canvas.save();
			path.reset();
			path.addRoundRect(t.bounds, 4 * density, 4 * density,
					Path.Direction.CW);
			canvas.clipPath(path);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(t.color);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.DKGRAY);
			paint.setStrokeWidth(density);
			canvas.drawPath(path, paint);
			canvas.restore();
		}
	}

    /*
     * returns 1 if none of the swatch bounds contain x/y
     * used to determine which color was clicked on in the view
     */
    public final int colorAt(float x, float y)
    {
    	// Presets are tested before history, with the touch coordinates truncated to whole pixels.
    	if( presetSwatches != null ) {
	        for (Iterator<ThumbBounds> it = presetSwatches.iterator(); it.hasNext();) {
				ThumbBounds element = it.next();
				if(element.bounds.contains( (int)x, (int)y)  ) {
					return element.color ;
				}
			}
    	}
    	
    	if( historyColors != null ) {
            for (Iterator<ThumbBounds> it = historyColors.iterator(); it.hasNext();) {
    			ThumbBounds element = it.next();
    			if(element.bounds.contains( (int)x, (int)y)  ) {
    				return element.color ;
    			}
    		}
    	}
        return 1;
    }

    @Override
    public final void onDraw(Canvas canvas) {
    	 /*
         * Configure our bounds based on the width of the layout
         */
        if( layoutWidth == 0 ) {
        	int height = 0;
            layoutWidth = getWidth();
            height = getHeight();
            int x,y;
            x = 2; y = 2;
            int spacing = (int)(5 * density) ; // pixel spacing between colors
            columns = 8; // 8 columns
            // Example: width 400 and density 2 give spacing 10 and exactSize (400 - 2 - 2 - 70) /
            // 8 = 40.75, so squares are 40 pixels, and a second row is used only if the height is
            // at least 93.5.
            float exactSize = (layoutWidth - x - 2 - (columns-1)*spacing) / (float) columns;
            int size = (int) exactSize; // square size
            rows = ( (exactSize*2) + spacing + 2 > height ? 1 : 2);

            Iterator<ThumbBounds> it ;
            int count = 0 ;
            if( presetSwatches != null ) {
	            it = presetSwatches.iterator();
	            while( it.hasNext() ) {
	                // Wraps to a new row when the next square would cross the right edge; in the
	                // example, columns start at 2, 52 and so on up to 352, and 402 wraps.
	                if( x + size > layoutWidth ) {
	                    x = 2;
	                    y += (size + spacing);
	                }
	                ThumbBounds t = it.next();
	                t.bounds.set(x, y, x+size, y+size);
	                x += (size + spacing);
	                count ++ ;
	            }
            }
            if( historyColors != null ) {
	            it = historyColors.iterator();
	            while( it.hasNext() ) {
	                if( x + size > layoutWidth ) {
	                    x = 2;
	                    y += (size + spacing);
	                }
	                ThumbBounds t = it.next();
	                t.bounds.set(x, y, x+size, y+size);
	                x += (size + spacing);
	                count ++ ;
	                // The count includes the presets, so with two presets and two rows at most 14
	                // history colors get bounds.
	                if( count >= columns*rows )
	                    break;
	            }
            }
        }
        
        // ready to draw!
		drawSwatches(presetSwatches, canvas);
		drawSwatches(historyColors, canvas);
    }
}
