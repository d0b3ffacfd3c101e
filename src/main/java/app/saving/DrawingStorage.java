/*
 * Saves and loads paintings as a pair of files in the app's private folder. save writes the .stk
 * stream from painting and then the PNG. load reads the PNG first, parses the whole stream into
 * local objects, and only then changes the target canvas. loadPaintings lists the names for the
 * gallery, loadBitmap and deleteDrawing work on one name, and release drops the activity, the
 * painting and the pending request, after which save cannot run.
 */
package app.saving;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.brush.BrushSnapshot;
import app.draw.StrokeRenderer;
import app.draw.TouchPoint;
import drawing.DrawingCanvas;
import drawing.LabeledBitmap;

/**
 * Keeps paintings in the app's own storage: <name>.stk holds the painting (its size, background
 * and every stroke) and <name>.png its picture. "recovery" is the autosave and is not listed.
 *
 * The .stk file, written with DataOutputStream: "STK1"; width, height, background colour; a
 * boolean and, if set, the background image as PNG bytes (int length first); the stroke count,
 * then per stroke the brush snapshot (type, colour, alpha, size, min and max size, seed,
 * parameters) and its points (x, y, pressure and the saved brush state). A float array is an int
 * length (-1 for none) followed by the floats.
 */
public final class DrawingStorage {
	public Activity activity;
	public ProgressDialog progressDialog;
	public SaveRequest saveRequest;
	// the painting the save task writes
	public DrawingCanvas painting;
	// folder of the paintings, ending in a separator
	public final String directory;
	// folder of the pictures handed to other apps, ending in a separator
	public final String shareDirectory;

	public DrawingStorage(Activity activity) {
		this.activity = activity;
		directory = folder(activity, "paintings");
		shareDirectory = folder(activity, "share");
	}

	static String folder(Activity activity, String name) {
		// getFilesDir is private to the app; mkdirs does nothing when the folder exists, and its
		// result is not checked.
		File dir = new File(activity.getFilesDir(), name);
		dir.mkdirs();
		// The trailing separator lets callers append a name directly, as in directory + name +
		// ".stk".
		return dir.getPath() + File.separator;
	}

	public void save(String name) throws IOException {
		// painting must be set before save; a failed .stk write throws before the .png is written.
		DrawingCanvas canvas = painting;
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(directory + name + ".stk")))) {
			// writeBytes writes one byte per char, giving the four ASCII bytes that load compares
			// against.
			out.writeBytes("STK1");
			out.writeInt(canvas.width);
			out.writeInt(canvas.height);
			out.writeInt(canvas.backgroundColor);
			out.writeBoolean(canvas.hasBackground);
			if (canvas.hasBackground) {
				// The PNG goes to memory first so that its length can precede the bytes.
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				canvas.backgroundBitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
				out.writeInt(png.size());
				png.writeTo(out);
			}
			// Each stroke needs a snapshot; its fields are written in exactly the order load reads
			// them.
			out.writeInt(canvas.strokes.size());
			for (Object item : canvas.strokes) {
				StrokeRenderer stroke = (StrokeRenderer) item;
				BrushSnapshot brush = stroke.snapshot;
				out.writeInt(brush.brushType);
				out.writeInt(brush.color);
				out.writeInt(brush.alpha);
				out.writeFloat(brush.size);
				out.writeFloat(brush.minSize);
				out.writeFloat(brush.maxSize);
				out.writeLong(brush.seed);
				writeFloats(out, brush.params);
				out.writeInt(stroke.points.size());
				for (TouchPoint point : stroke.points) {
					out.writeFloat(point.x);
					out.writeFloat(point.y);
					out.writeFloat(point.pressure);
					// The brush state saved for the point, which may be null.
					writeFloats(out, point.coords);
				}
			}
		}
		// The picture is written only after the .stk file has closed without error.
		try (FileOutputStream out = new FileOutputStream(directory + name + ".png")) {
			canvas.renderSnapshot().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void writeFloats(DataOutputStream out, float[] values) throws IOException {
		// -1 marks null, so null and an empty array (0) round-trip as different values.
		out.writeInt(values == null ? -1 : values.length);
		if (values != null) {
			for (float value : values) out.writeFloat(value);
		}
	}

	static float[] readFloats(DataInputStream in) throws IOException {
		int n = in.readInt();
		// Any negative length reads as null.
		if (n < 0) return null;
		float[] values = new float[n];
		for (int i = 0; i < n; i++) values[i] = in.readFloat();
		return values;
	}

	/** False when the painting is missing or unreadable; the canvas may then be cleared. */
	public boolean load(DrawingCanvas canvas, String name) {
		// A painting without its PNG counts as missing, even if its .stk file exists.
		Bitmap picture = loadBitmap(name);
		if (picture == null) {
			return false;
		}
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(directory + name + ".stk")))) {
			byte[] magic = new byte[4];
			in.readFully(magic);
			// A wrong magic returns false before the canvas is touched.
			if (!Arrays.equals(magic, "STK1".getBytes())) {
				return false;
			}
			int width = in.readInt();
			int height = in.readInt();
			int backgroundColor = in.readInt();
			Bitmap background = null;
			if (in.readBoolean()) {
				byte[] png = new byte[in.readInt()];
				in.readFully(png);
				// Undecodable bytes leave background null.
				background = BitmapFactory.decodeByteArray(png, 0, png.length);
			}
			ArrayList strokes = new ArrayList();
			// A count of 0 or below reads no strokes.
			for (int n = in.readInt(); n > 0; n--) {
				StrokeRenderer stroke = new StrokeRenderer();
				BrushSnapshot brush = new BrushSnapshot();
				brush.brushType = in.readInt();
				brush.color = in.readInt();
				brush.alpha = in.readInt();
				brush.size = in.readFloat();
				brush.minSize = in.readFloat();
				brush.maxSize = in.readFloat();
				brush.seed = in.readLong();
				brush.params = readFloats(in);
				stroke.snapshot = brush;
				for (int p = in.readInt(); p > 0; p--) {
					// Java evaluates arguments left to right, so the first float read is x and the
					// second y.
					TouchPoint point = new TouchPoint(in.readFloat(), in.readFloat());
					point.pressure = in.readFloat();
					point.coords = readFloats(in);
					stroke.points.add(point);
				}
				strokes.add(stroke);
			}
			// Everything above only filled locals, so a truncated file (EOFException) or bad data
			// leaves the canvas as it was; from here on the canvas may change.
			if (!canvas.resizeCanvas(width, height)) {
				return false;
			}
			canvas.backgroundColor = backgroundColor;
			canvas.setBackground(background);
			// After the reset, the saved picture is drawn onto baseCanvas instead of replaying the
			// strokes, and the strokes are kept in the list.
			canvas.resetCanvases();
			canvas.strokes.addAll(strokes);
			canvas.baseCanvas.drawBitmap(picture, 0, 0, null);
			return true;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Adds the saved paintings, newest first, with their names as labels. */
	public void loadPaintings(ArrayList list) {
		ArrayList<String> names = new ArrayList<>();
		String[] files = new File(directory).list();
		// list returns null when the folder cannot be read, which gives an empty result.
		for (String file : files == null ? new String[0] : files) {
			if (file.endsWith(".stk") && !file.equals("recovery.stk")) {
				// Drops the four characters of ".stk": "cat.stk" becomes "cat".
				names.add(file.substring(0, file.length() - 4));
			}
		}
		// Reverse string order, so "b" comes before "a".
		Collections.sort(names, Collections.reverseOrder());
		for (String name : names) {
			// Appended to the list as given; the list is not cleared first.
			list.add(new LabeledBitmap(name));
		}
	}

	public Bitmap loadBitmap(String name) {
		// Null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(directory + name + ".png");
	}

	public void deleteDrawing(String name) {
		// The results are ignored, so a missing file is not an error.
		new File(directory + name + ".stk").delete();
		new File(directory + name + ".png").delete();
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			try {
				// dismiss can throw once its window is gone; the failure is logged and the field
				// is cleared anyway, so a second call does nothing.
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}

	public void release() {
		dismissProgress();
		// save needs painting set again before it can run after this.
		painting = null;
		activity = null;
		saveRequest = null;
	}
}
