/*
 * Pairs a bitmap with its style id; bitmap stays non-final so it can be recycled and cleared.
 */
package pattern;

import android.graphics.Bitmap;

public final class CachedBitmap {
    public final int styleId;
    public Bitmap bitmap;
    public CachedBitmap(Bitmap bitmap, int styleId) {
        this.bitmap = bitmap;
        this.styleId = styleId;
    }
}
