/*
 * Holds a brush's settings and turns touch points into drawing. create maps a type code to a
 * subclass. The stroke methods keep lastPoint, anchorPoint and path from one call to the next, so
 * on one brush they must run as moveTo, then drawSegmentTo for each point, then drawTo. The seed
 * gives each stroke a repeatable random sequence. mapRect and unionMirrors turn stamp-local and
 * mirrored areas into canvas dirty rects through the shared scratchRectF and mappedRect, so any
 * rect they return holds only until the next call.
 */
package app.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Random;

import app.draw.TouchPoint;
import curve.BezierCurve;
import pattern.PatternManager;
import pen.ColorSource;

/**
 * Base of every brush. A stroke runs startNew (live) or startContinued (replay), moveTo, then
 * drawSegmentTo for each point and drawTo for the last. Drawing follows a quadratic curve from the
 * anchor through the last point to the midpoint of the last and the new point. The base draws
 * stamps (drawStamps), or in draw mode 1 strokes its whole path with paint.
 */
public class Brush {

	public int brushId;
	public float size;
	public float minSize;
	public float maxSize;
	public int alpha = 255;
	public int color = 0xFF000000;
	public boolean smoothing;
	public boolean pressureSensitive;
	public boolean tintable;
	public boolean bitmapStamp;
	// colour from colorSource on each stroke
	public boolean randomColor;
	// size jittered within [minSize, maxSize] on each stroke
	public boolean randomSize;
	// false: family bases vary the size on each stroke
	public boolean fixedSize = true;
	// number of entries in the parameter vector of getValues
	public int valueCount;
	// the stroke layer is composited with alpha
	public boolean useAlpha;
	// the whole path is redrawn each point, so the stroke layer is cleared first
	public boolean clearsStrokeLayer;
	// 0 draws stamps along the curve, 1 strokes the path
	public int drawMode;
	public float density = 1.0f;
	public float pressure = 1.0f;
	public ColorSource colorSource;
	public final Random random = new Random();
	/**
	 * Each brush starts with its own seed; BrushSnapshot copies it, so a replay reseeds to the
	 * same value.
	 */
	public long seed = System.nanoTime();
	public final Paint paint = new Paint();
	// distance between stamps in pixels
	public int spacing;
	public int stampWidth;
	public int stampHeight;
	public final Matrix transformMatrix = new Matrix();
	// 1 means no mirroring; otherwise mirrorMatrices holds mirrorCount - 1 transforms
	public int mirrorCount = 1;
	public Matrix[] mirrorMatrices = new Matrix[0];
	public final Rect dirtyRect = new Rect();
	public final Rect bounds = new Rect();
	public BezierCurve quadCurve;
	public PatternManager patternManager;
	public Bitmap cachedBitmap;
	// recent strokes (StrokeRenderer) the brush may draw toward
	public ArrayList strokes = new ArrayList();

	public final TouchPoint lastPoint = new TouchPoint();
	public final TouchPoint midPoint = new TouchPoint();
	public final TouchPoint anchorPoint = new TouchPoint();
	public final TouchPoint endPoint = new TouchPoint();
	public final Path path = new Path();
	public final RectF scratchRectF = new RectF();
	public final Rect mappedRect = new Rect();

	/**
	 * Builds the brush that draws the given type code; null for a code no brush draws.
	 */
	public static Brush create(int type) {
		// 1105 and 1361 both build a BitmapStampBrush with their own code, and 2500 builds a
		// TileBrush. Codes such as 100 or 3001 give null, which callers must handle.
		switch (type) {
		case 55: return new JitterBrush();
		case 112: {
			// The eraser strokes its path straight into the canvas in the colour it is given.
			Brush eraser = new Brush();
			eraser.brushId = 112;
			eraser.setDrawMode(1);
			return eraser;
		}
		case 129: return new NeonNecklaceBrush();
		case 130: return new TrailBrush2();
		case 131: return new StampBrush(type);
		case 260: return new TrailBrush(0);
		case 263: return new TrailBrush(1);
		case 261: return new ShapeBrush(2);
		case 262: return new ShapeBrush(1);
		case 268: return new ShapeBrush(0);
		case 288: return new GridBrush();
		case 1105:
		case 1361: return new BitmapStampBrush(type);
		default:
			// tile textures 2000 to 3000
			return type >= 2000 && type <= 3000 ? new TileBrush(type) : null;
		}
	}

	public void setDrawMode(int mode) {
		drawMode = mode;
		// Mode 1 redraws the whole accumulated path at each point, so the stroke layer must start
		// clear, or the earlier passes would stack up.
		clearsStrokeLayer = mode == 1;
	}

	public void setTextures(PatternManager manager) {
		setSource(manager);
	}

	public void setSource(PatternManager manager) {
		patternManager = manager;
	}

	/** A new live stroke: per-stroke random values are drawn here. */
	public void startNew() {
		// refresh jitters the size and may pick a random colour before the paints are set.
		refresh();
	}

	/** A replayed stroke: the values BrushSnapshot restored are kept. */
	public void startContinued() {
		// Skips jitterSize and the random colour, so the size and colour of the snapshot survive.
		refreshSize();
		applySettings();
	}

	public void prepare(float[] params, int width, int height) {
		setValues(params);
	}

	/** Both live drawing and replay draw from the same random sequence of the stroke. */
	public void beginStroke() {
		// Must run after the seed is restored and before drawing: reseeding replays the same
		// random values in the same order.
		random.setSeed(seed);
		onBegin();
	}

	public void moveTo(float x, float y) {
		// The path restarts here, so mode 1 only ever draws the current stroke.
		path.reset();
		path.moveTo(x, y);
		// All three points start at the touch, so the first segment begins where the finger went
		// down.
		lastPoint.x = anchorPoint.x = midPoint.x = x;
		lastPoint.y = anchorPoint.y = midPoint.y = y;
	}

	public Rect drawSegmentTo(Canvas canvas, float x, float y) {
		// Each segment ends halfway to the new point: last (0,0) and new (10,20) give (5,10),
		// curved toward (0,0). The next segment starts there, which keeps the joins smooth.
		midPoint.x = (lastPoint.x + x) / 2;
		midPoint.y = (lastPoint.y + y) / 2;
		return drawCurve(canvas, midPoint, x, y);
	}

	public Rect drawTo(Canvas canvas, float x, float y) {
		// The final segment runs to the touch point itself instead of to a midpoint.
		endPoint.x = x;
		endPoint.y = y;
		return drawCurve(canvas, endPoint, x, y);
	}

	/** Draws from the anchor through the last point to end, then moves on to (x, y). */
	public Rect drawCurve(Canvas canvas, TouchPoint end, float x, float y) {
		Rect rect;
		if (drawMode == 1) {
			// The quad is appended to the stroke's path, and the whole path is drawn again.
			path.quadTo(lastPoint.x, lastPoint.y, end.x, end.y);
			canvas.drawPath(path, paint);
			path.computeBounds(scratchRectF, false);
			// The rect covers the whole path so far, padded by size + 2: path bounds
			// (100,100,200,150) at size 10 become (88,88,212,162).
			scratchRectF.inset(-size - 2, -size - 2);
			scratchRectF.roundOut(dirtyRect);
			rect = dirtyRect;
		} else {
			rect = drawStamps(canvas, anchorPoint, lastPoint, end);
		}
		// The anchor moves to where this segment ended and lastPoint to the touch, ready for the
		// next midpoint.
		anchorPoint.x = end.x;
		anchorPoint.y = end.y;
		lastPoint.x = x;
		lastPoint.y = y;
		return rect;
	}

	public Rect drawStamps(Canvas canvas, TouchPoint start, TouchPoint control, TouchPoint end) {
		// The base brush has no stamps and returns null; stamping subclasses override this.
		return null;
	}

	public void resetState() {
		dirtyRect.setEmpty();
	}

	/** The state a point was drawn with, kept in TouchPoint.coords for replay. */
	public float[] saveState() {
		return new float[] { pressure };
	}

	public void restoreState(float[] state) {
		// Clears the dirty rect first; a null state keeps the current pressure.
		resetState();
		if (state != null) {
			pressure = state[0];
		}
	}

	public void setPressure(float pressure) {
		this.pressure = pressure;
	}

	public void beginPath() {
		applySettings();
	}

	public void drawPath(Canvas canvas, Path wholePath) {
		canvas.drawPath(wholePath, paint);
	}

	public float[] getValues() {
		return null;
	}

	public void setValues(float[] values) {
	}

	public void applySettings() {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(size);
		paint.setColor(color);
		paint.setAlpha(alpha);
	}

	public void refresh() {
		jitterSize();
		if (randomColor && colorSource != null) {
			color = colorSource.nextColor();
		}
		refreshSize();
		applySettings();
	}

	public void refreshSize() {
	}

	public void onBegin() {
	}

	public void releaseBitmap() {
	}

	public void jitterSize() {
		// Only with a non-empty range: min 4, max 12 and nextFloat 0.25 give 6.
		if (randomSize && maxSize > minSize) {
			size = minSize + random.nextFloat() * (maxSize - minSize);
		}
	}

	/** Keeps value within [minSize, maxSize] once a range is set. */
	public float clampSize(float value) {
		// A maxSize of 0 means no range yet. With 4 and 12, a value of 20 becomes 12 and 2 becomes
		// 4.
		return maxSize > 0 ? Math.min(Math.max(value, minSize), maxSize) : value;
	}

	public void setSize(float newSize) {
		size = clampSize(newSize);
	}

	public void setOpacity(int opacity) {
		alpha = opacity;
	}

	public void setRange(float min, float max) {
		minSize = min;
		maxSize = max;
		// The current size is clamped again to the new range.
		size = clampSize(size);
	}

	/** A stamp-local rect mapped through transformMatrix to canvas coordinates. */
	public Rect mapRect(Rect rect) {
		// scratchRectF and mappedRect are shared, so the next mapping overwrites the returned
		// rect.
		scratchRectF.set(rect);
		transformMatrix.mapRect(scratchRectF);
		scratchRectF.roundOut(mappedRect);
		return mappedRect;
	}

	/** Adds the mirrored copies of dirtyRect once the mirror passes are drawn. */
	public void onMirrorsDrawn() {
		unionMirrors(dirtyRect);
	}

	public void unionMirrors(Rect rect) {
		// Each mirror maps a copy of the original rect, not the growing union, so the copies don't
		// compound; the union is written into rect itself.
		scratchRectF.set(rect);
		for (Matrix mirror : mirrorMatrices) {
			RectF mirrored = new RectF(scratchRectF);
			mirror.mapRect(mirrored);
			mirrored.roundOut(mappedRect);
			rect.union(mappedRect);
		}
	}
}
