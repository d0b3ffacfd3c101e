/*
 * Runs work posted with a delay on the activity's handler, with kind choosing what it does.
 */
package app.prirafen;

/**
 * Delayed painter tasks. Kind 0 loads the painting the intent asks for once the painting view has
 * its size; kind 2 hides the menus; kind 3 does nothing.
 */
public final class PaintingTaskRunnable implements Runnable {
	public final PrirafenActivity activity;
	public final int kind;

	public PaintingTaskRunnable(PrirafenActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void run() {
		// The activity may be gone by the time a delayed task runs.
		if (activity.painting == null) {
			return;
		}
		if (kind == 0) {
			// A view that is not laid out yet has size 0, so the task posts itself again every 100
			// ms until both sides are set.
			if (activity.paintView.getWidth() == 0 || activity.paintView.getHeight() == 0) {
				activity.handler.postDelayed(this, 100);
			} else {
				activity.loadFromIntent();
			}
		} else if (kind == 2 && !activity.menuHidden) {
			activity.toggleMenu();
		}
	}
}
