/*
 * Turns each fling into a single directional key press, so the gallery moves one item per swipe
 * whatever the velocity, then hides the chrome of the owning activity.
 */
package com.daltalor.studio.paintorcore.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.daltalor.studio.gallery.KidooGalleryActivity;

/** Gallery that moves a single item per fling */
public class DrawingGallery extends Gallery {
	public KidooGalleryActivity galleryActivity;

	public DrawingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
		// A swipe toward the right goes to the previous item through DPAD_LEFT, and the velocities
		// are ignored. galleryActivity must be assigned before the first fling.
		if(e2.getX() > e1.getX()) {
			this.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		galleryActivity.setChromeVisible(false);
		return true;

	}
}
