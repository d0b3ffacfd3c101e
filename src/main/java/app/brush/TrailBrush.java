/*
 * Mode 0 draws, on each move, a circle spanning the last and current points, and draws nothing in
 * the trail stage. Every other mode draws nothing in the shape stage. In the trail stage it draws
 * faint lines from the current point toward nearby points of recent trail strokes. The constructor
 * fixes the mode and calls reset, and ShapeBrush and GridBrush both pass mode 0.
 */
package app.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.draw.StrokeRenderer;
import app.draw.TouchPoint;

public class TrailBrush extends ShapeBase {

	/**
	 * This is final and set before reset() runs, so every override sees the mode chosen at
	 * construction.
	 */
	public final int mode;

	@Override
	public void drawShape(Canvas canvas, float x, float y) {

        switch (this.mode) {
            case 0:
                Paint paint = this.paint;
                Path path = shapePath;
                path.reset();
                float width = Math.abs(lastPoint.x - x);
                float height = Math.abs(lastPoint.y - y);
                // The diameter is the segment between the two points, so (0,0) to (6,8) gives
                // centre (3,4) and radius 5.
                path.addCircle((x +  lastPoint.x) / 2.0f, (y +  lastPoint.y) / 2.0f, (float) Math.sqrt((width * width) + (height * height)) / 2.0f, Path.Direction.CCW);
                canvas.drawPath(path, paint);
                setDirtyPath(path);
                break;
            default:
                this.dirtyRect.setEmpty();
                break;
        }
    }

	@Override
	public void drawTrail(Canvas canvas, float x, float y) {
        int pointCount;
        Paint paint = this.paint;
        switch (this.mode) {
            case 0:
                break;
            default:
                // The scan runs from the newest stroke back through at most trailLength + 1
                // strokes. For example, 20 strokes with trailLength 15 visit indices 19 down to 4.
                int i = strokes.size() - 1;
                int oldest = i - trailLength;
                if (oldest < 0) {
                    oldest = 0;
                }
                while (i >= oldest) {
                    StrokeRenderer stroke = (StrokeRenderer) strokes.get(i);
                    // stop at the first recent stroke that is not a trail stroke
                    if (stroke.snapshot.brushType != 263 && stroke.snapshot.brushType != 256) {
                        break;
                    }
                    pointCount = stroke.points.size();
                    for (int j = 0; j < pointCount; j++) {
                        TouchPoint pt = stroke.points.get(j);
                        float dx = pt.x - x;
                        float dy = pt.y - y;
                        // dis is the squared distance, so points within about 31.6 units qualify.
                        // Alpha fades linearly: dis 500 with alpha 100 gives 0.5 × 0.4 × 100 = 20.
                        float dis = (dx * dx) + (dy * dy);
                        if (dis < 1000) {
                            paint.setAlpha((int)((1 - dis / 1000f) * 0.4 * alpha));
                            Path path = shapePath;
                            path.reset();
                            // The line covers the gap from 20% to 90% of the way from the touch
                            // toward the stored point, so it touches neither end.
                            path.moveTo(x + (dx * 0.2f), y + (dy * 0.2f));
                            path.lineTo(pt.x - (dx * 0.1f), pt.y - (dy * 0.1f));
                            canvas.drawPath(path, paint);
                            addDirtyPath(path);
                        }
                    }
                    i--;
                }
                // The shared paint's alpha is restored after the per-line fades changed it.
                paint.setAlpha(alpha);
                return;
        }
    }

	@Override
	public void reset() {

        switch (this.mode) {
            case 0:
                // Mode 0 sets every field directly and does not call the base reset.
                brushId = 260;
                setDrawMode(1);
                maxSize = 4.0f;
                minSize = 1.0f;
                size = 1.0f;
                color = -16777216;
                smoothing = false;
                alpha = 0;
                shapeStyle = 2;
                seed = System.currentTimeMillis();
                return;
            default:
                super.reset();
                brushId = 263;
        }
    }

	public TrailBrush(int mode) {

        this.mode = mode;

        switch (this.mode) {
            case 0:
                reset();
                break;
            case 1:
                reset();
                // trailLength is set after reset(), so mode 1 always ends with 15. Other modes
                // keep whatever value reset left.
                trailLength = 15;
                break;
            default:
                reset();
        }
    }

	@Override
    public final float[] getValues() {
        return null;
    }

	@Override
	public final void setValues(float[] values) {
	}
}
