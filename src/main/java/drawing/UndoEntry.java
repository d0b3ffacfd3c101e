package drawing;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.draw.StrokeRenderer;

import java.util.ArrayList;

/**
 * One history step: undo and redo repaint snapshot inside bounds, then replay strokes.
 */
public final class UndoEntry {
	public StrokeRenderer stroke;
	public ArrayList strokes;
	// Only the area from this snapshot within "bounds" should be used.
	public Bitmap snapshot;
	public Rect bounds;
}
