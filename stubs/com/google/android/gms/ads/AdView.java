package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ads.request.AdRequest;

/**
 * Stand-in for the ads SDK's banner view: an empty view in the layout's ad bar. There is no ad
 * service, so a load request shows nothing.
 */
public class AdView extends View {
	public AdListener listener;
	public AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Loads an ad for the request. */
	public void b(AdRequest request) {
		this.request = request;
	}

	/** Destroys the banner. */
	public void a() {
		listener = null;
		request = null;
	}
}
