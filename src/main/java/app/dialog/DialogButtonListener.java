/*
 * Turns a dialog button press into an action on a PrefaceBaseActivity. The action code fixed at
 * construction picks one of three outcomes: finish the activity, open the store rating page, or
 * both. Codes without a case, such as the cancel codes, do nothing.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PrefaceBaseActivity activity;

    public DialogButtonListener(PrefaceBaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so only the stored action decides what happens.
        switch (action) {
            case PrefaceBaseActivity.QUIT_BTN_QUIT:
                activity.finish();
                break;
            case PrefaceBaseActivity.ASK_QUIT_BTN_RATE:
                PrefaceBaseActivity.rateApp(activity);
                activity.finish();
                break;
            case PrefaceBaseActivity.ASK_QUIT_BTN_QUIT:
                activity.finish();
                break;
            case PrefaceBaseActivity.ASK_RATE_BTN_RATE:
                PrefaceBaseActivity.rateApp(activity);
                break;
            default:
                break;
        }
    }
}
