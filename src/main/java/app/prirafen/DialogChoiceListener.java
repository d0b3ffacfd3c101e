/*
 * Handles a choice in the background colour list: it stores the colour, clears the painting to it
 * and autosaves.
 */
package app.prirafen;

import android.content.DialogInterface;
import android.graphics.Color;

/** The background colour list: White or Black starts a new canvas in that colour. */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
	public final PrirafenActivity activity;
	public final CharSequence[] items;

	public DialogChoiceListener(PrirafenActivity activity, CharSequence[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Position 0 gives white and every other position black.
		activity.backgroundColor = which == 0 ? Color.WHITE : Color.BLACK;
		activity.savePreferences();
		// The photo background is dropped and the colour set before resetCanvases, so the reset
		// uses them.
		activity.painting.setBackground(null);
		activity.painting.backgroundColor = activity.backgroundColor;
		activity.painting.resetCanvases();
		activity.paintView.paintSurface(null);
		try {
			// Overwrites the autosave with the blank canvas; a failure is only logged.
			activity.paintingStorage.save("recovery");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
