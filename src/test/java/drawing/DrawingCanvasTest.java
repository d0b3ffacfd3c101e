/*
 * Checks a drawing surface under Robolectric with native graphics, so bitmaps hold real pixels
 * that can be counted and compared. Each test gets a fresh 300 by 200 DrawingCanvas. drawLive
 * records a nine-point stroke while drawing it onto the base canvas, and replay redraws the record
 * onto an empty bitmap of the same size. Comparing the two shows that replay reproduces live
 * drawing for every brush code. Other tests cover the dark-background rule, Bezier sampling and
 * the bounds of a stamp.
 */
package drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import app.brush.BitmapStampBrush;
import app.brush.Brush;
import app.draw.StrokeRenderer;
import app.draw.TouchPoint;
import curve.BezierCurve;
import pattern.FireworkStyle;
import pattern.PatternManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingCanvasTest {

	/** Every code Brush.create builds: the brush classes of the tree and the eraser. */
	static final int[] TYPES = { 55, 112, 129, 130, 131, 260, 261, 262, 263, 268, 288, 1105, 1361, 2001 };

	DrawingCanvas painting;

	@Before
	public void setUp() {
		painting = new DrawingCanvas(RuntimeEnvironment.getApplication());
		// replay sizes its bitmap from painting.width and height, so it matches the base bitmap;
		// sameAs gives false for bitmaps of different sizes.
		painting.resizeCanvas(300, 200);
		// aPointThatDrawsNothing shows that replay depends on this field, since changing it alone
		// makes the replay empty.
		painting.brushStyle = 130;
	}

	StrokeRenderer drawLive(int type) {
		return drawLive(painting, type);
	}

	/** Draws a stroke point by point as the painter's view does and returns its record. */
	public static StrokeRenderer drawLive(DrawingCanvas painting, int type) {
		Brush brush = Brush.create(type);
		brush.setTextures(painting.brushTextures);
		brush.quadCurve = painting.smoother;
		brush.color = Color.YELLOW;
		brush.setOpacity(255);
		StrokeRenderer stroke = new StrokeRenderer();
		stroke.brush = brush;
		brush.strokes = new ArrayList();
		brush.strokes.add(stroke);
		// The start point (40, 50) is recorded before beginStroke and applyBrush, making it the
		// first of the nine points counted later.
		stroke.startStroke(new TouchPoint(40, 50), false);
		brush.beginStroke();
		painting.applyBrush(brush);
		// x runs from 65 to 240 in steps of 25, and y cycles 62, 74, 50; for example, i = 3 gives
		// (115, 50). Every point stays inside 300 by 200. The last flag is true for all but the
		// eighth point.
		for (int i = 1; i <= 8; i++) {
			TouchPoint pt = new TouchPoint(40 + 25 * i, 50 + 12 * (i % 3));
			painting.drawPoint(painting.baseCanvas, stroke, brush, pt, false, i < 8);
		}
		painting.drawStrokeLayer(painting.baseCanvas, stroke);
		// Clearing the stroke canvas over the stroke's dirty rectangle leaves the stroke layer
		// empty for the next drawLive in the same test.
		painting.clearRect(painting.strokeCanvas, stroke.dirtyRect);
		return stroke;
	}

	Bitmap replay(StrokeRenderer stroke) {
		return replay(painting, stroke);
	}

	public static Bitmap replay(DrawingCanvas painting, StrokeRenderer stroke) {
		// A new ARGB_8888 bitmap is fully transparent, so only what drawStroke paints has alpha.
		Bitmap bitmap = Bitmap.createBitmap(painting.width, painting.height, Bitmap.Config.ARGB_8888);
		painting.drawStroke(new Canvas(bitmap), stroke, new ArrayList());
		return bitmap;
	}

	/**
	 * Counts pixels with nonzero alpha. The stride equals the width, so pixels are packed row
	 * after row.
	 */
	public static int visiblePixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		int count = 0;
		for (int p : pixels) {
			if (Color.alpha(p) > 0) count++;
		}
		return count;
	}

	@Test
	public void eachBrushDrawsARecordedStroke() {
		for (int type : TYPES) {
			StrokeRenderer stroke = drawLive(type);
			assertEquals(9, stroke.points.size());
			assertTrue("type " + type, visiblePixels(replay(stroke)) > 20);
		}
	}

	@Test
	public void replayGivesThePixelsOfTheLiveStroke() {
		for (int type : TYPES) {
			// Clearing the base canvas first leaves only this brush's stroke in baseBitmap for the
			// comparison.
			painting.clearRect(painting.baseCanvas, painting.canvasRect);
			StrokeRenderer stroke = drawLive(type);
			assertTrue("type " + type, replay(stroke).sameAs(painting.baseBitmap));
		}
	}

	@Test
	public void darkBackgroundRule() {
		// The expected rule: black and a dark red count as dark, white does not, and any
		// background bitmap counts as dark even with the colour still white.
		painting.backgroundColor = Color.BLACK;
		assertTrue(painting.hasDarkBackground());
		painting.backgroundColor = Color.rgb(200, 40, 40);
		assertTrue(painting.hasDarkBackground());
		painting.backgroundColor = Color.WHITE;
		assertFalse(painting.hasDarkBackground());
		painting.setBackground(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		assertTrue(painting.hasDarkBackground());
	}

	@Test
	public void aPointThatDrawsNothingLeavesTheReplayIntact() {
		StrokeRenderer stroke = drawLive(130);
		// Brush.create gives null for 16 (asserted below), and replay then draws nothing instead
		// of failing.
		painting.brushStyle = 16;
		Bitmap bitmap = replay(stroke);
		assertEquals(0, visiblePixels(bitmap));
		assertNull(Brush.create(16));
	}

	@Test
	public void curveSamplesEndAtTheEndPointAtTheGivenSpacing() {
		BezierCurve curve = new BezierCurve();
		// curvePoints and pointCount are static and shared by all curves, so the array is reset
		// and compute must allocate it.
		BezierCurve.curvePoints = null;
		// A 100 px straight line at a spacing of 10 gives 10 samples, with the last exactly on x =
		// 100.
		curve.step = 10;
		curve.compute(new PointF(0, 0), new PointF(50, 0), new PointF(100, 0));
		assertEquals(10, BezierCurve.pointCount);
		assertEquals(100f, BezierCurve.curvePoints[9].x, 0.001f);
		// With step 0 the count comes from steps. The first of 4 samples lands at y = 10, a
		// quarter of the 40 px line, so the start point is not a sample.
		curve.step = 0;
		curve.steps = 4;
		curve.compute(new PointF(0, 0), new PointF(0, 20), new PointF(0, 40));
		assertEquals(4, BezierCurve.pointCount);
		assertEquals(10f, BezierCurve.curvePoints[0].y, 0.001f);
	}

	@Test
	public void aStampIsCentredOnThePointWhateverItsShape() {
		BitmapStampBrush brush = (BitmapStampBrush) Brush.create(1105);
		PatternManager patterns = painting.brushTextures;
		brush.setPattern(patterns);
		patterns.fireworkPattern = patterns.fireworkBitmap = Bitmap.createBitmap(20, 60, Bitmap.Config.ARGB_8888);
		patterns.fireworkStyle = new FireworkStyle(1109, 0, 20, 20, 0.8f, 0f, 0);
		// A fixed size range of 20 keeps the stamp from being rescaled at random.
		brush.setStampSizeRange(20, 20);
		// The expected bounds are 26 by 66 px, 6 more than the bitmap in each direction.
		brush.drawStamps(painting.strokeCanvas, 100, 100);
		// a 20x60 stamp at (100, 100) starts 10 px left of it and 30 px above it
		assertEquals(new Rect(90, 70, 116, 136), brush.bounds);
	}
}
