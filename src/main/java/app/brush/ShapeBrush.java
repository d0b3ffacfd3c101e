/*
 * Each override branches on shapeMode. Mode 0 draws a filled circle per move and nothing in the
 * trail stage. Mode 1 draws nothing in the shape stage and rings in a fixed grid in the trail
 * stage. Other modes draw a band around the drag and use the TrailBrush trail. In mode 0, reset,
 * refresh and applySettings all end with a FILL paint style.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Built on TrailBrush in mode 0. shapeMode 0 draws a filled circle, shapeMode 1 draws concentric
 * circles in a grid cell, and other values draw a band along the drag.
 */
public class ShapeBrush extends TrailBrush {

	/**
	 * This is assigned only after super(0) returns, so any reset() call made during the super
	 * constructor reads 0.
	 */
	public final int shapeMode;

	@Override
	public final void drawShape(Canvas canvas, float x, float y) {
        Paint paint = this.paint;
		Path path = shapePath;
        switch (this.shapeMode) {
            case 0:
                path.reset();
                // The circle's diameter is the segment from the last point to the current one. For
                // example, (0,0) to (6,8) gives centre (3,4) and radius 5.
                float width = Math.abs(lastPoint.x - x);
                float height = Math.abs(lastPoint.y - y);
                path.addCircle((x +  lastPoint.x) / 2.0f, (y +  lastPoint.y) / 2.0f, (float) Math.sqrt((width * width) + (height * height)) / 2.0f, Path.Direction.CCW);
                canvas.drawPath(path, paint);
                setDirtyPath(path);
                break;
            case 1:
                // An empty dirty rect reports no change from the shape stage in mode 1.
                this.dirtyRect.setEmpty();
                break;
            default:
                path.reset();
                // offset perpendicular to the drag direction
                float quarterTurn = ((float) Math.PI) / 2;
                float px = x -  lastPoint.x;
                float py = y -  lastPoint.y;
                // Rotating the drag vector by a quarter turn gives an offset as long as the drag
                // itself. A drag of (10,0) gives roughly (0,10), so the band extends the drag
                // length on each side of the segment.
                float wx = (float) (px * Math.cos(quarterTurn) - py * Math.sin(quarterTurn));
                float wy = (float) (px * Math.sin(quarterTurn) + py * Math.cos(quarterTurn));
                // The four corners go last-minus, last-plus, current-plus, current-minus, then
                // back to the start before close().
                path.moveTo( lastPoint.x - wx,  lastPoint.y - wy);
                path.lineTo( lastPoint.x + wx,  lastPoint.y + wy);
                path.lineTo(x + wx, y + wy);
                path.lineTo(x - wx, y - wy);
                path.lineTo( lastPoint.x - wx,  lastPoint.y - wy);
                path.close();
                canvas.drawPath(path, paint);
                setDirtyPath(path);
                break;
        }
    }

	@Override
	public final void drawTrail(Canvas canvas, float x, float y) {
        switch (this.shapeMode) {
            case 1:
                Paint paint = this.paint;
                float dx = x -  lastPoint.x;
                float dy = y -  lastPoint.y;
                float dist = 2 * (float) Math.sqrt((dx * dx) + (dy * dy));
                // The cells are a fixed 100 units here. For example, x 130 gives a centre at 150,
                // whereas GridBrush takes its cell size from spacing.
                float mx = 100 * (float) Math.floor(x / 100) + 50;
                float my = 100 * (float) Math.floor(y / 100) + 50;

                // steps ranges from 0 to 9, and 0 draws nothing. Radii shrink from dist to s in
                // equal steps.
                float steps = (float) Math.floor(10 * random.nextFloat());
                float s = dist / steps;

                for (int i = 0; i < steps; i++) {
                    Path path = shapePath;
                    path.reset();
                    path.addCircle(mx, my, s * (steps - i), Path.Direction.CCW);
                    canvas.drawPath(path, paint);
                    addDirtyPath(path);
                }
                break;
            default:
                super.drawTrail(canvas, x, y);
                break;
        }
    }

	@Override
	public void reset() {
        switch (this.shapeMode) {
            // Mode 0 sets every field directly and does not call the base reset.
            case 0:
                brushId = 268;
                setDrawMode(1);
                maxSize = 1.0f;
                minSize = 1.0f;
                size = 1f;
                color = -16777216;
                smoothing = false;
                alpha = 25;
                shapeStyle = 2;
                seed = System.currentTimeMillis();
                break;
            case 1:
                super.reset();
                brushId = 262;
                break;
            default:
                super.reset();
                brushId = 261;
                break;
        };
	}

	@Override
	public void refresh() {
        switch (this.shapeMode) {
            case 0:
                super.refresh();
                // FILL is set after the base refresh, so whatever style the base applied, the
                // mode-0 circle ends up filled.
                this.paint.setStyle(Paint.Style.FILL);
                break;
            default:
                super.refresh();
                break;
        };
	}

	@Override
	public void applySettings() {
        switch (this.shapeMode) {
            case 0:
                super.applySettings();
                this.paint.setStyle(Paint.Style.FILL);
                break;
            default:
                super.applySettings();
                break;
        };
	}

	public ShapeBrush(int mode) {
        // While this super call runs, reset() already dispatches to this class with shapeMode still
        // 0. Case 0 therefore runs once before the reset below applies the real mode.
        super(0);
		this.shapeMode = mode;
        // Every branch calls reset(), so the settings for the real shapeMode replace the ones the
        // mode-0 pass left during super(0).
        switch (this.shapeMode) {
            case 1:
                reset();
                break;
            case 2:
                reset();
                break;
            default:
                reset();
                break;
        }
	}
}
