package com.dornelio;

import com.daltalor.studio.kidsdoojoy.R;

/** Stands in for the offer-wall SDK's view ids: the ids of the app's catalogue layout. */
public class Ids {
    public static final int moreContent = R.id.moreContent;
    public static final int moreConnectionLost = R.id.moreConnectionLost;
    public static final int moreNoAds = R.id.moreNoAds;
    public static final int moreThanks = R.id.moreThanks;
    public static final int moreProcessProgressBar = R.id.moreProcessProgressBar;
    public static final int pager = R.id.pager;
    public static final int tabButton1 = R.id.tabButton1;
    public static final int tabButton2 = R.id.tabButton2;
    public static final int tabButton3 = R.id.tabButton3;
    public static final int tabButton4 = R.id.tabButton4;
    public static final int tabLine1 = R.id.tabLine1;
    public static final int tabLine2 = R.id.tabLine2;
    public static final int tabLine3 = R.id.tabLine3;
    public static final int tabLine4 = R.id.tabLine4;
}
