/*
 * run acts only when the painting exists and no save or replay is under way. A shake at any other
 * time is dropped, not queued, and other kinds do nothing.
 */
package com.daltalor.studio.prirafen;

/** Painter actions run later; kind 6 clears the painting (shake to clear). */
public final class PainterTask implements Runnable {
	public final int kind;
	public final KidooPrirafen activity;

	public PainterTask(int kind, KidooPrirafen activity) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public void run() {
		if (kind == 6 && activity.painting != null && !activity.saving && !activity.isPlaying()) {
			activity.resetPainting();
		}
	}
}
