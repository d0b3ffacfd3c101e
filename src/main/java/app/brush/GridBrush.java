/*
 * Draws nothing in the shape stage. On each trail step it draws zero to nine concentric circles
 * centred on the grid cell under the touch point, with radii taken from the drag length and the
 * cell size taken from spacing.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public final class GridBrush extends TrailBrush {

	public int gridSize = 100;

	@Override
	public final void drawShape(Canvas canvas, float x, float y) {
		this.dirtyRect.setEmpty();
	}

	@Override
	public final void drawTrail(Canvas canvas, float x, float y) {
		Paint paint = this.paint;
		float dx = x - lastPoint.x;
		float dy = y - lastPoint.y;
		float diagonal = 2 * (float) Math.sqrt((dx * dx) + (dy * dy));
		// gridSize / 2 is integer division, so with spacing 100 and x 250 the centre is 100 * 2 +
		// 50 = 250.
		gridSize = spacing;
		// circles are centred on the grid cell containing the touch point
		float cellX = gridSize * (float) Math.floor(x / gridSize) + (gridSize / 2);
		float cellY = gridSize * (float) Math.floor(y / gridSize) + (gridSize / 2);

		// steps is a whole number from 0 to 9, and radii run from diagonal down to s. For example,
		// dx 3 and dy 4 give diagonal 10, and 5 steps then give radii 10, 8, 6, 4 and 2. With 0
		// steps no circle is drawn.
		float steps = (float) Math.floor(10 * random.nextFloat());
		float s = diagonal / steps;

		for (int i = 0; i < steps; i++) {
			Path path = shapePath;
			path.reset();
			path.addCircle(cellX, cellY, s * (steps - i), Path.Direction.CCW);
			canvas.drawPath(path, paint);
			addDirtyPath(path);
		}
	}

	@Override
	public final void reset() {
		super.reset();
		brushId = 288;
	}

	public GridBrush() {
        super(0);
        reset();
    }
}
