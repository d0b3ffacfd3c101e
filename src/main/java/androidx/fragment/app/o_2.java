package androidx.fragment.app;

import com.daltalor.studio.prirafen.KidooPrirafen;

/** Painter actions run later; kind 6 clears the painting (shake to clear). */
public final class o_2 implements Runnable {
	public final int kind;
	public final KidooPrirafen activity;

	public o_2(int kind, KidooPrirafen activity) {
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
