/*
 * Robolectric tests that drive the colour picker through touches and button clicks. Each test
 * starts the picker the way the painter does, with an explicit intent that carries a brush flag, a
 * colour and an alpha. open builds a fresh picker and draws its window once, so the views have
 * sizes before any touch is sent; touch then sends one down event in view coordinates. The tests
 * read the picker's fields directly, such as currentColor, the history lists and the views. Two
 * tests open a second picker to check what the first one left in the history, so the order of
 * calls inside a test matters.
 */
package com.daltalor.studio.advancecolorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.daltalor.studio.kidsdoojoy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import colorpicker.ThumbBounds;

/** The picker as the painter opens it: explicit intent with for_brush, current_color, current-alpha. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ColorPickerActivityTest {

	/**
	 * setup() takes the activity through create, start and resume. The extra keys mix an
	 * underscore and a hyphen ("current-alpha"), and they must match exactly what the picker
	 * reads.
	 */
	static ColorPickerActivity open(boolean forBrush) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorPickerActivity.class)
				.putExtra("for_brush", forBrush).putExtra("current_color", Color.BLUE).putExtra("current-alpha", 65);
		ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, intent).setup().get();
		// lays out the swatches, as the first frame does
		View root = picker.getWindow().getDecorView();
		// The bitmap takes its size from the decor view, so setup must already have measured it. A
		// width or height of zero would make createBitmap throw before any test runs.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		return picker;
	}

	/**
	 * Only ACTION_DOWN is sent, with times and meta state of zero. The tests rely on the down
	 * event alone to change the colour.
	 */
	static void touch(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void touchingEachViewChangesTheColour() {
		ColorPickerActivity picker = open(true);
		View[] sliders = { picker.hueView, picker.satView, picker.lumView };
		// Each slider is touched at its own fraction of its width, 10 px down from its top edge.
		float[] at = { 0.5f, 0.2f, 0.7f };
		for (int i = 0; i < sliders.length; i++) {
			int before = picker.currentColor;
			touch(sliders[i], sliders[i].getWidth() * at[i], 10);
			// Each touch is compared with the colour just before it. A slider that leaves the
			// colour unchanged fails here even if an earlier slider changed it.
			assertNotEquals(before, picker.currentColor);
		}
		int before = picker.currentColor;
		// Touches near the top-right corner of the square: 90% across and 10% down.
		touch(picker.satLumView, picker.satLumView.getWidth() * 0.9f, picker.satLumView.getHeight() * 0.1f);
		assertNotEquals(before, picker.currentColor);
		// The old/new preview must follow currentColor after a touch.
		assertEquals(picker.currentColor, picker.oldNewColorView.color);

		// This needs at least three brush history entries after open. Tapping the centre of the
		// third swatch's bounds must make that swatch's colour the current one.
		ThumbBounds swatch = (ThumbBounds) picker.brushHistory.get(2);
		touch(picker.historyColorView, swatch.bounds.centerX(), swatch.bounds.centerY());
		assertEquals(swatch.color, picker.currentColor);
	}

	@Test
	public void okReturnsTheOpaqueColourAndTheKidToggle() {
		ColorPickerActivity picker = open(true);
		touch(picker.hueView, picker.hueView.getWidth() * 0.3f, 10);
		picker.randomColorToggle.performClick();
		picker.findViewById(R.id.color_picker_ok_button).performClick();

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(picker.currentColor, result.getIntExtra("color-selected", 0));
		// The picker was opened with alpha 65, yet the returned colour has an alpha byte of 0xFF.
		// The alpha is not folded into the result.
		assertEquals(0xFF, Color.alpha(result.getIntExtra("color-selected", 0)));
		assertTrue(result.getBooleanExtra("Brush Kid Mode", false));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawingKeepsThePickedColourAndEachListOfSwatches() {
		ColorPickerActivity picker = open(true);
		SatLumView satLum = picker.satLumView;
		int w = satLum.getWidth(), h = satLum.getHeight();
		touch(satLum, w * 0.5f, h * 0.25f);
		satLum.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
		// Calling onSizeChanged with unchanged sizes must leave the thumb where the touch put it,
		// to within 1 px.
		satLum.onSizeChanged(w, h, w, h);
		assertEquals(w * 0.5f, satLum.thumbX, 1);
		assertEquals(h * 0.25f, satLum.thumbY, 1);

		// each list of swatches draws whether or not the other is set
		HistoryColorView swatches = picker.historyColorView;
		ThumbBounds newest = (ThumbBounds) picker.brushHistory.get(0);
		Bitmap bitmap = Bitmap.createBitmap(swatches.getWidth(), swatches.getHeight(), Bitmap.Config.ARGB_8888);
		// With no presets, the history still draws. The pixel at the newest swatch's centre must
		// be that swatch's colour.
		swatches.presetSwatches = null;
		swatches.draw(new Canvas(bitmap));
		assertEquals(newest.color, bitmap.getPixel((int) newest.bounds.centerX(), (int) newest.bounds.centerY()));
		swatches.presetSwatches = picker.presetColors;
		// With no history, only the presets draw. This part checks only that draw does not throw.
		swatches.historyColors = null;
		swatches.draw(new Canvas(bitmap));
	}

	@Test
	public void cancelReturnsCanceled() {
		ColorPickerActivity picker = open(true);
		picker.findViewById(R.id.color_picker_cancel_button).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}

	@Test
	public void pickedColourIsKeptInTheHistoryAndShownNextTime() {
		ColorPickerActivity picker = open(true);
		touch(picker.satLumView, picker.satLumView.getWidth() * 0.6f, picker.satLumView.getHeight() * 0.4f);
		int picked = picker.currentColor;
		// Clicking the preview records the picked colour in the brush history before the next
		// picker opens.
		picker.oldNewColorView.performClick();

		ColorPickerActivity next = open(true);
		// The next picker lists the colour first in its history and also starts with it as
		// currentColor. The brush history holds 15 entries.
		assertEquals(picked, ((ThumbBounds) next.historyColorView.historyColors.get(0)).color);
		assertEquals(picked, next.currentColor);
		assertEquals(15, next.brushHistory.size());
	}

	@Test
	public void backgroundPickUsesItsOwnHistoryAndHidesTheKidToggle() {
		ColorPickerActivity brush = open(true);
		brush.returnResult();
		ColorPickerActivity background = open(false);

		assertEquals(View.INVISIBLE, background.findViewById(R.id.randomColorLinearLayout1).getVisibility());
		// This is an identity check: the view must hold the background list itself, not a copy of
		// it, even after the brush picker has returned its result.
		assertTrue(background.historyColorView.historyColors == background.backgroundHistory);
		assertEquals("Background Color", ((android.widget.TextView) background.findViewById(R.id.color_pick_title)).getText().toString());
		background.findViewById(R.id.color_picker_ok_button).performClick();
		// A background pick returns no kid mode extra at all.
		assertFalse(shadowOf(background).getResultIntent().hasExtra("Brush Kid Mode"));
	}
}
