package com.dornelio;

import com.daltalor.studio.kidsdoojoy.R;

/** Stands in for the offer-wall SDK's colour ids: the app's own colours of the catalogue. */
public class Colors {
    /** text colour of the selected tab */
    public static final int app_categray_color = R.color.app_categray_color;
    /** text colour of the other tabs */
    public static final int tab_name_color = R.color.tab_name_color;
}
