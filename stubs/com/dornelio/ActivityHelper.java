package com.dornelio;

import android.app.Activity;

/** Stands in for the offer-wall SDK's screen set-up; the stand-in SDK has nothing to set up. */
public class ActivityHelper {
    public static void setUp(Activity activity) {
    }
}
