/*
 * The URL arguments are never read. doInBackground turns any exception from storage.save into
 * false. onPostExecute passes the result on only after the dialog is dismissed, so the request
 * sees the outcome once the progress is gone.
 */
package app.saving;

import android.os.AsyncTask;

import java.net.URL;

/**
 * Saves storage.painting under a new name off the UI thread, then on the UI thread dismisses the
 * progress dialog and hands the outcome to storage.saveRequest.
 */
public final class SaveAsyncTask extends AsyncTask<URL, Void, Boolean> {
	public final DrawingStorage storage;
	// 0 saves the painting
	public final int kind;

	public SaveAsyncTask(DrawingStorage storage, int kind) {
		this.storage = storage;
		this.kind = kind;
	}

	@Override
	protected Boolean doInBackground(URL... urls) {
		try {
			// The name is painting_ followed by the current time in milliseconds, so each save
			// gets a fresh name.
			storage.save("painting_" + System.currentTimeMillis());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		storage.dismissProgress();
		// A null saveRequest still gets the dialog dismissed; the outcome is then dropped.
		if (storage.saveRequest != null) {
			storage.saveRequest.onSaveDone(saved);
		}
	}
}
