package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.util.Log;

import com.daltalor.studio.kidsdoojoy.R;

/** The store the build is for, from the app's "store" setting, and log lines. */
public final class h3_2 {
	/** "GOOGLE_MARKET" or "AMAZON". */
	public static String a(Context context) {
		return context.getString(R.string.store);
	}

	/** True for a build for the Amazon store. */
	public static boolean c(Context context) {
		return "AMAZON".equals(a(context));
	}

	public static void N(String message, Throwable error) {
		Log.e("Kidoo", message, error);
	}

	public static void B(String message) {
		Log.d("Kidoo", message);
	}
}
