/*
 * Runs the painter's UI updates for messages posted from elsewhere, such as the replay, on the
 * main thread, where views may be touched.
 */
package app.prirafen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.daltalor.studio.kidsdoojoy.R;

/**
 * The painter's UI messages: 221 hides the tips image; the movie replay sends 192 with its
 * progress in percent (arg1) and 194 when it has played to the end.
 */
public final class PaintingHandler extends Handler {
	public static final int HIDE_TIPS = 221;
	public static final int REPLAY_PROGRESS = 192;
	public static final int REPLAY_DONE = 194;
	public final PrirafenActivity activity;

	public PaintingHandler(PrirafenActivity activity) {
		// The main looper makes handleMessage run on the UI thread, whichever thread created the
		// handler.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages can outlive the activity, which drops its painting when destroyed.
		if (activity.painting == null) {
			return;
		}
		switch (msg.what) {
		case HIDE_TIPS:
			activity.menuTips.setVisibility(View.GONE);
			break;
		// arg1 is the percent, set straight on the bar.
		case REPLAY_PROGRESS:
			((ProgressBar) activity.findViewById(R.id.playback_progressbar)).setProgress(msg.arg1);
			break;
		case REPLAY_DONE:
			activity.stopPlayback();
			break;
		}
	}
}
