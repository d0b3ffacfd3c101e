package com.google.android.gms.ads;

/** Stand-in for the ads SDK's banner listener; no ad ever loads, so nothing is called. */
public class AdListener {
}
