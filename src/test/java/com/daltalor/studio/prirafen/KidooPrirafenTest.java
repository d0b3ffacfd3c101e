/*
 * Robolectric tests of the painter with real bitmaps. Each test drives it with synthetic touches
 * on paintView, tool icons found by their drawable tag, dialog buttons and menu items, then
 * inspects DrawingCanvas fields such as strokes, undoStack, baseBitmap, strokeBitmap and playState
 * directly. start() keeps the controller so a test can pause, resume or destroy the same activity.
 * Two paths run off the main thread. Saving goes through an AsyncTask and is awaited by polling
 * painter.saving. The movie replay runs on painting.workerThread and draws into a fake
 * SurfaceHolder, whose lockCanvas blocks on a latch until the test has set up the playback
 * controls.
 */
package com.daltalor.studio.prirafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltalor.studio.advancecolorpicker.ColorPickerActivity;
import com.daltalor.studio.kidsdoojoy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import drawing.DrawingCanvas;

/** The painter, started as the app starts it (action "New Blank Canvas"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KidooPrirafenTest {

	/**
	 * Holds the controller of the most recent start and is replaced by every call.
	 */
	ActivityController<KidooPrirafen> controller;

	KidooPrirafen start(String action, String paintName) {
		Intent intent = new Intent(action).setClass(RuntimeEnvironment.getApplication(), KidooPrirafen.class);
		// paint_name is put only for the edit and movie actions; a blank canvas needs none.
		if (paintName != null) intent.putExtra("paint_name", paintName);
		controller = Robolectric.buildActivity(KidooPrirafen.class, intent).setup();
		// One second of looper time lets posted setup run. aFingerDrawsAStroke relies on this when
		// it checks that the canvas width matches the view width.
		idle(1000);
		return controller.get();
	}

	KidooPrirafen start() {
		return start("New Blank Canvas", null);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(View view, int action, float x, float y) {
		// Events have down and event times of 0 and are never recycled.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
	}

	/** A finger stroke across the painting view, from (x, y) to the right. */
	static void stroke(KidooPrirafen painter, float x, float y) {
		View view = painter.paintView;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// Each move steps 30 px right and drops 10 px on odd steps. For example, i = 1 goes to
		// (x+30, y+10) and i = 2 to (x+60, y). The up event lands at x+200, past the last move at
		// x+180.
		for (int i = 1; i <= 6; i++) touch(view, MotionEvent.ACTION_MOVE, x + 30 * i, y + 10 * (i % 2));
		touch(view, MotionEvent.ACTION_UP, x + 200, y);
	}

	static void tool(KidooPrirafen painter, int drawable) {
		ViewGroup grid = painter.menuIconGrid;
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Every grid child is tagged with its drawable id as an Integer. The click goes to the
			// child's first inner view, not the tagged container. A child without a tag would
			// throw NullPointerException on unboxing.
			if (((Integer) grid.getChildAt(i).getTag()) == drawable) {
				((ViewGroup) grid.getChildAt(i)).getChildAt(0).performClick();
				return;
			}
		}
		throw new AssertionError("no tool " + drawable);
	}

	static Bitmap copy(Bitmap bitmap) {
		// An immutable ARGB copy, so that later drawing into the live bitmap cannot change this
		// reference.
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	static void clickDialog(int which) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		// 10 ms of looper time lets the work posted by the click run.
		idle(10);
	}

	@Test
	public void aFingerDrawsAStroke() {
		KidooPrirafen painter = start();
		DrawingCanvas painting = painter.painting;
		assertEquals(painter.paintView.getWidth(), painting.width);
		// The blank copy is what proves below that the stroke changed the base bitmap.
		Bitmap blank = copy(painting.baseBitmap);
		stroke(painter, 100, 300);
		assertEquals(1, painting.strokes.size());
		assertEquals(1, painting.undoStack.size());
		// One stroke puts one entry on undoStack but leaves undoEnabled false. In the save test, a
		// save is what sets it.
		assertFalse(painting.undoEnabled);
		assertFalse(painting.baseBitmap.sameAs(blank));
		// (600, 900) lies far from the stroke, so it still shows the black background.
		assertEquals(Color.BLACK, painting.baseBitmap.getPixel(600, 900));
	}

	@Test
	public void undoAndRedo() {
		KidooPrirafen painter = start();
		DrawingCanvas painting = painter.painting;
		tool(painter, R.drawable.btn_undo);
		// With an empty undo stack, undo only shows a toast.
		assertEquals("Nothing to undo", ShadowToast.getTextOfLatestToast());
		stroke(painter, 100, 300);
		Bitmap one = copy(painting.baseBitmap);
		stroke(painter, 100, 500);
		Bitmap two = copy(painting.baseBitmap);

		tool(painter, R.drawable.btn_undo);
		assertEquals(1, painting.strokes.size());
		// Undo must restore the exact pixels from before the second stroke, and redo must bring
		// back the exact pixels after it.
		assertTrue(painting.baseBitmap.sameAs(one));
		tool(painter, R.drawable.btn_redo);
		assertEquals(2, painting.strokes.size());
		assertTrue(painting.baseBitmap.sameAs(two));
		tool(painter, R.drawable.btn_redo);
		assertEquals("Nothing to redo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachBrushOfThePanelDraws() {
		KidooPrirafen painter = start();
		tool(painter, R.drawable.btn_brush);
		assertEquals(View.VISIBLE, painter.brushPanel.getVisibility());
		// The log is cleared so the check below sees only the events logged by brush picks in this
		// loop.
		ShadowLog.clear();
		for (int i = 0; i < painter.brushGrid.getChildCount(); i++) {
			View brush = painter.brushGrid.getChildAt(i);
			assertEquals(R.id.brush_icon_convertView, brush.getId());
			brush.performClick();
			// Each brush's tag is its style, and clicking the brush must copy the tag into
			// painting.brushStyle.
			int style = (Integer) brush.getTag();
			assertEquals(style, painter.painting.brushStyle);
			// Each stroke starts 40 px lower than the one before.
			stroke(painter, 100, 100 + 40 * i);
			assertEquals(i + 1, painter.painting.strokes.size());
		}
		// Picking a brush closes the panel.
		assertEquals(View.GONE, painter.brushPanel.getVisibility());
		assertTrue(logged("brush_pick Bundle[{id=firework}]"));

		// a light background swaps the firework for its light variant
		painter.painting.backgroundColor = Color.WHITE;
		for (int i = 0; i < painter.brushGrid.getChildCount(); i++) {
			// Clicks every brush tagged 0x451. On a white background, both the painting and the
			// painter must then report 0x551.
			if ((Integer) painter.brushGrid.getChildAt(i).getTag() == 0x451) painter.brushGrid.getChildAt(i).performClick();
		}
		assertEquals(0x551, painter.painting.brushStyle);
		assertEquals(0x551, painter.brushStyle);
	}

	static boolean logged(String event) {
		// Only exact matches of the whole log message count.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			if (item.msg.equals(event)) return true;
		}
		return false;
	}

	@Test
	public void theColourToolRoundTripsThroughThePicker() {
		KidooPrirafen painter = start();
		tool(painter, R.drawable.btn_color);
		org.robolectric.shadows.ShadowActivity.IntentForResult sent = shadowOf(painter).getNextStartedActivityForResult();
		assertEquals(200, sent.requestCode);
		assertEquals(ColorPickerActivity.class.getName(), sent.intent.getComponent().getClassName());
		// The picker is sent the brush pressure as its alpha, under request code 200.
		assertEquals(painter.brushPressure, sent.intent.getIntExtra("current-alpha", 0));

		// The picker is built from the very intent the painter sent, so it gets the same extras.
		ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, sent.intent).setup().get();
		picker.randomColorToggle.performClick();
		picker.findViewById(R.id.color_picker_ok_button).performClick();
		// The result arrives between pause and resume, as it does when returning from another
		// activity. Resuming must not overwrite the colour just received.
		controller.pause();
		shadowOf(painter).receiveResult(sent.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		controller.resume();

		assertEquals(picker.currentColor, painter.brushColor);
		assertEquals(picker.currentColor, painter.painting.defaultColor);
		// Turning on the kid toggle in the picker sets the painting's brushMode to 2.
		assertEquals(2, painter.painting.brushMode);
		// Kid Mode: each new stroke draws in a new colour
		stroke(painter, 100, 300);
		stroke(painter, 100, 500);
		assertNotEquals(strokeColour(painter, 0), strokeColour(painter, 1));
	}

	static int strokeColour(KidooPrirafen painter, int index) {
		// Reads the colour recorded in the stroke renderer's snapshot.
		return ((app.draw.StrokeRenderer) painter.painting.strokes.get(index)).snapshot.color;
	}

	@Test
	public void theEraserPaintsTheBackgroundColour() {
		KidooPrirafen painter = start();
		DrawingCanvas painting = painter.painting;
		int width = painting.width;
		stroke(painter, 100, 300);
		// (160, 300) lies on the stroke's first segment, which runs from (100, 300) to (130, 310).
		// The default brush is not black there.
		assertTrue(painting.baseBitmap.getPixel(160, 300) != Color.BLACK);

		tool(painter, R.drawable.btn_eraser);
		assertEquals(112, painting.brushStyle);
		// The eraser sets style 112 and a width of 30 times displayScale, to within 0.5. The
		// canvas width stays the same.
		assertEquals(painter.displayScale * 30, painting.defaultWidth, 0.5f);
		assertEquals(width, painting.width);
		stroke(painter, 100, 300);
		// Erasing paints the background colour, which is black, over the earlier stroke.
		assertEquals(Color.BLACK, painting.baseBitmap.getPixel(160, 300));

		// the panel's eraser too
		painter.brushGrid.getChildAt(0).performClick();
		stroke(painter, 100, 500);
		painter.brushGrid.getChildAt(painter.brushGrid.getChildCount() - 1).performClick();
		assertEquals(112, painting.brushStyle);
		stroke(painter, 100, 500);
		assertEquals(Color.BLACK, painting.baseBitmap.getPixel(160, 500));
	}

	static void waitForSave(KidooPrirafen painter) throws InterruptedException {
		// Polls up to 200 times, each with a 20 ms sleep and 10 ms of looper time, which is about
		// 4 s of wall time. The sleep lets the save thread work, and the idle delivers its
		// completion to the main thread.
		for (int i = 0; i < 200 && painter.saving; i++) {
			Thread.sleep(20);
			idle(10);
		}
		assertFalse(painter.saving);
	}

	static int savedPaintings(KidooPrirafen painter) {
		java.util.ArrayList list = new java.util.ArrayList();
		// loadPaintings fills the given list with one entry for each stored painting.
		painter.paintingStorage.loadPaintings(list);
		return list.size();
	}

	@Test
	public void aNewCanvasAsksOnlyWhenThereIsSomethingToLose() throws Exception {
		KidooPrirafen painter = start();
		tool(painter, R.drawable.btn_new);
		// An empty canvas starts afresh without a dialog.
		assertNull(ShadowAlertDialog.getLatestDialog());

		stroke(painter, 100, 300);
		tool(painter, R.drawable.btn_new);
		// Negative keeps the painting. Neutral, below, clears it without saving. Positive saves it
		// and then clears it.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, painter.painting.strokes.size());

		tool(painter, R.drawable.btn_new);
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(painter.painting.isEmpty());

		stroke(painter, 100, 300);
		tool(painter, R.drawable.btn_new);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitForSave(painter);
		assertEquals(1, savedPaintings(painter));
		assertTrue(painter.painting.isEmpty());
	}

	@Test
	public void savingWritesThePaintingAndBlocksInputMeanwhile() throws Exception {
		KidooPrirafen painter = start();
		tool(painter, R.drawable.btn_save);
		assertNull(ShadowAlertDialog.getLatestDialog());
		stroke(painter, 100, 300);
		tool(painter, R.drawable.btn_save);
		assertEquals("Save this painting?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		java.util.List<Runnable> saves = new java.util.ArrayList<>();
		// The save task is captured instead of run, so saving stays true long enough to show that
		// input is ignored.
		ShadowPausedAsyncTask.overrideExecutor(saves::add);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(painter.saving);
		stroke(painter, 100, 500);
		// The stroke made during the save is ignored, so there is still one stroke.
		assertEquals(1, painter.painting.strokes.size());

		// The captured tasks run on the test thread. waitForSave then lets their result reach the
		// main looper.
		saves.forEach(Runnable::run);
		waitForSave(painter);
		assertEquals(1, savedPaintings(painter));
		assertTrue(painter.painting.undoEnabled);
		// a saved painting makes way for a new canvas without asking
		tool(painter, R.drawable.btn_new);
		assertTrue(painter.painting.isEmpty());
		stroke(painter, 100, 500);
		// The fresh canvas counts strokes from one again.
		assertEquals(1, painter.painting.strokes.size());
	}

	@Test
	public void shareSendsThePictureThroughTheFileProvider() throws Exception {
		KidooPrirafen painter = start();
		tool(painter, R.drawable.btn_share);
		// An empty painting shares nothing.
		assertNull(shadowOf(painter).getNextStartedActivity());
		stroke(painter, 100, 300);
		tool(painter, R.drawable.btn_share);

		Intent chooser = shadowOf(painter).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		android.net.Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		assertEquals("com.daltalor.studio.kidsdoojoy.provider", uri.getAuthority());
		// shareDirectory is joined straight to the file name, so it must end with a separator.
		assertTrue(new java.io.File(painter.paintingStorage.shareDirectory + "kids_doodle.png").exists());
		try (java.io.InputStream in = painter.getContentResolver().openInputStream(uri)) {
			// The PNG behind the URI must decode to the same pixels as the rendered painting.
			assertTrue(android.graphics.BitmapFactory.decodeStream(in).sameAs(painter.painting.renderSnapshot()));
		}
		assertTrue(logged("drawing_prirafen_share Bundle[{image=png}]"));
	}

	/** A surface that the test can look at: frames land in the bitmap, the first once gate opens. */
	static android.view.SurfaceHolder surface(Bitmap bitmap, int[] frames, java.util.concurrent.CountDownLatch gate) {
		// A dynamic proxy stands in for SurfaceHolder. lockCanvas returns a canvas on the given
		// bitmap, and unlockCanvasAndPost counts frames in frames[0]. Every other method returns
		// null, so only methods that return an object or void may be called on it.
		return (android.view.SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(KidooPrirafenTest.class.getClassLoader(),
				new Class<?>[] { android.view.SurfaceHolder.class }, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) {
						// The replay thread blocks on its first frame until the test counts the
						// gate down. After 10 s it goes on anyway, because the await result is
						// ignored.
						gate.await(10, java.util.concurrent.TimeUnit.SECONDS);
						return new Canvas(bitmap);
					}
					if (method.getName().equals("unlockCanvasAndPost")) frames[0]++;
					return null;
				});
	}

	static void waitForReplay(KidooPrirafen painter) throws InterruptedException {
		// Waits up to 10 s for the replay thread. Then 10 ms of looper time runs the work it
		// posted when it ended.
		painter.painting.workerThread.join(10000);
		idle(10);
	}

	@Test
	public void theMoviePlaysPausesAndStops() throws Exception {
		KidooPrirafen painter = start();
		stroke(painter, 100, 300);
		stroke(painter, 100, 500);
		Bitmap screen = Bitmap.createBitmap(painter.painting.width, painter.painting.height, Bitmap.Config.ARGB_8888);
		int[] frames = new int[1];
		java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
		// The holder is replaced before the movie starts, so every replay frame lands in the
		// screen bitmap.
		painter.paintView.surfaceHolder = surface(screen, frames, gate);
		TextView speed = painter.movieSpeedText;

		tool(painter, R.drawable.btn_movie);
		// Pause is clicked while the replay is still held at the gate, so playback starts paused.
		painter.findViewById(R.id.playback_pause).performClick();
		gate.countDown();
		assertTrue(painter.isPlaying());
		assertEquals(2, painter.painting.playState);
		assertEquals(View.VISIBLE, painter.playbackMenuBar.getVisibility());
		assertEquals(View.GONE, painter.menuBars.getVisibility());
		// Pausing shows x2 and fast-forward raises it to x3. Three steps back go 3→2→1→1, so the
		// speed stops at x1.
		assertEquals("x2", speed.getText().toString());
		painter.findViewById(R.id.playback_fastforward).performClick();
		assertEquals("x3", speed.getText().toString());
		painter.findViewById(R.id.playback_fastbackward).performClick();
		painter.findViewById(R.id.playback_fastbackward).performClick();
		painter.findViewById(R.id.playback_fastbackward).performClick();
		assertEquals("x1", speed.getText().toString());

		painter.findViewById(R.id.playback_play).performClick();
		assertEquals(1, painter.painting.playState);
		waitForReplay(painter);
		// played to the end: the replay drew the strokes, then the painter came back
		assertTrue(frames[0] > 10);
		assertTrue(screen.sameAs(painter.painting.renderSnapshot()));
		assertFalse(painter.isPlaying());
		assertEquals(View.GONE, painter.playbackMenuBar.getVisibility());
		assertEquals(View.VISIBLE, painter.menuBars.getVisibility());
		assertEquals(View.VISIBLE, painter.findViewById(R.id.button_backward).getVisibility());
		assertEquals(2, painter.painting.strokes.size());

		// The stroke layer is copied before the second replay; after the stop it must match this
		// copy again.
		Bitmap layer = copy(painter.painting.strokeBitmap);
		gate = new java.util.concurrent.CountDownLatch(1);
		painter.paintView.surfaceHolder = surface(screen, frames, gate);
		tool(painter, R.drawable.btn_movie);
		painter.findViewById(R.id.playback_pause).performClick();
		gate.countDown();
		painter.findViewById(R.id.playback_stop).performClick();
		// The thread is checked right after the click, so stopping must end the replay thread
		// before the click returns.
		assertEquals(4, painter.painting.playState);
		assertFalse(painter.painting.workerThread.isAlive());
		assertFalse(painter.isPlaying());
		// stopped part-way through a stroke: the stroke leaves the stroke layer and the view shows the painting
		assertTrue(painter.painting.strokeBitmap.sameAs(layer));
		// Redraws the view onto the fake surface so that the screen bitmap can be compared.
		painter.paintView.paintSurface(null);
		assertTrue(screen.sameAs(painter.painting.renderSnapshot()));

		// closing the painter under a paused movie ends the replay
		gate = new java.util.concurrent.CountDownLatch(1);
		painter.paintView.surfaceHolder = surface(screen, frames, gate);
		tool(painter, R.drawable.btn_movie);
		painter.findViewById(R.id.playback_pause).performClick();
		gate.countDown();
		Thread replay = painter.painting.workerThread;
		// Destroying the painter while the movie is paused must let the replay thread end within a
		// second.
		controller.pause().stop().destroy();
		replay.join(1000);
		assertFalse(replay.isAlive());
	}

	@Test
	public void theEyedropperPicksTheColourUnderTheFinger() {
		KidooPrirafen painter = start();
		stroke(painter, 100, 300);
		int under = painter.painting.baseBitmap.getPixel(160, 300);
		painter.brushColor = Color.BLUE;

		tool(painter, R.drawable.btn_eyedropper);
		// The eyedropper puts the painter in mode 6. One touch picks a colour and returns it to
		// mode 1 without adding a stroke.
		assertEquals(6, painter.mode);
		touch(painter.paintView, MotionEvent.ACTION_DOWN, 160, 300);
		// The picked colour is made opaque; for example, 0x00123456 becomes 0xFF123456.
		assertEquals(under | 0xFF000000, painter.brushColor);
		assertEquals(painter.brushColor, painter.painting.defaultColor);
		assertEquals(1, painter.mode);
		assertEquals(1, painter.painting.strokes.size());
	}

	@Test
	public void shakeToClearIsToggledFromTheMenuAndClearsOnAShake() {
		android.hardware.SensorManager sensors = (android.hardware.SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
		// An accelerometer must be registered before the painter starts so that the painter can
		// find one.
		shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
		KidooPrirafen painter = start();
		stroke(painter, 100, 300);
		// Menu item 136 toggles shakeToClear and registers or unregisters the sensor listener
		// along with it.
		shadowOf(painter).clickMenuItem(136);
		assertTrue(painter.shakeToClear);
		assertTrue(shadowOf(sensors).hasListener(painter.shakeSensor.listener));

		shake(sensors, painter, 0, 9.8f);
		// The events go: a resting reading at 0 ms, a jolt of 30 at 50 ms that leaves the
		// painting, then a jolt of 40 at 200 ms that clears it. The test fixes only this outcome.
		shake(sensors, painter, 50, 30f);
		assertEquals(1, painter.painting.strokes.size());
		shake(sensors, painter, 200, 40f);
		assertTrue(painter.painting.isEmpty());

		shadowOf(painter).clickMenuItem(136);
		assertFalse(painter.shakeToClear);
		assertFalse(shadowOf(sensors).hasListener(painter.shakeSensor.listener));
	}

	static void shake(android.hardware.SensorManager sensors, KidooPrirafen painter, long ms, float x) {
		shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
				.setSensor(painter.shakeSensor.accelerometer).setTimestamp((1000 + ms) * 1000000L)
				.setValues(new float[] { x, 0, 0 }).build());
	}

	@Test
	public void theBackButtonAsksBeforeLeaving() {
		KidooPrirafen painter = start();
		painter.findViewById(R.id.button_backward).performClick();
		assertEquals("Do you want to leave?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// On an empty painting, neutral keeps the painter open. With an unsaved stroke, neutral
		// below leaves without saving.
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(painter.isFinishing());

		stroke(painter, 100, 300);
		painter.findViewById(R.id.button_backward).performClick();
		assertEquals("The painting is not saved. Save it before leaving?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(painter.isFinishing());
	}

	@Test
	public void preferencesAreKeptAcrossPauseAndResume() {
		KidooPrirafen painter = start();
		tool(painter, R.drawable.btn_color);
		// The colour tool's intent is answered with green, as if the picker had returned it.
		shadowOf(painter).receiveResult(shadowOf(painter).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("color-selected", Color.GREEN));
		controller.pause();
		// The colours in memory are overwritten while paused. Resume must restore green from the
		// stored preferences and keep the black background.
		painter.painting.defaultColor = Color.BLUE;
		painter.brushColor = Color.BLUE;
		controller.resume();
		assertEquals(Color.GREEN, painter.brushColor);
		assertEquals(Color.GREEN, painter.painting.defaultColor);
		assertEquals(Color.BLACK, painter.painting.backgroundColor);
		// without Kid Mode the strokes keep the picked colour
		stroke(painter, 100, 300);
		stroke(painter, 100, 500);
		// Without kid mode, the second stroke still uses the picked colour.
		assertEquals(Color.GREEN, strokeColour(painter, 1));
	}

	@Test
	public void aSavedPaintingOpensForEditingAndAsAMovie() throws Exception {
		KidooPrirafen first = start();
		stroke(first, 100, 300);
		first.paintingStorage.painting = first.painting;
		// Saves under the name "saved" straight through the storage, without a dialog.
		first.paintingStorage.save("saved");
		Bitmap picture = copy(first.painting.renderSnapshot());

		KidooPrirafen edit = start("Edit Paint", "saved");
		assertEquals(1, edit.painting.strokes.size());
		// Editing reloads the strokes and a base bitmap with the same pixels as the saved picture.
		assertTrue(edit.painting.baseBitmap.sameAs(picture));
		assertFalse(edit.isPlaying());

		KidooPrirafen movie = start("Movie Paint", "saved");
		// The movie action starts a replay thread, and the painter finishes once the replay ends.
		assertNotNull(movie.painting.workerThread);
		waitForReplay(movie);
		assertTrue(movie.isFinishing());

		KidooPrirafen missing = start("Edit Paint", "nothing");
		// An unknown name shows an error dialog and leaves an empty canvas sized to the view.
		assertEquals("Sorry, the painting could not be opened.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(missing.painting.isEmpty());
		assertEquals(missing.paintView.getWidth(), missing.painting.width);
	}
}
