/*
 * The store name comes from the string resource R.string.store and is compared exactly, case
 * included, so any other value counts as not Amazon. Both log methods tag their lines Kidoo.
 */
package com.daltalor.studio.kidsdoojoy;

import android.content.Context;
import android.util.Log;

/** The store the build is for, from the app's "store" setting, and log lines. */
public final class AppUtils {
	/** "GOOGLE_MARKET" or "AMAZON". */
	public static String getStore(Context context) {
		return context.getString(R.string.store);
	}

	/** True for a build for the Amazon store. */
	public static boolean isAmazonStore(Context context) {
		return "AMAZON".equals(getStore(context));
	}

	public static void logError(String message, Throwable error) {
		Log.e("Kidoo", message, error);
	}

	public static void logDebug(String message) {
		Log.d("Kidoo", message);
	}
}
