/*
 * PaintorCallback implements this; saved is false when saving threw.
 */
package app.saving;

/** What happens once SaveAsyncTask has saved the painting, or failed to. */
public interface SaveRequest {
	void onSaveDone(boolean saved);
}
