/*
 * The class only holds state, in public fields with no logic; activity stays null until it is
 * assigned.
 */
package overlay;

import android.app.Activity;

/**
 * Target of PickerClickListener's close branch: the screen to finish and its close state.
 */
public final class OverlayController {
	// 2 once the overlay has been closed
	public int closeState;
	public Activity activity;
}
