/*
 * Pairs a fixed color with a RectF whose reference is final but whose coordinates can still
 * change.
 */
package colorpicker;

import android.graphics.RectF;

public final class ThumbBounds
{
	public final RectF bounds = new RectF();
	public final int color;

	public ThumbBounds(int color)
	{
		this.color = color;
	}
}
