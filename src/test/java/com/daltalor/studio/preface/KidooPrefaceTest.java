/*
 * Robolectric tests of the start screen. They check which intents its buttons start, the quit and
 * rate dialogs shown on back, and the ad and rating values it keeps in static fields of AdManager.
 * AdManager.sessionTime is static and the painter raises it too, so setUp sets it to zero before
 * each test. start() idles the main looper so that work posted during startup has run before
 * anything is checked.
 */
package com.daltalor.studio.preface;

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
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.daltalor.studio.gallery.KidooThumbnailActivity;
import com.daltalor.studio.kidsdoojoy.R;
import com.daltalor.studio.prirafen.KidooPrirafen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.ads.AdManager;
import app.dialog.PrefaceBaseActivity;

/** The start screen, launched as the launcher launches it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KidooPrefaceTest {

	@Before
	public void setUp() {
		// The rate test expects the rate button to be hidden on a fresh start, which depends on
		// this value starting at zero.
		AdManager.sessionTime = 0;
	}

	static KidooPreface start() {
		Intent intent = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), KidooPreface.class);
		KidooPreface preface = Robolectric.buildActivity(KidooPreface.class, intent).setup().get();
		// idle() runs the tasks due now without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
		return preface;
	}

	static void clickDialog(int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void back(Activity activity) {
		// Calls onKeyDown directly with only a down event, so the result shows whether the
		// activity handled the key.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void doodleOnACanvasOpensABlankPainter() {
		KidooPreface preface = start();
		preface.findViewById(R.id.preface_button_doodle_on_canvas).performClick();
		Intent started = shadowOf(preface).getNextStartedActivity();
		assertEquals("New Blank Canvas", started.getAction());
		assertEquals(KidooPrirafen.class.getName(), started.getComponent().getClassName());
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			// The analytics event is matched by its log line: the event name, a space, then the
			// Bundle's toString.
			logged |= item.msg.equals("doodle_blank Bundle[{canvas=blank}]");
		}
		assertTrue(logged);
	}

	@Test
	public void doodleOnAPhotoOpensThePainterOnThePickedPicture() throws Exception {
		KidooPreface preface = start();
		preface.findViewById(R.id.preface_button_doodle_on_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(preface).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		File file = new File(preface.getFilesDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The authority must match the app's declared FileProvider, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(preface, "com.daltalor.studio.kidsdoojoy.provider", file);
		// Delivers the picked URI as if the picker had returned it. The preface must answer by
		// starting the painter on that URI.
		shadowOf(preface).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		Intent started = shadowOf(preface).getNextStartedActivity();
		assertEquals("Doodle On Photo", started.getAction());
		assertEquals(uri, started.getData());

		KidooPrirafen painter = Robolectric.buildActivity(KidooPrirafen.class, started).setup().get();
		// One second of looper time lets the painter finish loading the photo before its size is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The painting takes the photo's 200×100 size, not the size of the view.
		assertEquals(200, painter.painting.width);
		assertEquals(100, painter.painting.height);
		assertTrue(painter.painting.hasBackground);
		assertEquals(Color.GREEN, painter.painting.renderSnapshot().getPixel(10, 10));
	}

	@Test
	public void theGalleryButtonOpensTheGrid() {
		KidooPreface preface = start();
		preface.findViewById(R.id.preface_button_gallery).performClick();
		ShadowActivity.IntentForResult started = shadowOf(preface).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		assertEquals(KidooThumbnailActivity.class.getName(), started.intent.getComponent().getClassName());
		// The grid is started for a result with request code 2.
		assertEquals(2, started.requestCode);
	}

	@Test
	public void backAsksBeforeQuitting() {
		KidooPreface preface = start();
		back(preface);
		assertEquals("Do you want to quit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The neutral button keeps the app open, and the positive button quits.
		clickDialog(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(preface.isFinishing());
		back(preface);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(preface.isFinishing());
		// other keys, such as the volume keys, are left to the window
		assertFalse(preface.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void afterLongDrawingTheAppAsksToBeRated() {
		KidooPreface fresh = start();
		assertEquals(View.GONE, fresh.findViewById(R.id.preface_button_rate).getVisibility());

		// an hour and more in the painter
		ActivityController<KidooPrirafen> painter = Robolectric.buildActivity(KidooPrirafen.class,
				new Intent("New Blank Canvas").setClass(fresh, KidooPrirafen.class)).setup();
		// Moves the painter's start time back 61 minutes. Stopping it must then add the elapsed
		// time to AdManager.sessionTime, enough to pass askRateInterval.
		painter.get().startTime -= Duration.ofMinutes(61).toMillis();
		painter.pause().stop();
		assertTrue(AdManager.sessionTime > PrefaceBaseActivity.askRateInterval);

		// The new preface reads the raised sessionTime and shows the rate button.
		KidooPreface preface = start();
		assertEquals(View.VISIBLE, preface.findViewById(R.id.preface_button_rate).getVisibility());
		back(preface);
		assertEquals("Do you like painting here? Please rate the app before you go.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The store page is started through the application context, so it is read from the
		// application's shadow, not the activity's.
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Only the prefix is checked, because the referrer value after it can vary.
		assertTrue(store.getData().toString().startsWith("market://details?id=com.daltalor.studio.kidsdoojoy&referrer="));
		assertTrue(preface.isFinishing());
		assertTrue(preface.rated);
	}

	@Test
	public void theIntervalsComeFromTheRemoteConfigDefaults() {
		start();
		// The values are read only after start(), because the preface fills these static fields
		// while it starts. Both are in milliseconds.
		assertEquals(180000, AdManager.showInterval);
		assertEquals(60000, AdManager.firstShowDelay);
	}
}
