/*
 * Draws a stroke through a Brush and records its touch points. startStroke starts fresh or
 * continued brush state, snapshots the brush, moves to the first point and saves the brush state
 * into that point. drawPoint or drawSegment then draws each later point, either resetting the
 * brush or restoring the state saved in the point. Each drawn point grows dirtyRect and is
 * appended to points. quadTo extends the brush path through midpoints. brush must be set before
 * any call.
 */
package app.draw;

import app.brush.Brush;
import app.brush.BrushSnapshot;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

public final class StrokeRenderer {

    /**
     * Each point that was started or drawn, in order, each holding the brush state saved after it.
     */
    public final ArrayList<TouchPoint> points = new ArrayList<>();
    /**
     * Union of all bounds drawn so far; on an error it is emptied and returned, so callers receive
     * this shared instance.
     */
    public final Rect dirtyRect = new Rect();
    public final Rect tempRect = new Rect();
    public BrushSnapshot snapshot;
    public Brush brush = null;

    public final Rect drawPoint(Canvas canvas, TouchPoint point, boolean next) {
        final float x = point.x;
        final float y = point.y;
        try {

            // When next is true, the brush state saved in the point's coords is restored instead
            // of being reset.
            if (!next) {
                brush.resetState();
            } else {
                brush.restoreState(point.coords);
            }

            Rect rect = brush.drawTo(canvas, x, y);

            // A null result means nothing was drawn, so the point is not recorded and dirtyRect
            // keeps its bounds.
            if (rect == null) {
                return null;
            }

            dirtyRect.union(rect);
            point.coords = brush.saveState();
            points.add(point);
            return rect;

        } catch (NullPointerException | Error ex) {
            ex.printStackTrace();
        }

        dirtyRect.setEmpty();
        return dirtyRect;
    }

    public final Rect quadTo(TouchPoint point) {

        // 确定终点
        float x2 = point.x;
        float y2 = point.y;

        try {
            TouchPoint last = brush.lastPoint;
            TouchPoint mid = brush.midPoint;
            // Example: last (0,0) and new point (10,4) give mid (5,2); the curve uses last as its
            // control point and ends at mid.
            mid.x = (last.x + x2) / 2.0F;
            mid.y = (last.y + y2) / 2.0F;
            brush.path.quadTo(last.x, last.y, mid.x, mid.y);
            TouchPoint anchor = brush.anchorPoint;
            anchor.x = mid.x;
            anchor.y = mid.y;
            // 移动终点到下一点
            last.x = x2;
            last.y = y2;

            return tempRect;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            dirtyRect.setEmpty();
            return dirtyRect;
        }
    }

    public final Rect drawSegment(Canvas canvas, TouchPoint point, boolean append) {
        final float x = point.x;
        final float y = point.y;

        try {

            if (!append) {
                brush.resetState();
            } else {
                brush.restoreState(point.coords);
            }

            Rect rect = brush.drawSegmentTo(canvas, x, y);

            if (rect == null) {
                return null;
            }

            dirtyRect.union(rect);
            point.coords = brush.saveState();
            points.add(point);
            return rect;

        } catch (NullPointerException | Error ex) {
            ex.printStackTrace();
        }

        dirtyRect.setEmpty();
        return dirtyRect;
    }

    public final void startStroke(TouchPoint point, boolean toBeContinued) {

        final float x = point.x;
        final float y = point.y;

        if (!toBeContinued) {
            brush.startNew();
        } else {
            brush.startContinued();
        }
        snapshot = new BrushSnapshot(brush);

        brush.moveTo(x, y);

        point.coords = brush.saveState();
        points.add(point);

    }

}
