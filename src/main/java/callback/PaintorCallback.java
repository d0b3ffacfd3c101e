/*
 * The activity's saving flag is cleared first, so PaintView takes touches again even when the
 * painting is gone or the save failed. A failed save shows a toast and stops there. A successful
 * one re-enables undo, then finishes the activity for EXIT or resets the painting for NEW_CANVAS.
 */
package callback;

import android.widget.Toast;

import app.prirafen.PrirafenActivity;
import app.saving.SaveRequest;

/** What follows a save of the painter: nothing more, leaving, or a new canvas. */
public final class PaintorCallback implements SaveRequest {
	public static final int SAVE = 4;
	public static final int EXIT = 5;
	public static final int NEW_CANVAS = 6;
	public final int kind;
	public final PrirafenActivity activity;

	public PaintorCallback(int kind, PrirafenActivity activity) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public void onSaveDone(boolean saved) {
		activity.saving = false;
		if (activity.painting == null) {
			return;
		}
		if (!saved) {
			Toast.makeText(activity, "Sorry, the painting could not be saved.", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.painting.undoEnabled = true;
		// SAVE matches neither branch, so it ends after undo is re-enabled.
		if (kind == EXIT) {
			activity.finish();
		} else if (kind == NEW_CANVAS) {
			activity.resetPainting();
		}
	}
}
