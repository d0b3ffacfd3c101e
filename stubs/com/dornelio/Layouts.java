package com.dornelio;

import com.daltalor.studio.kidsdoojoy.R;

/** Stands in for the offer-wall SDK's layout ids: the app's own layout of the catalogue. */
public class Layouts {
    public static final int more_activity = R.layout.more_activity;
}
