/*
 * Paints a repeating texture through the shape of a tile bitmap. applySettings puts the texture
 * into the paint as a repeating shader and makes the stamp size × size. It also ensures a shared
 * offscreen bitmap of that width and gets the tile, rescaled to the brush size, through
 * PatternManager's cache. For each curve sample, drawStamps clears the offscreen bitmap, fills it
 * with the shader paint, masks it with the tile, and copies it onto the canvas. setSource must
 * come before applySettings, which needs texture and patternManager.
 */
package app.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.util.TypedValue;

import curve.BezierCurve;
import app.draw.TouchPoint;
import java.io.InputStream;
import pattern.PatternManager;

public final class TileBrush extends Brush {
    /**
     * This static bitmap is shared by every TileBrush and is rebuilt whenever its width differs
     * from the current size.
     */
    public static Bitmap sharedBitmap;
    public static Canvas sharedCanvas;

	public Bitmap texture;
	public Bitmap tileBitmap;
    public final Path clipPath = new Path();
	public final Paint fillPaint = new Paint();
	public RectF clipRect = new RectF();
	public final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	public final PorterDuffXfermode maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	public final Paint maskPaint = new Paint();
	public final PointF startPoint = new PointF();
	public final PointF midPoint = new PointF();
	public final PointF endPoint = new PointF();
	public final Rect tileRect = new Rect();

	/**
	 * The CLEAR transfer mode zeroes every pixel inside rect whatever the paint colour, leaving a
	 * transparent tile. A NullPointerException here is ignored.
	 */
	public final void clearRect(Canvas canvas, Rect rect) {
		Paint paint = this.fillPaint;
		try {
			paint.setColor(16777215);
			paint.setStyle(Paint.Style.FILL);
			paint.setXfermode(this.clearMode);
			this.clipRect = new RectF();
			this.clipRect.set(rect);
			Path path = this.clipPath;
			path.reset();
			path.addRect(this.clipRect, Path.Direction.CW);
			canvas.drawPath(path, paint);
		} catch (NullPointerException ignored) {
		}
	}

	@Override
	public final Rect drawStamps(Canvas canvas, TouchPoint tp1, TouchPoint tp2, TouchPoint tp3) {
        Rect drawArea = this.dirtyRect;
		Rect rect = this.tileRect;
		PointF start = startPoint;
		PointF mid = midPoint;
		PointF end = endPoint;
		try {
			start.set(tp1.x, tp1.y);
			mid.set(tp2.x, tp2.y);
			end.set(tp3.x, tp3.y);
			if (quadCurve == null) {
				Log.e("Tile Texture Brush", "no quad tool ");
				quadCurve = new BezierCurve();
			}
			BezierCurve curve = quadCurve;
			curve.step = this.spacing;
			curve.compute(start, mid, end);
			int pointCount = BezierCurve.pointCount;
			PointF[] curvePoints = BezierCurve.curvePoints;
            drawArea.setEmpty();

            for (int i = 0; i < pointCount; i++) {
                // The rect is reset to the origin each time because offsetTo below moved it to the
                // previous sample.
                rect.set(0, 0, this.stampWidth, this.stampHeight);
                int pointX = (int) (curvePoints[i].x - (this.stampWidth / 2));
                int pointY = (int) (curvePoints[i].y - (this.stampHeight / 2));

                // fill a cleared tile with the brush paint, then mask it with the tile pattern
                sharedCanvas.save();
                // The tile is cleared at the origin, and then the translation maps (pointX,pointY)
                // to the origin. For example, at point (120,80) with size 50, the rect
                // (120,80)-(170,130) fills offscreen (0,0)-(50,50). The shader therefore samples
                // the texture at canvas coordinates, so neighbouring stamps continue one pattern.
                clearRect(sharedCanvas, rect);
                sharedCanvas.translate(-pointX, -pointY);
                rect.offsetTo(pointX, pointY);
                sharedCanvas.drawRect(rect, this.paint);
                Paint paint = this.maskPaint;
                // DST_IN keeps the filled pixels only where the tile bitmap has alpha, cutting the
                // texture to the tile's shape.
                paint.setXfermode(this.maskMode);
                sharedCanvas.drawBitmap(this.tileBitmap, pointX, pointY, paint);
                sharedCanvas.restore();
                canvas.save();
                // The finished tile is copied onto the canvas at the same spot it was taken from.
                canvas.drawBitmap(sharedBitmap, pointX, pointY, null);
                canvas.restore();
                drawArea.union(rect);
            }
			return drawArea;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
	    } catch (Error e) {
            e.printStackTrace();
            return null;
        }
	}

	@Override
	public final void applySettings() {
		Bitmap bitmap = null;
		// size is truncated to a whole number, and spacing is 30% of it. For example, 50 gives 15.
		this.size = (int) this.size;
		this.spacing = (int) (this.size * 0.3);
		this.stampWidth = (int) this.size;
		this.stampHeight = (int) this.size;
		Bitmap texture = this.texture;
		Shader.TileMode tileMode = Shader.TileMode.REPEAT;
		BitmapShader shader = new BitmapShader(texture, tileMode, tileMode);
        this.paint.setShader(shader);
		this.random.setSeed(this.seed);

        // Only the width is checked, because the bitmap is always created square.
        if (sharedBitmap == null || sharedBitmap.isRecycled() || sharedBitmap.getWidth() != (int) size) {
            sharedBitmap = Bitmap.createBitmap((int) size, (int) size, Bitmap.Config.ARGB_8888);
            sharedCanvas = new Canvas(sharedBitmap);
        }

        PatternManager src = this.patternManager;
		int brushSize = (int) this.size;
		// src.tileBitmapSize holds the size the cached tile was scaled to. A different size reloads and
		// rescales the raw resource.
		if (src.tileBitmap == null || src.tileBitmap.isRecycled() || brushSize != src.tileBitmapSize) {
			// The raw tile is decoded and scaled to a brushSize square. Recording the size lets
			// later calls with the same size reuse the cached bitmap.
			try {
				TypedValue typedValue = new TypedValue();
				InputStream inputStream = src.context.getResources().openRawResource(com.daltalor.studio.kidsdoojoy.R.raw.tile_pattern, typedValue);
				if (inputStream != null) {
					Bitmap decoded = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					src.tileBitmap = Bitmap.createScaledBitmap(decoded, brushSize, brushSize, true);
					bitmap = src.tileBitmap;
					src.tileBitmapSize = brushSize;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
                e.printStackTrace();
            }
        } else {
			bitmap = src.tileBitmap;
		}
		this.tileBitmap = bitmap;
	}

	@Override
	public final void refresh() {
		applySettings();
	}

	@Override
	public final void setSource(PatternManager src) {
		this.patternManager = src;
		if (src != null) {
			// The texture is chosen by brushId, and a null source leaves the old texture in place.
			this.texture = src.loadTile(brushId);
		}
    }

	@Override
	public final void releaseBitmap() {
		this.texture = null;
	}

	@Override
	public final float[] getValues() {
		return null;
	}

	@Override
	public final void setValues(float[] values) {
	}

	public TileBrush(int id) {
		this.brushId = id;

		// patternManager stays null until setSource is called.
		this.patternManager = null;

		this.size = 50.0f;
		this.smoothing = false;
		this.pressureSensitive = false;
		this.seed = System.currentTimeMillis();
		this.maxSize = 100.0f;
		this.minSize = 60.0f;
	}

	/**
	 * The requested range is ignored, so minSize and maxSize keep the constructor's 60 and 100.
	 */
	@Override
	public final void setRange(float min, float max) {
	}
}
