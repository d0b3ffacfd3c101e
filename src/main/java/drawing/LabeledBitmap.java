package drawing;

import android.graphics.Bitmap;

// Holds a Bitmap together with a label.
public final class LabeledBitmap {
	/**
	 * Null until a caller assigns it; the label is fixed at construction.
	 */
	public Bitmap bitmap = null;
	public final String label;

	public LabeledBitmap(String label) {
		this.label = label;
	}
}
