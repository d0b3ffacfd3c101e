/*
 * Handles a click according to mode. Mode 0 has the ColorPickerActivity return its result, and
 * mode 1 finishes it as canceled with an empty Intent. Any other value sets the
 * OverlayController's closeState to 2 and finishes its activity.
 */
package colorpicker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltalor.studio.advancecolorpicker.ColorPickerActivity;

import overlay.OverlayController;

public final class PickerClickListener implements View.OnClickListener
{
	public final int mode;
	/**
	 * This must be the type that the mode casts to, or onClick throws ClassCastException.
	 */
	public final Object target;

	public PickerClickListener(int mode, Object target)
	{
		this.mode = mode;
		this.target = target;
	}

	@Override public final void onClick(View view)
	{
		switch (mode) {
		case 0: ((ColorPickerActivity) target).returnResult(); break;
		case 1:
			Activity activity = (ColorPickerActivity) target;
			activity.setResult(Activity.RESULT_CANCELED, new Intent());
			activity.finish();
			break;
		default:
			OverlayController controller = (OverlayController) target;
			controller.closeState = 2;
			controller.activity.finish();
			break;
		}
	}
}
