package com.dornelio.widget;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

/** Stands in for the offer-wall SDK's loading indicator: shows or hides the given progress view. */
public class LoadingDialog {
    public RelativeLayout view;

    public LoadingDialog(Activity activity, RelativeLayout view, String message) {
        this.view = view;
        view.setContentDescription(message);
    }

    public void setShowing(boolean showing) {
        view.setVisibility(showing ? View.VISIBLE : View.GONE);
    }
}
