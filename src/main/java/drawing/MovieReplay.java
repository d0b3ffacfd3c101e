/*
 * run copies the stroke list, clears the temp layer and hands each stroke to replay. replay
 * rebuilds the stroke's brush from its snapshot and redraws the stroke's points. done counts
 * points across all strokes, so frames and progress span the whole painting. Pause and stop are
 * read from the painting's playState between frames.
 */
package drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import app.brush.Brush;
import app.draw.StrokeRenderer;
import app.draw.TouchPoint;
import app.prirafen.PaintingHandler;

/**
 * The movie replay: redraws the painting's strokes one point after another into its temp layer
 * and shows a frame on the surface every pointsPerFrame points. playState 2 pauses it, 4 stops it; at
 * the end it sets 4 and sends the handler REPLAY_DONE. The base layer is not touched.
 */
public final class MovieReplay implements Runnable {
	public final DrawingCanvas painting;
	public final SurfaceHolder holder;
	public int done;
	public int total;

	public MovieReplay(DrawingCanvas painting, SurfaceHolder holder) {
		this.painting = painting;
		this.holder = holder;
	}

	@Override
	public void run() {
		DrawingCanvas p = painting;
		try {
			ArrayList strokes = new ArrayList(p.strokes);
			// total is at least 1, so the percentage never divides by zero. For example, 40 points
			// with pointsPerFrame 5 report 25% after the tenth point.
			total = Math.max(1, p.countStrokePoints());
			p.clearRect(p.tempCanvas, p.canvasRect);
			// Without a background bitmap, the background colour is filled in first.
			if (p.backgroundBitmap == null) {
				p.tempCanvas.drawColor(p.backgroundColor);
			}
			ArrayList tempStrokes = new ArrayList();
			for (Object item : strokes) {
				if (!replay((StrokeRenderer) item, tempStrokes)) {
					// A stopped replay returns here without sending REPLAY_DONE.
					return;
				}
			}
			showFrame();
			progress(100);
			p.playState = 4;
			p.handler.sendEmptyMessage(PaintingHandler.REPLAY_DONE);
		} catch (InterruptedException | RuntimeException e) {
			// the painter was closed under the replay
			p.playState = 4;
		}
	}

	/** False once the replay is stopped. */
	boolean replay(StrokeRenderer stroke, ArrayList tempStrokes) throws InterruptedException {
		DrawingCanvas p = painting;
		Brush brush = Brush.create(stroke.snapshot.brushType);
		brush.setTextures(p.brushTextures);
		brush.quadCurve = p.smoother;
		brush.density = p.density;
		if (p.brushListener != null) {
			p.brushListener.onBrushCreated(brush);
		}
		stroke.snapshot.applyTo(brush);
		brush.strokes = tempStrokes;
		brush.prepare(stroke.snapshot.params, p.width, p.height);
		StrokeRenderer segment = new StrokeRenderer();
		segment.brush = brush;
		tempStrokes.add(segment);
		ArrayList<TouchPoint> points = stroke.points;
		// The first point starts the segment. Each later point is drawn with more set to true,
		// except the last.
		segment.startStroke(points.get(0), true);
		brush.beginStroke();
		p.applyBrush(brush);
		boolean playing = true;
		for (int i = 1; playing && i < points.size(); i++) {
			TouchPoint pt = points.get(i);
			brush.setPressure(pt.pressure);
			p.drawPoint(p.tempCanvas, segment, brush, pt, true, i < points.size() - 1);
			// Pause is a 50 ms sleep loop, and a stop is noticed only at a frame boundary, so the
			// points up to the next frame are still drawn.
			if (++done % p.pointsPerFrame == 0) {
				showFrame();
				progress(done * 100 / total);
				Thread.sleep(16);
				while (p.playState == 2) {
					Thread.sleep(50);
				}
				playing = p.playState != 4;
			}
		}
		// Played or stopped part-way, the stroke leaves the stroke layer, so the view shows just
		// the painting.
		p.drawStrokeLayer(p.tempCanvas, segment);
		p.clearRect(p.strokeCanvas, segment.dirtyRect);
		p.usesStrokeLayer = false;
		p.opacity = 255;
		return playing;
	}

	void showFrame() {
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			try {
				canvas.drawColor(Color.GRAY);
				canvas.concat(painting.transform);
				painting.drawCanvas(canvas, null, true);
			} finally {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	void progress(int percent) {
		painting.handler.obtainMessage(PaintingHandler.REPLAY_PROGRESS, percent, 0).sendToTarget();
	}
}
