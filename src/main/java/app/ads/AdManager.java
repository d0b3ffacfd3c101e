/*
 * Static helpers shared by the painter and the gallery: display metrics, opening and downscaling a
 * picture picked from a content URI, and a timer that paces interstitials. openImageDescriptor
 * yields the descriptor that decodeBitmap reads twice, first for the bounds and then for the
 * pixels, and then closes. The pacing fields are plain statics shared by every caller, and
 * setIntervals should run before showInterstitial, since both gaps read as zero until then.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.prirafen.PrirafenActivity;

/**
 * Display metrics, picture loading and the ad pacing of the app.
 */
public final class AdManager {
	// total drawing time in ms over all sessions
	public static long sessionTime;
	// when the app first started and when an interstitial was last shown, in ms
	public static long startTime;
	public static long lastShowTime;
	// ms between interstitials, and before the first one
	public static long showInterval;
	public static long firstShowDelay;
	// request code of the picture pick that "doodle on photo" starts
	public static final int DOODLE_PHOTO_REQUEST = 400;

	/** The painter has no ad to set up beyond its banner. */
	public static void setup(PrirafenActivity activity) {
	}

	public static float getDisplayScale(Context context) {
		// Pixels per dp, e.g. 2.0 on a screen where 1 dp is 2 pixels.
		return context.getResources().getDisplayMetrics().density;
	}

	/** The gallery's name for the display scale. */
	public static float getDensity(Context context) {
		return getDisplayScale(context);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Null when the picture cannot be opened. */
	public static ParcelFileDescriptor openImageDescriptor(Context context, Uri uri) {
		try {
			// The caller owns the returned descriptor; decodeBitmap closes it.
			return context.getContentResolver().openFileDescriptor(uri, "r");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Decodes the picture to fit within width x height; null on failure. */
	public static Bitmap decodeBitmap(ParcelFileDescriptor descriptor, int width, int height) {
		// A null descriptor or an undecodable picture throws inside the try and ends as null; the
		// descriptor is closed in every case, so it cannot be reused afterwards.
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// Doubles the sample while one more halving still covers the target, so the sample
			// stays a power of two and the decode never falls below width x height. For 4000x3000
			// into 1000x800: 2 passes (2000 >= 1000, 1500 >= 800), and 4 stops (750 < 800), so the
			// decode is about 2000x1500.
			while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
			// The sampled picture is then scaled to fit exactly: min(1000/2000, 800/1500) = 0.5
			// gives 1000x750. A picture already inside the box (fit >= 1) is returned as it is and
			// never enlarged.
			float fit = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
			if (fit < 1) {
				// Math.max keeps each side at least 1 pixel for very thin pictures.
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * fit)), Math.max(1, (int) (bitmap.getHeight() * fit)), true);
			}
			return bitmap;
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				descriptor.close();
			} catch (Exception e) {
			}
		}
	}

	/** A new canvas over the same photo: the strokes go, the photo stays. */
	public static void resetBackground(PrirafenActivity activity) {
		// The canvases are reset first, so paintSurface(null) repaints the emptied canvas.
		activity.painting.resetCanvases();
		activity.paintView.paintSurface(null);
	}

	public static void setIntervals(long intervalMs, long firstShowMs) {
		showInterval = intervalMs;
		firstShowDelay = firstShowMs;
	}

	/** Keeps the pacing of interstitials; there is no ad service here to show one. */
	public static void showInterstitial() {
		long now = System.currentTimeMillis();
		// Records the time only when both the first delay since startTime and the interval since
		// the last show have passed; with an interval of 120000, calls 30 s apart record at most
		// one show in any 120 s.
		if (now - startTime > firstShowDelay && now - lastShowTime > showInterval) {
			lastShowTime = now;
		}
	}

	/** Lets the user pick a picture to draw on; the start screen gets it back as a result. */
	public static void doodleOnPhoto(Activity activity) {
		// CATEGORY_OPENABLE limits the pick to pictures that can be opened as a stream, which
		// openImageDescriptor needs.
		activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
				.addCategory(Intent.CATEGORY_OPENABLE), DOODLE_PHOTO_REQUEST);
	}
}
