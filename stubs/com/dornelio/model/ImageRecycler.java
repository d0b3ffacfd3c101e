package com.dornelio.model;

import android.graphics.Bitmap;

/** Stands in for the offer-wall SDK's image cache clean-up: frees an offer's icon. */
public class ImageRecycler {
    public static void recycle(Bitmap icon) {
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
        }
    }
}
