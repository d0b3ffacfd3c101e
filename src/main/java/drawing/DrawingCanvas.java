/*
 * Keeps a layered painting surface built from bitmaps of one size. The base layer holds committed
 * strokes, the stroke layer holds the stroke in progress, and the overlay combines the two for
 * display. The temp layer holds snapshots, and the final layer receives the oldest strokes as they
 * leave the undo history. resizeCanvas must run first, because it allocates every bitmap and sets
 * canvasRect, and most other methods use them without checks. Undo and redo restore an entry's
 * bitmap snapshot inside its bounds and then replay its strokes through drawStroke, which rebuilds
 * a brush for each stroke. The scratch objects path, clipPaint, tmpRectF, tmpRect and scratchRect,
 * and the fields usesStrokeLayer and opacity, are overwritten by several methods, so their
 * contents do not carry over between calls.
 */
package drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.brush.Brush;
import com.daltalor.studio.kidsdoojoy.R;
import curve.BezierCurve;
import app.draw.StrokeRenderer;
import app.draw.TouchPoint;
import app.brush.BrushListener;
import pattern.PatternManager;
import pen.ColorSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Stack;

public final class DrawingCanvas implements Serializable {

	public boolean undoEnabled = true;
	public int brushStyle = 130;
	public int brushMode = 6;
	public int defaultColor = Color.RED;
	public float defaultWidth = 5;
	public int defaultAlpha = 255;
	public int maxAlpha = 255;
	public int width;
	public int height;
	public int stepSize = 1;
	public BrushListener brushListener = null;
	public final TouchPoint lastPoint = new TouchPoint();
	public final TouchPoint prevPoint = new TouchPoint();
	// movie replay state: 1 plays, 2 pauses, 4 stopped
	public int playState = 4;
	public float density = 1.0F;

	/**
	 * Committed StrokeRenderer objects, newest last: undo removes the last one, redo appends the
	 * restored one, and isEmpty and countStrokePoints read this list.
	 */
	public ArrayList strokes = new ArrayList();
	public StrokeRenderer currentStroke;

	// Layers: baseBitmap holds the drawn strokes, strokeBitmap holds the
	// stroke being drawn; drawCanvas composites them.
	public Bitmap baseBitmap = null;
	public Canvas baseCanvas = null;
	public Bitmap backgroundBitmap = null;
	public boolean hasBackground = false; // If false, fill with backgroundColor instead
	public Bitmap strokeBitmap = null;
	public Canvas strokeCanvas = null;
	/**
	 * Alpha that drawCanvas applies to the stroke layer when it composites it; applyBrush sets it
	 * and drawStroke puts it back to 255.
	 */
	public int opacity = 255;
	public boolean usesStrokeLayer = false;
	public final PorterDuffXfermode srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
	public final PorterDuffXfermode srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
	public final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	public Paint strokePaint = new Paint();
	// Scratch:
	public Bitmap overlayBitmap = null;
	public Canvas overlayCanvas = null;
	/** For renderSnapshot purposes */
	public Bitmap tempBitmap = null;
	public Canvas tempCanvas = null;
	/** Receives the strokes dropped from the undo history */
	public Bitmap finalBitmap = null;
	public Canvas finalCanvas = null;
	/**
	 * Set to canvasRect on resize; drawSegment and drawPoint return this shared instance, emptied,
	 * after a NullPointerException, so that result can change on the next call.
	 */
	public final Rect scratchRect = new Rect();

	// Dimensions
	public Rect canvasRect;
	public Rect zoomRect;
	public Handler handler;
	public Brush brush;
	/**
	 * drawCanvas only checks whether this is the identity to decide between an unfiltered draw and
	 * a filtered paint; transformRect maps rects through it.
	 */
	public final Matrix transform = new Matrix();
	public final Paint bgPaint = new Paint();

	public boolean isDirty = false;
	public final Rect tmpRect = new Rect();
	public final Path path = new Path();
	public final Paint clipPaint = new Paint();
	public final RectF tmpRectF = new RectF();
	public Thread workerThread;
	public int pointsPerFrame = 2;
	public final int maxPoints = 12;
	/**
	 * Most recently retired strokes, capped at 25 by endStroke; copyStrokes hands brushes a copy
	 * of this list.
	 */
	public ArrayList recentStrokes = new ArrayList();
	/**
	 * UndoEntry objects with the oldest at index 0: undo takes from the end and endStroke drops
	 * index 0.
	 */
	public final ArrayList undoStack = new ArrayList();
	public final Stack<UndoEntry> redoStack = new Stack<>();
	public final int maxHistory = 10;
	/**
	 * Goes below zero on each undo with no history and is reset to 0 by a successful redo. The
	 * toast appears only on the step to -1: the first empty undo shows it, and a second one
	 * reaches -2 silently.
	 */
	public int undoCount = 0;
	public int redoCount = 0;
	public Context context;
	public int backgroundColor;
	public PatternManager brushTextures;
	public ColorSource primaryPen;
	public ColorSource secondaryPen;
	public BezierCurve smoother = new BezierCurve();

	/**
	 * Brush style 16 overrides the field's 130. While it stays 16, drawSegment and drawPoint
	 * return null without drawing. Density stays 1.0 when ctx is null.
	 */
	public DrawingCanvas(Context ctx) {
		brushStyle = 16;
		backgroundColor = Color.BLACK;
		primaryPen = new ColorSource(1);
		secondaryPen = new ColorSource(2);
		context = ctx;
		brushTextures = new PatternManager(context);
		if (context != null) {
			density = context.getResources()
				.getDisplayMetrics().density;
		}
	}

	// Grows the rect by 3 pixels on every side.
	public static void expandRect(Rect rect) {
		rect.left -= 3;
		rect.right += 3;
		rect.top -= 3;
		rect.bottom += 3;
	}

	/**
	 * Fills the rect with the CLEAR mode so its pixels turn fully transparent; the paint color has
	 * no effect under CLEAR. It reuses clipPaint, tmpRectF and path, so it must not run while
	 * another caller is using those objects.
	 */
	public void clearRect(Canvas canvas, Rect rect) {
		// Clear a rect by drawing rectangle with CLEAR composite.
		try {
			final Paint paint = clipPaint;
			paint.setColor(0xFFFFFF);
			paint.setStyle(Paint.Style.FILL);
			paint.setXfermode(clearMode);

			final RectF tmpClearRect = tmpRectF;
			tmpClearRect.set(rect);
			final Path tmpPath = path;
			tmpPath.reset();
			tmpPath.addRect(tmpClearRect, Path.Direction.CW);

			canvas.drawPath(tmpPath, paint);
		} catch (NullPointerException e) {
			// Nothing to clear without a canvas or rect.
		}
	}

	/**
	 * Wipes the stroke, base, final and overlay layers but not the temp layer, then drops the
	 * committed, recent, undo and redo strokes; any exception is printed and the rest of the reset
	 * is skipped.
	 */
	public void resetCanvases() {
		try {
			// Clear canvases
			clearRect(strokeCanvas, canvasRect);
			clearRect(baseCanvas, canvasRect);
			clearRect(finalCanvas, canvasRect);
			clearRect(overlayCanvas, canvasRect);

			// Release objects being held for undo
			strokes.clear();
			recentStrokes.clear();
			for (int i = 0; i < undoStack.size(); i++) {
				final UndoEntry entry = (UndoEntry)undoStack
				    .get(i);
				entry.strokes.clear();
				entry.snapshot = null;
				entry.strokes = null;
				entry.stroke = null;
			}
			undoStack.clear();
			clearRedoStack();
			// With no background bitmap, the base and final layers are filled with backgroundColor
			// and become opaque. This checks the bitmap rather than hasBackground, but
			// setBackground always changes the two together.
			if (backgroundBitmap == null) {
				final Paint paint = bgPaint;
				paint.setColor(backgroundColor);
				baseCanvas.drawRect(canvasRect, paint);
				finalCanvas.drawRect(canvasRect, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the stroke and snapshot references of each entry before emptying the stack; an
	 * entry whose strokes list is already null would throw here.
	 */
	public void clearRedoStack() {
		for (int i = 0; i < redoStack.size(); i++) {
			final UndoEntry entry = redoStack.get(i);
			entry.strokes.clear();
			entry.snapshot = null;
			entry.strokes = null;
			entry.stroke = null;
		}
		redoStack.clear();
	}

	/**
	 * A new list holding the same objects, so a brush that appends to its strokes list, as
	 * drawStroke does, leaves recentStrokes unchanged.
	 */
	public ArrayList copyStrokes() {
		ArrayList result = new ArrayList();
		for (int i = 0; i < recentStrokes.size(); i++) {
			result.add((StrokeRenderer)recentStrokes.get(i));
		}
		return result;
	}

	/**
	 * Draws the stroke's dirty region of the stroke layer onto another
	 * Canvas.
	 * 
	 * @param canvas
	 *            The canvas to draw the stroke to
	 */
	public void drawStrokeLayer(Canvas canvas, StrokeRenderer stroke) {
		// Composite the stroke into the destination canvas at the
		// appropriate dirty region.
		if (!stroke.dirtyRect.isEmpty()) {
			final Brush brush = stroke.brush;

			// Uses the brush's alpha only when useAlpha is set; otherwise the stroke layer is
			// copied fully opaque.
			if (brush != null && brush.useAlpha) {
				strokePaint.setAlpha(brush.alpha);
			} else {
				strokePaint.setAlpha(255);
			}
			strokePaint.setXfermode(srcOverMode);

			canvas.save();
			// The clip limits the full-size bitmap draw to the region the stroke actually touched.
			canvas.clipRect(stroke.dirtyRect);
			canvas.drawBitmap(strokeBitmap, 0, 0, strokePaint);
			canvas.restore();
		}
	}

	/**
	 * Allocates five ARGB_8888 bitmaps of w by h at 4 bytes per pixel. At 1080 by 1920 that is
	 * 8,294,400 bytes each, about 41 MB for all five. It returns false on any error. By then
	 * width, height and canvasRect already hold the new size, and some layers may already be new
	 * while others are null.
	 */
	public boolean resizeCanvas(int w, int h) {
		try {
			width = w;
			height = h;
			canvasRect = new Rect(0, 0, w, h);
			scratchRect.set(canvasRect);

			// Recycling before the new allocation frees the old pixel memory first, which lowers
			// peak memory use.
			if (baseBitmap != null) {
				baseBitmap.recycle();
				baseBitmap = null;
			}
			baseBitmap = Bitmap.createBitmap(w, h,
			    Bitmap.Config.ARGB_8888);
			baseCanvas = new Canvas(baseBitmap);
			clearRect(baseCanvas, canvasRect);

			if (strokeBitmap != null) {
				strokeBitmap.recycle();
				strokeBitmap = null;
			}
			strokeBitmap = Bitmap
			    .createBitmap(w, h, Bitmap.Config.ARGB_8888);
			strokeCanvas = new Canvas(strokeBitmap);
			clearRect(strokeCanvas, canvasRect);

			if (overlayBitmap != null) {
				overlayBitmap.recycle();
				overlayBitmap = null;
			}
			overlayBitmap = Bitmap.createBitmap(w, h,
			    Bitmap.Config.ARGB_8888);
			overlayCanvas = new Canvas(overlayBitmap);
			clearRect(overlayCanvas, canvasRect);

			if (tempBitmap != null) {
				tempBitmap.recycle();
				tempBitmap = null;
			}
			tempBitmap = Bitmap
			    .createBitmap(w, h, Bitmap.Config.ARGB_8888);
			tempCanvas = new Canvas(tempBitmap);
			clearRect(tempCanvas, canvasRect);

			if (finalBitmap != null) {
				finalBitmap.recycle();
				finalBitmap = null;
			}
			finalBitmap = Bitmap.createBitmap(w, h,
			    Bitmap.Config.ARGB_8888);
			finalCanvas = new Canvas(finalBitmap);
			clearRect(finalCanvas, canvasRect);

			return true;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Draws the background bitmap at the origin when hasBackground is set, otherwise fills
	 * canvasRect with backgroundColor.
	 */
	public void drawBackground(Canvas canvas) {
		try {
			Paint paint = new Paint();
			paint.setFilterBitmap(true);
			if (hasBackground) {
				canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
			} else {
				bgPaint.setColor(backgroundColor);
				canvas.drawRect(canvasRect, bgPaint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int countStrokePoints() {
		int count = 0;
		final int sz = strokes.size();
		for (int i = 0; i < sz; i++) {
			count += ((StrokeRenderer)strokes.get(i)).points.size();
		}
		return count;
	}

	/**
	 * Composes the background and the base layer into tempBitmap and returns that shared bitmap,
	 * so the next call overwrites it; it returns null if the layers are missing.
	 */
	public Bitmap renderSnapshot() {
		try {
			// Set background
			final Canvas canvas = tempCanvas;
			canvas.save();
			canvas.clipRect(canvasRect);
			drawBackground(canvas);
			canvas.drawBitmap(baseBitmap, 0, 0, null);
			canvas.restore();
			return tempBitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean hasDarkBackground() {
		if (backgroundBitmap != null) {
			return true;
		} else {
			final float[] hsv = new float[3];
			Color.colorToHSV(backgroundColor, hsv);
			Log.e("Painting",
			    "bk color " + Integer.toHexString(backgroundColor));
			Log.e("Painting", "bk color: s " + hsv[1] + " v " + hsv[2]);
			// Any background bitmap counts as dark. Otherwise a color is dark when its brightness
			// is under 0.62 or its saturation is over 0.6. Black (v 0) and pure red (s 1) are
			// dark, while light gray C0C0C0 (s 0, v about 0.75) is not.
			return hsv[2] < 0.62 || hsv[1] > 0.6;
		}
	}

	public boolean isEmpty() {
		return (strokes == null)||(strokes.size() == 0);
	}

	/**
	 * Returns null without drawing while brushStyle is 16, as the constructor leaves it.
	 */
	public Rect drawSegment(Canvas canvas, StrokeRenderer stroke,
	    Brush tmpBrush, TouchPoint pt) {
		if (brushStyle == 16) {
			return null;
		}

		try {
			final Rect dirtyRect = stroke.dirtyRect;
			// Clamps the stroke's own dirtyRect to the canvas. Rect.intersect leaves the rect
			// unchanged when the two rects do not overlap.
			dirtyRect.intersect(canvasRect);

			// When the brush sets clearsStrokeLayer, the area the stroke has covered so far is
			// wiped from the stroke layer before the next segment is added.
			if (tmpBrush.clearsStrokeLayer && !dirtyRect.isEmpty()) {
				clearRect(strokeCanvas, dirtyRect);
			}
			Rect result = stroke.quadTo(pt);

			if (result == null) {
				return null;
			} else {
				result.intersect(canvasRect);
				return result;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			// An empty rect, unlike null, tells the caller the call failed rather than drew
			// nothing.
			scratchRect.setEmpty();
			return scratchRect;
		}
	}

	public void applyBrush(Brush brush) {
		final int style = brush.brushId;

		// Every type other than 112 and 144 sets usesStrokeLayer, which makes drawCanvas combine
		// the stroke layer through the overlay.
		usesStrokeLayer = (style != 112) &&
		    (style != 144);

		// Without useAlpha the stroke layer is composited fully opaque.
		if (brush.useAlpha) {
			opacity = brush.alpha;
		} else {
			opacity = 255;
		}
	}

	/**
	 * With an empty redo stack it counts down redoCount and shows a toast only when the count
	 * first reaches -1, then returns null. Otherwise it moves the newest redo entry back into the
	 * undo history and returns the bounds to repaint.
	 */
	public Rect redo() {
		if (redoStack.isEmpty()) {
			redoCount--;
			if (redoCount == -1) {
				Toast.makeText(context, R.string.no_redo,
				    Toast.LENGTH_SHORT).show();
			}
			return null;
		}

		final UndoEntry entry = redoStack.pop();
		strokes.add(entry.stroke);

		baseCanvas.save();
		baseCanvas.clipRect(entry.bounds);
		final Paint paint = new Paint();
		// SRC replaces the pixels inside the clip, alpha included, so the snapshot overwrites
		// later drawing there instead of blending with it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		baseCanvas.drawBitmap(entry.snapshot, 0, 0, paint);
		ArrayList tempStrokes = copyStrokes();
		// Unlike undo, redo replays every stroke in the entry's list, including the last one.
		for (int i = 0; i < entry.strokes.size(); i++) {
			StrokeRenderer stroke = (StrokeRenderer)entry.strokes.get(i);
			drawStroke(baseCanvas, stroke, tempStrokes);
		}
		baseCanvas.restore();

		undoStack.add(entry);

		undoCount = 0;

		return entry.bounds;
	}

	/**
	 * Set the background of the drawing canvas.
	 */
	public void setBackground(Bitmap bitmap) {
		// The previous bitmap is recycled here, so a bitmap passed in earlier must not be used
		// after it has been replaced.
		if (backgroundBitmap != null &&
		    !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if (bitmap != null) {
			backgroundBitmap = bitmap;
			hasBackground = true;
		} else {
			backgroundBitmap = null;
			hasBackground = false;
		}
	}

	/**
	 * Draw the contents of this Canvas to another Canvas.
	 * 
	 * @param canvas
	 *            Another canvas to draw the content to
	 * @param invalidRect
	 *            Region to composite the stroke layer in; the whole canvas
	 *            if null
	 * @param excludeBrushEffects
	 *            If true, the last snapshot is drawn instead of the base
	 *            bitmap
	 */
	public void drawCanvas(Canvas canvas, Rect invalidRect,
	    boolean excludeBrushEffects) {
		if (canvas == null) {
			return;
		}

		if (invalidRect == null) {
			invalidRect = canvasRect;
		}

		// Set background
		drawBackground(canvas);

		// When excludeBrushEffects is true, this shows whatever renderSnapshot last composed, not
		// the live base layer.
		Bitmap layer = (excludeBrushEffects ? tempBitmap : baseBitmap);
		Paint paint = new Paint();

		paint.setFilterBitmap(true);

		// When usesStrokeLayer is off, the stroke layer is not drawn here at all.
		if (!usesStrokeLayer) {
			// The transform field is never applied to the canvas here; it only decides whether the
			// layer is drawn with bitmap filtering.
			if (transform.isIdentity()) {
				canvas.drawBitmap(layer, 0, 0, null);
			} else {
				canvas.drawBitmap(layer, 0, 0, paint);
			}
		} else {
			// Combine the layer and the stroke on the overlay first
			if (!invalidRect.isEmpty()) {
				// The overlay is rebuilt only inside invalidRect: first the layer, then the stroke
				// bitmap blended over it at the stroke opacity.
				strokePaint.setAlpha(opacity);
				strokePaint.setXfermode(srcOverMode);
				clearRect(overlayCanvas, invalidRect);
				overlayCanvas.save();
				overlayCanvas.clipRect(invalidRect);
				overlayCanvas.drawBitmap(layer, 0, 0, null);
				overlayCanvas.drawBitmap(strokeBitmap, 0, 0,
				    strokePaint);
				overlayCanvas.restore();
			}

			// Because the overlay is wiped again after each use, it is normally transparent
			// outside invalidRect, so outside that rect this branch shows only the background.
			canvas.save();
			if (transform.isIdentity()) {
				canvas.drawBitmap(overlayBitmap, 0, 0, null);
			} else {
				canvas.drawBitmap(overlayBitmap, 0, 0, paint);
			}
			canvas.restore();

			// Leaves the overlay transparent for the next composition.
			clearRect(overlayCanvas, invalidRect);
		}
	}

	/** Drops the oldest undo entry, drawing its stroke onto the final canvas. */
	public void endStroke() {
		// Requires a non-empty undo history; with none, get(0) throws an
		// IndexOutOfBoundsException.
		UndoEntry entry = (UndoEntry)undoStack.get(0);

		ArrayList tempStrokes = copyStrokes();

		// Drawing the oldest stroke onto the final layer keeps it there after its undo entry is
		// gone.
		drawStroke(finalCanvas, entry.stroke, tempStrokes);

		recentStrokes.add(entry.stroke);
		// Keeps at most 25 recent strokes: the 26th addition pushes the size to 26, and the oldest
		// is then removed.
		if (recentStrokes.size() > 25) {
			recentStrokes.remove(0);
		}

		// Each newer entry loses the first stroke in its list, so its later replay covers one
		// stroke fewer.
		for (int i = 1; i < undoStack.size(); i++) {
			entry = (UndoEntry)undoStack.get(i);
			entry.strokes.remove(0);
		}

		entry = (UndoEntry)undoStack.get(0);
		entry.strokes.clear();
		entry.snapshot = null;
		entry.strokes = null;
		entry.stroke = null;
		undoStack.remove(0);
	}

	/**
	 * Returns null while brushStyle is 16. Any brush other than id 112 draws onto strokeCanvas
	 * whatever canvas is passed, and 112 draws straight onto the given canvas. reuse selects the
	 * stroke's drawSegment instead of its drawPoint. The result is clipped to the canvas, or is
	 * null, or is the emptied scratchRect after a NullPointerException.
	 */
	public Rect drawPoint(Canvas canvas, StrokeRenderer stroke,
	    Brush tmpBrush, TouchPoint pt, boolean drawPathOnly, boolean reuse) {
		if (brushStyle == 16) {
			return null;
		}

		if (tmpBrush.brushId != 112) {
			canvas = strokeCanvas;
		}

		try {
			final Rect dirtyRect = stroke.dirtyRect;

			dirtyRect.intersect(canvasRect);

			if (tmpBrush.clearsStrokeLayer && !dirtyRect.isEmpty()) {
				clearRect(strokeCanvas, dirtyRect);
			}
			Rect result;

			if (reuse) {
				result = stroke.drawSegment(canvas, pt,
				    drawPathOnly);
			} else {
				result = stroke.drawPoint(canvas, pt,
				    drawPathOnly);
			}

			if (result == null) {
				return null;
			} else {
				result.intersect(canvasRect);
				return result;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			scratchRect.setEmpty();
			return scratchRect;
		}
	}

	/**
	 * Redraw a recorded stroke on a canvas.
	 * 
	 * @param canvas
	 *            Canvas to draw the stroke on
	 * @param stroke
	 *            Stroke to draw
	 * @param tempStrokes
	 *            Recent strokes handed to the brush
	 */
	public void drawStroke(Canvas canvas, StrokeRenderer stroke,
	    ArrayList tempStrokes) {
		Rect invalidRect = new Rect();

		// Build a fresh brush for the stroke's type.
		Brush tmpBrush = Brush.create(stroke.snapshot.brushType);

		// The rebuilt brush gets this canvas's textures, shared smoother and density before the
		// recorded settings are applied to it.
		tmpBrush.setTextures(brushTextures);
		tmpBrush.quadCurve = smoother;
		tmpBrush.density = density;
		if (brushListener != null) {
			brushListener.onBrushCreated(tmpBrush);
		}

		stroke.snapshot.applyTo(tmpBrush);
		tmpBrush.strokes = tempStrokes;
		tmpBrush.prepare(stroke.snapshot.params, width, height);

		final int style = stroke.snapshot.brushType;
		final ArrayList<TouchPoint> points = stroke.points;
		// Brush types 53, 96 and 51 are drawn as one smoothed path. This branch does not go
		// through drawPoint, so it still draws while brushStyle is 16.
		if ((style == 53) ||
		    (style == 96) ||
		    (style == 51)) {
			if (tmpBrush.brushId >= 512) {
				Log.e("Stroker",
				    "strokeAllPoints for pattern brush");
			}
			// A one-point stroke draws nothing in this branch.
			if (points.size() > 1) {
				Path path = new Path();
				TouchPoint pt0 = points.get(0);
				float x0 = pt0.x;
				float y0 = pt0.y;
				path.moveTo(x0, y0);
				int i = 1;
				// Each step uses the previous point as the control and ends halfway to the current
				// point. For (0,0), (10,0), (10,10) this gives moveTo(0,0) and quadTo(0,0, 5,0);
				// the final step after the loop then adds quadTo(10,0, 10,10).
				for (; i < points.size() - 1;
				    i++) {
					TouchPoint pt1 = points
					    .get(i);
					float x1 = pt1.x;
					float y1 = pt1.y;
					float x2 = (x1 + x0) / 2;
					float y2 = (y1 + y0) / 2;
					path.quadTo(x0, y0, x2, y2);

					x0 = x1;
					y0 = y1;
				}
				TouchPoint pt1 = points.get(i);
				float x1 = pt1.x;
				float y1 = pt1.y;
				path.quadTo(x0, y0, x1, y1);

				// Only the last point's pressure applies to the whole path.
				tmpBrush.setPressure(pt1.pressure);
				tmpBrush.beginPath();
				tmpBrush.drawPath(canvas, path);
			}
		} else {
			// Other types replay point by point through a new StrokeRenderer, which is appended to
			// the copied list rather than to recentStrokes.
			final StrokeRenderer segStrokeRenderer = new StrokeRenderer();
			segStrokeRenderer.brush = tmpBrush;
			tmpBrush.strokes.add(segStrokeRenderer);

			segStrokeRenderer.startStroke(
			    points.get(0), true);

			tmpBrush.beginStroke();
			// Changes the shared usesStrokeLayer and opacity. Both are reset after the loop so live
			// drawing does not inherit them.
			applyBrush(tmpBrush);

			// A stroke with a single point never enters this loop, so nothing is composited; an
			// empty points list already throws at points.get(0).
			for (int i = 1; i < points.size(); i++) {
				TouchPoint pt = points
					.get(i);
				tmpBrush.setPressure(pt.pressure);

				// Every point except the last uses the segment call; the last one uses drawPoint.
				Rect curveDirtyRect = drawPoint(canvas,
				    segStrokeRenderer, tmpBrush, pt, true,
				    i < points.size() - 1);
				// A point that drew nothing gives null.
				if (curveDirtyRect != null) {
					tmpRect.set(curveDirtyRect);
					tmpRect.intersect(canvasRect);
					invalidRect.union(tmpRect);
				}

				// After the last point, the segment's area of the stroke layer is copied onto the
				// target canvas and then wiped, so no trace is left in the shared layer.
				if (i == points.size() - 1) {
					drawStrokeLayer(canvas,
					    segStrokeRenderer);
					// clear the stroke layer where this segment drew.
					clearRect(strokeCanvas,
					    segStrokeRenderer.dirtyRect);
				}
			}
			usesStrokeLayer = false;
			opacity = 255;
		}
	}

	public Rect undo() {
		ArrayList tempStrokes = null;

		// Drop a stale undo history when there are no strokes left.
		if (strokes.size() == 0 && undoStack.size() > 0) {
			undoStack.clear();
			undoCount = 0;
		}

		// The no-history path mirrors redo: undoCount goes down, and the toast appears only on the
		// step to -1.
		if (undoStack.size() == 0) {
			undoCount--;
			if (undoCount == -1) {
				Toast.makeText(context, R.string.no_undo,
				    Toast.LENGTH_SHORT).show();
			}
			return null;
		}

		UndoEntry entry = (UndoEntry)undoStack
		    .get(undoStack.size() - 1);

		undoStack.remove(undoStack.size() - 1);

		baseCanvas.save();
		baseCanvas.clipRect(entry.bounds);
		final Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		baseCanvas.drawBitmap(entry.snapshot, 0, 0, paint);
		tempStrokes = copyStrokes();
		// Replays every stroke in the entry's list except the last, so the last one stays out of
		// the restored area.
		for (int i = 0; i < entry.strokes.size() - 1; i++) {
			StrokeRenderer stroke = (StrokeRenderer)entry.strokes
			    .get(i);
			drawStroke(baseCanvas, stroke, tempStrokes);
		}
		baseCanvas.restore();

		// strokes cannot be empty here, because an empty list clears the undo history above and
		// returns early.
		strokes.remove(strokes.size() - 1);

		redoStack.push(entry);

		redoCount = 0;
		undoEnabled = false;

		return entry.bounds;
	}

	/**
	 * Maps src through transform and rounds each side to the nearest integer into dst; with a
	 * scale of 2, (1,1,3,3) becomes (2,2,6,6).
	 */
	public void transformRect(Rect src, Rect dst) {
		final RectF rf = new RectF(src);
		transform.mapRect(rf);
		rf.round(dst);
	}
}
