package com.daltalor.studio.prirafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import drawing.DrawingCanvas;

/** The painter, started as the app starts it (action "New Blank Canvas"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KidooPrirafenTest {

	ActivityController<KidooPrirafen> controller;

	KidooPrirafen start(String action, String paintName) {
		Intent intent = new Intent(action).setClass(RuntimeEnvironment.getApplication(), KidooPrirafen.class);
		if (paintName != null) intent.putExtra("paint_name", paintName);
		controller = Robolectric.buildActivity(KidooPrirafen.class, intent).setup();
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
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
	}

	/** A finger stroke across the painting view, from (x, y) to the right. */
	static void stroke(KidooPrirafen painter, float x, float y) {
		View view = painter.paintView;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 6; i++) touch(view, MotionEvent.ACTION_MOVE, x + 30 * i, y + 10 * (i % 2));
		touch(view, MotionEvent.ACTION_UP, x + 200, y);
	}

	static void tool(KidooPrirafen painter, int drawable) {
		ViewGroup grid = painter.menuIconGrid;
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((Integer) grid.getChildAt(i).getTag()) == drawable) {
				((ViewGroup) grid.getChildAt(i)).getChildAt(0).performClick();
				return;
			}
		}
		throw new AssertionError("no tool " + drawable);
	}

	static Bitmap copy(Bitmap bitmap) {
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	static void clickDialog(int which) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		idle(10);
	}

	@Test
	public void aFingerDrawsAStroke() {
		KidooPrirafen painter = start();
		DrawingCanvas painting = painter.painting;
		assertEquals(painter.paintView.getWidth(), painting.width);
		Bitmap blank = copy(painting.baseBitmap);
		stroke(painter, 100, 300);
		assertEquals(1, painting.strokes.size());
		assertEquals(1, painting.undoStack.size());
		assertFalse(painting.undoEnabled);
		assertFalse(painting.baseBitmap.sameAs(blank));
		assertEquals(Color.BLACK, painting.baseBitmap.getPixel(600, 900));
	}

	@Test
	public void undoAndRedo() {
		KidooPrirafen painter = start();
		DrawingCanvas painting = painter.painting;
		tool(painter, R.drawable.btn_undo);
		assertEquals("Nothing to undo", ShadowToast.getTextOfLatestToast());
		stroke(painter, 100, 300);
		Bitmap one = copy(painting.baseBitmap);
		stroke(painter, 100, 500);
		Bitmap two = copy(painting.baseBitmap);

		tool(painter, R.drawable.btn_undo);
		assertEquals(1, painting.strokes.size());
		assertTrue(painting.baseBitmap.sameAs(one));
		tool(painter, R.drawable.btn_redo);
		assertEquals(2, painting.strokes.size());
		assertTrue(painting.baseBitmap.sameAs(two));
		tool(painter, R.drawable.btn_redo);
		assertEquals("Nothing to redo", ShadowToast.getTextOfLatestToast());
	}
}
