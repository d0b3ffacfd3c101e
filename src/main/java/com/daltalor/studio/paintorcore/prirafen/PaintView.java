/*
 * Every redraw locks the surface, fills it grey and has the painting draw itself through
 * painting.transform, which updateMatrix rebuilds from zoom and offset. Touches run down, move,
 * up. Down builds a brush and StrokeRenderer, moves draw points into the base layer and refresh
 * only the changed region, and up commits the stroke to painting.strokes and the undo stack. The
 * painting's currentStroke and brush carry the state between these calls; while they are null,
 * moves and ups are ignored.
 */
package com.daltalor.studio.paintorcore.prirafen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import app.brush.Brush;
import app.draw.StrokeRenderer;
import app.draw.TouchPoint;
import app.prirafen.PrirafenActivity;
import drawing.DrawingCanvas;
import drawing.UndoEntry;

/**
 * Shows the painting on its surface through painting.transform and turns touches into strokes:
 * in the activity's mode 1 a touch draws with the painting's brush style, in mode 6 it picks the
 * colour under the finger. Touches are ignored during a replay or a save.
 */
public class PaintView extends SurfaceView implements SurfaceHolder.Callback {
	public DrawingCanvas painting;
	public SurfaceHolder surfaceHolder;
	// the activity's UI message handler
	public Handler handler;
	// display density
	public float scale = 1.0f;
	// translation and zoom of the painting on the view
	public float offsetX;
	public float offsetY;
	public float zoom = 1.0f;
	// room above the painting in the colour-picking mode, in dp
	public float verticalPadding;
	// the fit-to-view matrix
	public final Matrix defaultMatrix = new Matrix();
	// minimum finger movement in pixels between recorded points
	public int touchTolerance = 1;
	public float lastX;
	public float lastY;
	/**
	 * These are reused on every touch event to map view coordinates into painting coordinates.
	 */
	public final Matrix inverse = new Matrix();
	public final float[] point = new float[2];
	public final Rect screenRect = new Rect();

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
	}

	public void setPainting(DrawingCanvas painting) {
		this.painting = painting;
	}

	public void setTouchTolerance(int tolerance) {
		touchTolerance = tolerance;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		paintSurface(null);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		paintSurface(null);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** Redraws the surface; dirty is the painting's region that changed, null for all. */
	public void paintSurface(Rect dirty) {
		if (painting == null) {
			return;
		}
		// A partial redraw maps the dirty rectangle into view coordinates and widens it by two
		// pixels on each side, then locks only that part of the surface.
		if (dirty != null) {
			painting.transformRect(dirty, screenRect);
			screenRect.inset(-2, -2);
		}
		Canvas canvas = dirty == null ? surfaceHolder.lockCanvas() : surfaceHolder.lockCanvas(screenRect);
		// lockCanvas gives null while the surface is not available, and then nothing is drawn.
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawColor(Color.GRAY);
			canvas.concat(painting.transform);
			painting.drawCanvas(canvas, dirty, false);
		} catch (RuntimeException e) {
			// the layers do not exist before the painting is sized
			e.printStackTrace();
		} finally {
			// Because this runs in finally, the canvas is posted even after the caught exception.
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	/** Redraws the region of the painting that changed, or all of it for null. */
	public void refresh(Rect dirty) {
		paintSurface(dirty);
	}

	/** Drops the stroke being drawn. */
	public void stopDrawing() {
		// Only the stroke's dirtyRect of the stroke layer is cleared. Nulling currentStroke makes
		// the gesture's later move and up events return early.
		if (painting != null && painting.currentStroke != null) {
			painting.clearRect(painting.strokeCanvas, painting.currentStroke.dirtyRect);
			painting.usesStrokeLayer = false;
			painting.opacity = 255;
			painting.currentStroke = null;
			painting.brush = null;
		}
	}

	public void resetMatrix() {
		setPaintingDefaultScaleMatrix(defaultMatrix);
	}

	/** The fit-to-view matrix, which also becomes the current one. */
	public void setPaintingDefaultScaleMatrix(Matrix matrix) {
		// Only the X scale and the translation are read, so the view keeps one uniform zoom. For
		// example, scale 0.5 with translation (40, 0) gives zoom 0.5 and offset (40, 0).
		defaultMatrix.set(matrix);
		float[] values = new float[9];
		matrix.getValues(values);
		zoom = values[Matrix.MSCALE_X];
		moveTo(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
		updateMatrix();
	}

	public void moveTo(float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	public void updateMatrix() {
		if (painting != null) {
			// The scale is applied first and the translation after, so offsets are in view pixels.
			// At zoom 2 and offset (10, 20), painting point (100, 100) lands at (210, 220).
			painting.transform.setScale(zoom, zoom);
			painting.transform.postTranslate(offsetX, offsetY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		PrirafenActivity activity = (PrirafenActivity) getContext();
		// Returning true still consumes the event, so the view keeps receiving the rest of the
		// gesture.
		if (painting == null || painting.baseCanvas == null || activity.saving || activity.isPlaying()) {
			return true;
		}
		painting.transform.invert(inverse);
		point[0] = event.getX();
		point[1] = event.getY();
		inverse.mapPoints(point);
		TouchPoint pt = new TouchPoint(point[0], point[1]);
		pt.pressure = event.getPressure();
		int action = event.getActionMasked();
		if (activity.mode == 6) {
			if (action == MotionEvent.ACTION_DOWN) {
				pickColor(activity, pt);
			}
		} else if (activity.mode == 1) {
			if (action == MotionEvent.ACTION_DOWN) {
				startStroke(pt);
			} else if (painting.currentStroke == null) {
				return true;
			} else if (action == MotionEvent.ACTION_MOVE) {
				// Movement is measured in view pixels from the last event's position, using the
				// larger of touchTolerance and the painting's stepSize. With tolerance 4, a
				// 3-pixel move on both axes draws nothing.
				int tolerance = Math.max(touchTolerance, painting.stepSize);
				if (Math.abs(event.getX() - lastX) >= tolerance || Math.abs(event.getY() - lastY) >= tolerance) {
					drawTo(pt, true);
				}
			} else if (action == MotionEvent.ACTION_UP) {
				// The up point is drawn with more set to false, closing the stroke, before
				// endStroke commits it.
				drawTo(pt, false);
				endStroke();
			} else if (action == MotionEvent.ACTION_CANCEL) {
				// A cancel drops the stroke instead of committing it, then redraws the whole
				// surface.
				stopDrawing();
				paintSurface(null);
			}
			lastX = event.getX();
			lastY = event.getY();
		}
		return true;
	}

	/** Takes the colour of the painting under the finger as the brush colour. */
	public void pickColor(PrirafenActivity activity, TouchPoint pt) {
		int x = (int) pt.x;
		int y = (int) pt.y;
		if (painting.tempBitmap != null && x >= 0 && y >= 0 && x < painting.width && y < painting.height) {
			// Alpha is forced to full, so a transparent pixel still yields an opaque colour.
			// Outside the painting no colour is taken, yet picking mode still ends.
			int color = painting.tempBitmap.getPixel(x, y) | 0xFF000000;
			activity.brushColor = color;
			painting.defaultColor = color;
			activity.savePreferences();
		}
		activity.setColorPickMode(false);
		paintSurface(null);
	}

	public void startStroke(TouchPoint pt) {
		Brush brush = Brush.create(painting.brushStyle);
		// With no brush for the style, currentStroke stays null and the rest of the gesture is
		// ignored.
		if (brush == null) {
			return;
		}
		brush.setTextures(painting.brushTextures);
		brush.quadCurve = painting.smoother;
		brush.density = painting.density;
		if (painting.brushListener != null) {
			painting.brushListener.onBrushCreated(brush);
		}
		// These are set after the brush listener runs, so they replace whatever it set. Brush 112
		// takes defaultWidth; every other brush takes defaultAlpha.
		brush.color = painting.defaultColor;
		if (brush.brushId == 112) {
			brush.setSize(painting.defaultWidth);
		} else {
			brush.setOpacity(painting.defaultAlpha);
		}
		// kid mode of the colour picker: a new colour on each stroke
		brush.randomColor = painting.brushMode == 2;
		brush.colorSource = painting.primaryPen;
		// The brush sees the committed strokes plus this one, in its own list.
		brush.strokes = new ArrayList(painting.strokes);
		StrokeRenderer stroke = new StrokeRenderer();
		stroke.brush = brush;
		brush.strokes.add(stroke);
		painting.brush = brush;
		painting.currentStroke = stroke;
		stroke.startStroke(pt, false);
		brush.beginStroke();
		painting.applyBrush(brush);
	}

	public void drawTo(TouchPoint pt, boolean more) {
		painting.brush.setPressure(pt.pressure);
		Rect dirty = painting.drawPoint(painting.baseCanvas, painting.currentStroke, painting.brush, pt, false, more);
		if (dirty != null && !dirty.isEmpty()) {
			refresh(dirty);
		}
	}

	/** Commits the stroke to the painting and its undo history. */
	public void endStroke() {
		StrokeRenderer stroke = painting.currentStroke;
		// The stroke layer is merged into the base layer before it is cleared; otherwise the
		// stroke would vanish.
		painting.drawStrokeLayer(painting.baseCanvas, stroke);
		painting.clearRect(painting.strokeCanvas, stroke.dirtyRect);
		painting.usesStrokeLayer = false;
		painting.opacity = 255;
		painting.strokes.add(stroke);

		UndoEntry entry = new UndoEntry();
		entry.stroke = stroke;
		int n = painting.undoStack.size();
		// Each entry holds the whole stroke list up to itself. After an entry holding [a, b], the
		// new one holds [a, b, c].
		entry.strokes = n == 0 ? new ArrayList() : new ArrayList(((UndoEntry) painting.undoStack.get(n - 1)).strokes);
		entry.strokes.add(stroke);
		// the strokes dropped from the history are drawn into the final layer
		entry.snapshot = painting.finalBitmap;
		entry.bounds = new Rect(stroke.dirtyRect);
		painting.undoStack.add(entry);
		painting.clearRedoStack();
		// This runs only once the stack passes maxHistory, for example on the 21st entry when the
		// limit is 20.
		if (painting.undoStack.size() > painting.maxHistory) {
			painting.endStroke();
		}
		// PaintorCallback sets undoEnabled back to true after a successful save.
		painting.undoEnabled = false;
		painting.currentStroke = null;
		painting.brush = null;
		paintSurface(null);
	}
}
