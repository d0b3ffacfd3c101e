/*
 * These Robolectric tests use native graphics to run DrawingStorage against real bitmaps and
 * files. They cover a save and load round trip, listing newest first, deleting, the save task's
 * hand-off to the main thread, failing loads and a kept background image. Each test starts from a
 * 300 by 200 painting with a blue background and two live strokes of types 130 and 1105, drawn by
 * DrawingCanvasTest.drawLive.
 */
package app.saving;

import static drawing.DrawingCanvasTest.drawLive;
import static drawing.DrawingCanvasTest.replay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;

import app.draw.StrokeRenderer;
import drawing.DrawingCanvas;
import drawing.LabeledBitmap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingStorageTest {

	Activity activity;
	DrawingStorage storage;
	DrawingCanvas painting;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
		storage = new DrawingStorage(activity);
		painting = new DrawingCanvas(activity);
		painting.resizeCanvas(300, 200);
		painting.brushStyle = 130;
		painting.backgroundColor = Color.rgb(30, 90, 200);
		painting.resetCanvases();
		for (int type : new int[] { 130, 1105 }) {
			StrokeRenderer stroke = drawLive(painting, type);
			painting.strokes.add(stroke);
		}
		storage.painting = painting;
	}

	@Test
	public void aSavedPaintingLoadsBackWhole() throws Exception {
		storage.save("one");
		DrawingCanvas loaded = new DrawingCanvas(activity);
		loaded.brushStyle = 130;

		assertTrue(storage.load(loaded, "one"));
		assertEquals(300, loaded.width);
		assertEquals(200, loaded.height);
		assertEquals(300, loaded.baseBitmap.getWidth());
		assertEquals(painting.backgroundColor, loaded.backgroundColor);
		assertFalse(loaded.hasBackground);
		assertEquals(2, loaded.strokes.size());
		// The loaded base layer must match the painting's rendered snapshot pixel for pixel, and
		// each stroke must replay to the same bitmap.
		assertTrue(loaded.baseBitmap.sameAs(painting.renderSnapshot()));
		for (int i = 0; i < 2; i++) {
			StrokeRenderer saved = (StrokeRenderer) painting.strokes.get(i);
			StrokeRenderer back = (StrokeRenderer) loaded.strokes.get(i);
			assertEquals(saved.snapshot.brushType, back.snapshot.brushType);
			assertEquals(saved.points.size(), back.points.size());
			assertTrue(replay(loaded, back).sameAs(replay(painting, saved)));
		}
	}

	@Test
	public void paintingsAreListedShownAndDeleted() throws Exception {
		storage.save("recovery");
		storage.save("painting_1");
		storage.save("painting_2");
		ArrayList list = new ArrayList();
		storage.loadPaintings(list);
		// Three saves list only two paintings, so the one named recovery is left out, and
		// painting_2 comes first.
		assertEquals(2, list.size());
		assertEquals("painting_2", ((LabeledBitmap) list.get(0)).label);
		Bitmap picture = storage.loadBitmap("painting_1");
		assertTrue(picture.sameAs(painting.renderSnapshot()));

		storage.deleteDrawing("painting_1");
		list.clear();
		storage.loadPaintings(list);
		assertEquals(1, list.size());
		assertNull(storage.loadBitmap("painting_1"));
		// Deleting removes the stroke file as well as the picture.
		assertFalse(new File(storage.directory + "painting_1.stk").exists());
	}

	@Test
	public void theSaveTaskSavesThenCallsTheRequestOnTheMainThread() throws Exception {
		boolean[] done = new boolean[2];
		storage.saveRequest = saved -> {
			done[0] = saved;
			done[1] = Looper.myLooper() == Looper.getMainLooper();
		};
		SaveAsyncTask task = new SaveAsyncTask(storage, 0);
		// A single null URL is passed, and doInBackground never reads it.
		task.execute(new URL[] { null });
		// get waits for the background save and yields true only when save did not throw.
		assertTrue(task.get());
		// Idling the main looper runs onPostExecute, which calls the request; done[1] records that
		// it ran on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done[0] && done[1]);
		ArrayList list = new ArrayList();
		storage.loadPaintings(list);
		// The task's save is named painting_ plus a time, and the listing includes it.
		assertEquals(1, list.size());
	}

	@Test
	public void missingOrDamagedPaintingsDoNotLoad() throws Exception {
		DrawingCanvas loaded = new DrawingCanvas(activity);
		assertFalse(storage.load(loaded, "nothing"));

		storage.save("damaged");
		File stk = new File(storage.directory + "damaged.stk");
		try (FileOutputStream out = new FileOutputStream(stk)) {
			out.write("STK1 but cut short".getBytes());
		}
		// A stroke file whose contents end early must make load fail and leave baseBitmap null
		// rather than partly loaded.
		assertFalse(storage.load(loaded, "damaged"));
		assertNull(loaded.baseBitmap);
	}

	@Test
	public void aBackgroundImageIsKept() throws Exception {
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		painting.setBackground(photo);
		storage.save("photo");
		DrawingCanvas loaded = new DrawingCanvas(activity);
		assertTrue(storage.load(loaded, "photo"));
		assertTrue(loaded.hasBackground);
		assertNotNull(loaded.backgroundBitmap);
		// The pixel check shows the image itself came back, not just the flag.
		assertEquals(Color.GREEN, loaded.backgroundBitmap.getPixel(5, 5));
	}
}
