/*
 * Base dialog for promotions; its static appIds fix which apps AppIconAdapter offers, and in what
 * order.
 */
package app.lanvitec;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public abstract class PromoDialog extends Dialog implements View.OnClickListener {
    public static long lastShownTime = 0;
    public static int lastShownId = -1;
    public static int[] appIds = {103, 100, 101, 114, 109, 106, 112, 105, 108, 116, 104};

    static {
        // Runs when the class loads, so the class must first load on a thread that has a Looper.
        new MessageHandler();
    }

    protected PromoDialog(Context context) {
        super(context);
    }
}
