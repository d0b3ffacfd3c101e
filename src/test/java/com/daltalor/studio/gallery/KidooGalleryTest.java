/*
 * Robolectric tests for the painting grid and the full-screen viewer. They use native graphics so
 * that thumbnails and posters can be compared pixel by pixel. savePaintings stores one-colour
 * paintings through DrawingStorage, so colourOf can map any label back to its colour. openGrid
 * starts the grid with ACTION_PICK and keeps its controller for a later pause and resume.
 * openViewer taps a grid tile and builds the viewer from the intent the grid started. The viewer's
 * strip mixes paintings with one poster, so strip positions and painting indices differ. The tests
 * convert between them with adjustPosition and check the "n/total" title.
 */
package com.daltalor.studio.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalor.studio.kidsdoojoy.R;
import com.daltalor.studio.prirafen.KidooPrirafen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.saving.DrawingStorage;
import drawing.DrawingCanvas;
import drawing.LabeledBitmap;

/**
 * The painting grid, started as the start screen starts it (ACTION_PICK), and the viewer, started
 * by a tap in the grid. The viewer's poster slot is on (AppSettings.posterAppId = 111), two places
 * after the tapped painting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KidooGalleryTest {

	/**
	 * savePaintings reads this table by painting index, so asking for more than four paintings
	 * would throw ArrayIndexOutOfBoundsException.
	 */
	static final int[] COLOURS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };

	/**
	 * Set by openGrid and replaced on every call. It stays null in tests that never open the grid.
	 */
	ActivityController<KidooThumbnailActivity> grid;

	static void idle() {
		// Advances the paused main looper's clock by 100 ms and runs every task that falls due in
		// that window. Work delayed longer than that stays queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Saves paintings "p0".."p<n-1>", each one plain colour of COLOURS. */
	static void savePaintings(int n) throws Exception {
		// A plain activity serves only as the Context for storage and canvases.
		Activity activity = Robolectric.setupActivity(Activity.class);
		DrawingStorage storage = new DrawingStorage(activity);
		for (int i = 0; i < n; i++) {
			DrawingCanvas canvas = new DrawingCanvas(activity);
			canvas.resizeCanvas(120, 80);
			canvas.backgroundColor = COLOURS[i];
			// The canvases are reset after the background colour is set. The pixel checks later
			// expect the whole painting to be that colour.
			canvas.resetCanvases();
			storage.painting = canvas;
			// The labels are "p0", "p1" and so on, which is the form colourOf parses.
			storage.save("p" + i);
		}
	}

	static int colourOf(String label) {
		// For example, "p2" gives substring "2", then index 2, which is Color.BLUE. A label not of
		// the form "p<digits>" throws NumberFormatException.
		return COLOURS[Integer.parseInt(label.substring(1))];
	}

	static Bitmap bitmapOf(View view) {
		// Assumes the view is an ImageView holding a BitmapDrawable; any other view throws
		// ClassCastException.
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	static void tap(AdapterView<?> list, int position) {
		// getChildAt takes a child index, not an adapter position, so the first visible position
		// is subtracted. For example, position 5 with first visible 2 gives child 3. The position
		// is also passed as the item id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle();
	}

	KidooThumbnailActivity openGrid() {
		Intent intent = new Intent(Intent.ACTION_PICK).setClass(RuntimeEnvironment.getApplication(), KidooThumbnailActivity.class);
		// setup() runs create, start, resume and visible.
		grid = Robolectric.buildActivity(KidooThumbnailActivity.class, intent).setup();
		idle();
		return grid.get();
	}

	/** The viewer as the grid's tap on painting `index` starts it. */
	ActivityController<KidooGalleryActivity> openViewer(int index) {
		KidooThumbnailActivity thumbs = openGrid();
		tap(thumbs.albumGrid, index);
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity can be read only once.
		Intent next = shadowOf(thumbs).getNextStartedActivity();
		assertEquals(KidooGalleryActivity.class.getName(), next.getComponent().getClassName());
		// The viewer is built from the grid's own intent, so whatever the grid put in it reaches
		// the viewer.
		ActivityController<KidooGalleryActivity> viewer = Robolectric.buildActivity(KidooGalleryActivity.class, next).setup();
		idle();
		return viewer;
	}

	static void select(KidooGalleryActivity viewer, int position) {
		// The argument is a strip position, which counts the poster, not a painting index.
		viewer.gallery.setSelection(position);
		idle();
	}

	static void menu(KidooGalleryActivity viewer, int drawable) {
		// The icon ids line up with the menu grid's positions. The first match is tapped, and an
		// id that is absent fails the test.
		int[] ids = viewer.menuAdapter.iconIds;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == drawable) {
				tap(viewer.menuGrid, i);
				return;
			}
		}
		throw new AssertionError("no action " + drawable);
	}

	static String title(KidooGalleryActivity viewer) {
		return ((TextView) viewer.findViewById(R.id.gallery_view_title)).getText().toString();
	}

	static String label(KidooGalleryActivity viewer, int index) {
		// The index here is a painting index into paints, not a strip position.
		return ((LabeledBitmap) viewer.paints.get(index)).label;
	}

	@Test
	public void theGridListsTheSavedPaintings() throws Exception {
		KidooThumbnailActivity thumbs = openGrid();
		assertEquals("0 Painting", thumbs.titleView.getText().toString());
		// With no paintings, the title reads zero and the empty-state view is shown.
		assertEquals(View.VISIBLE, thumbs.noImagesView.getVisibility());

		savePaintings(3);
		// The saved paintings show up only after the grid is paused and resumed.
		grid.pause().resume();
		idle();
		assertEquals("3 Painting", thumbs.titleView.getText().toString());
		assertEquals(View.GONE, thumbs.noImagesView.getVisibility());
		// The grid has more tiles than paintings. From position 3 onward they are promo tiles, and
		// the first is checked below.
		assertEquals(8, thumbs.albumGrid.getChildCount());
		for (int i = 0; i < 3; i++) {
			String label = ((LabeledBitmap) thumbs.paints.get(i)).label;
			// Each thumbnail's pixel at (10, 10) must match its painting's colour.
			assertEquals(colourOf(label), bitmapOf(thumbs.albumGrid.getChildAt(i)).getPixel(10, 10));
		}
		// the first promo tile is the icon of FEATURED_IDS[0], 111
		Bitmap icon = ((BitmapDrawable) thumbs.getDrawable(R.drawable.app_kaleidoo)).getBitmap();
		assertTrue(bitmapOf(thumbs.albumGrid.getChildAt(3)).sameAs(icon));
	}

	@Test
	public void aTapOpensTheViewerAtThatPaintingAndTapsToggleItsBars() throws Exception {
		savePaintings(3);
		KidooGalleryActivity viewer = openViewer(1).get();
		// The title counts from 1, so tapping painting index 1 gives "2/3".
		assertEquals("2/3", title(viewer));
		assertEquals(1, viewer.gallery.getSelectedItemPosition());
		assertEquals(colourOf(label(viewer, 1)), bitmapOf(viewer.gallery.getSelectedView()).getPixel(10, 10));

		// A tap on the selected item hides both bars, and a second tap shows them again.
		tap(viewer.gallery, 1);
		assertEquals(View.INVISIBLE, viewer.menuBar.getVisibility());
		assertEquals(View.INVISIBLE, viewer.topBar.getVisibility());
		tap(viewer.gallery, 1);
		assertEquals(View.VISIBLE, viewer.menuBar.getVisibility());
		assertEquals("2/3", title(viewer));
	}

	@Test
	public void editAndReplayOpenThePainter() throws Exception {
		savePaintings(3);
		// strip: p0 p1 poster p2; the painting after the poster
		KidooGalleryActivity viewer = openViewer(0).get();
		// The poster sits at strip position 2, so strip position 3 is painting index 2.
		select(viewer, 3);
		menu(viewer, R.drawable.gallery_edit);
		Intent edit = shadowOf(viewer).getNextStartedActivity();
		assertEquals(KidooPrirafen.class.getName(), edit.getComponent().getClassName());
		assertEquals("Edit Paint", edit.getAction());
		assertEquals(label(viewer, 2), edit.getStringExtra("paint_name"));
		// The viewer finishes once it has started the painter for editing.
		assertTrue(viewer.isFinishing());

		viewer = openViewer(0).get();
		select(viewer, 1);
		menu(viewer, R.drawable.gallery_replay);
		Intent replay = shadowOf(viewer).getNextStartedActivity();
		assertEquals("Movie Paint", replay.getAction());
		assertEquals(label(viewer, 1), replay.getStringExtra("paint_name"));
	}

	@Test
	public void deleteAsksFirstAndRemovesThePainting() throws Exception {
		savePaintings(4);
		// strip: p0 p1 poster p2 p3
		KidooGalleryActivity viewer = openViewer(0).get();
		select(viewer, 3);
		String doomed = label(viewer, 2);
		String next = label(viewer, 3);
		// directory is joined straight to the label, so it must end with a path separator for
		// these files to exist.
		File png = new File(viewer.paintLoader.directory + doomed + ".png");
		File stk = new File(viewer.paintLoader.directory + doomed + ".stk");

		menu(viewer, R.drawable.gallery_delete);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(4, viewer.paints.size());
		assertTrue(png.exists() && stk.exists());

		delete(viewer);
		assertEquals(3, viewer.paints.size());
		assertFalse(png.exists() || stk.exists());
		// the selection stays on the painting that followed, not on the poster before it
		assertEquals(3, viewer.gallery.getSelectedItemPosition());
		// adjustPosition(3) maps past the poster to painting index 2, which is p3.
		assertEquals(next, label(viewer, viewer.adjustPosition(3)));
		assertEquals("3/3", title(viewer));

		// strip: p0 p1 poster p3; the last painting goes, the one before the poster is selected
		delete(viewer);
		assertEquals(1, viewer.gallery.getSelectedItemPosition());
		assertEquals("2/2", title(viewer));
		// strip: p0 p1 poster; the last painting goes, the one before it is selected
		delete(viewer);
		assertEquals(0, viewer.gallery.getSelectedItemPosition());
		assertEquals("1/1", title(viewer));

		// strip: p0 p1 poster p2 p3; p1 goes, the painting that followed it past the poster is selected
		savePaintings(4);
		viewer = openViewer(0).get();
		select(viewer, 1);
		next = label(viewer, 2);
		delete(viewer);
		// The selection is read back through adjustPosition rather than as a fixed index, because
		// the poster may now sit on either side of it.
		assertEquals(next, label(viewer, viewer.adjustPosition(viewer.gallery.getSelectedItemPosition())));
		assertEquals("2/3", title(viewer));
	}

	static void delete(KidooGalleryActivity viewer) {
		menu(viewer, R.drawable.gallery_delete);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Each entry records path, length and modification time, walking subfolders depth-first. The
	 * result works as a snapshot to show that nothing under the folder changed.
	 */
	static List<String> filesUnder(File dir) {
		List<String> names = new ArrayList<>();
		for (File file : dir.listFiles()) {
			names.add(file.getPath() + " " + file.length() + " " + file.lastModified());
			if (file.isDirectory()) names.addAll(filesUnder(file));
		}
		return names;
	}

	@Test
	public void shareSendsThePaintingsPng() throws Exception {
		savePaintings(2);
		KidooGalleryActivity viewer = openViewer(1).get();
		File files = viewer.getFilesDir();
		List<String> before = filesUnder(files);

		menu(viewer, R.drawable.paint_icon_share);
		// Sharing must not add or rewrite anything under the files folder.
		assertEquals(before, filesUnder(files));
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The receiving app is granted read access to the content URI.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		byte[] png = Files.readAllBytes(new File(viewer.paintLoader.directory + label(viewer, 1) + ".png").toPath());
		try (InputStream in = viewer.getContentResolver().openInputStream(uri)) {
			// The bytes read through the content URI must equal the stored PNG, byte for byte.
			assertArrayEquals(png, in.readAllBytes());
		}
	}

	@Test
	public void aPromoTileAndThePosterOpenTheStorePage() throws Exception {
		savePaintings(2);
		KidooThumbnailActivity thumbs = openGrid();
		// the second tile: FEATURED_IDS[1], 103
		tap(thumbs.albumGrid, 3);
		Uri tile = shadowOf(thumbs).getNextStartedActivity().getData();
		// Splitting on "&" keeps only the part before the first extra parameter. A referrer is
		// added after it, as the preface test shows.
		assertEquals("market://details?id=com.example.apps.kaleidomagic", tile.toString().split("&")[0]);

		// strip: p0 p1 poster; the poster of AppSettings.posterAppId, 111
		KidooGalleryActivity viewer = openViewer(0).get();
		// With two paintings, the poster is at strip position 2, two places after painting 0.
		select(viewer, 2);
		Bitmap poster = ((BitmapDrawable) viewer.getDrawable(R.drawable.kaleidoo_native_poster)).getBitmap();
		assertTrue(bitmapOf(viewer.gallery.getSelectedView()).sameAs(poster));
		// A tap on the poster opens its store page instead of toggling the bars.
		tap(viewer.gallery, 2);
		Uri store = shadowOf(viewer).getNextStartedActivity().getData();
		assertEquals("market://details?id=com.example.apps.kaleidoo", store.toString().split("&")[0]);
	}

	@Test
	public void theViewerDrawsLiveBitmapsAfterAPause() throws Exception {
		savePaintings(2);
		ActivityController<KidooGalleryActivity> viewer = openViewer(0);
		// Whatever the viewer does with its bitmaps on pause, the one it shows after resume must
		// not be recycled and must still hold the painting's colour.
		viewer.pause().resume();
		idle();
		Bitmap shown = bitmapOf(viewer.get().gallery.getSelectedView());
		assertFalse(shown.isRecycled());
		assertEquals(colourOf(label(viewer.get(), 0)), shown.getPixel(10, 10));
	}
}
