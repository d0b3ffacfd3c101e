/*
 * One listener per dialog button, with the code choosing the action.
 */
package app.prirafen;

import android.content.DialogInterface;

import app.lanvitec.LanviTecUtil;
import callback.PaintorCallback;

/**
 * The painter's dialog buttons. 0, 1, 2 and 7 only close the dialog; 3 opens the store; 5, 8 and
 * 9 leave the painter; 6 saves, then leaves; 10 starts a new canvas; 11 saves, then starts a new
 * canvas; 12 saves; 13 shares.
 */
public final class PaintingDialogListener implements DialogInterface.OnClickListener {
	public final PrirafenActivity activity;
	public final int code;

	public PaintingDialogListener(PrirafenActivity activity, int code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Codes without a case, such as 0, 1, 2, 4 and 7, only close the dialog.
		switch (code) {
		case 3:
			LanviTecUtil.openOwnStore(activity);
			break;
		case 5:
		case 8:
		case 9:
			activity.finish();
			break;
		case 6:
			// The save runs with a callback that says what follows it, here leaving the painter.
			activity.savePainting(new PaintorCallback(PaintorCallback.EXIT, activity));
			break;
		case 10:
			activity.resetPainting();
			break;
		case 11:
			activity.savePainting(new PaintorCallback(PaintorCallback.NEW_CANVAS, activity));
			break;
		case 12:
			activity.savePainting(new PaintorCallback(PaintorCallback.SAVE, activity));
			break;
		case 13:
			activity.shareImage();
			break;
		}
		// Every code ends by closing the dialog.
		dialog.dismiss();
	}
}
