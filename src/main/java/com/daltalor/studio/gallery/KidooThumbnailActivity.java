/*
 * Lists saved paintings as thumbnails in a GridView and shows an ad strip under them. onCreate
 * sizes the grid columns from a style and sets the ad container's height from the screen's height
 * in dp. Each onResume recycles any held bitmaps, reloads every painting from DrawingStorage,
 * updates the count title and the empty-list view, and puts back the scroll position that onPause
 * saved. onPause and onDestroy recycle the loaded bitmaps.
 */
package com.daltalor.studio.gallery;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalor.studio.kidsdoojoy.R;
import com.google.android.gms.ads.AdView;
import com.daltalor.studio.kidsdoojoy.SharedValues;
import com.daltalor.studio.kidsdoojoy.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.AdManager;
import app.ads.request.AdRequest;
import app.ads.request.AdRequestBuilder;
import app.gallery.ui.GalleryItemClickListener;
import app.gallery.ui.ThumbnailAdapter;
import app.saving.DrawingStorage;
import drawing.LabeledBitmap;

import java.util.ArrayList;
import java.util.Iterator;

public class KidooThumbnailActivity extends Activity {
	public ArrayList paints = new ArrayList();
	public ThumbnailAdapter thumbnailAdapter;
	/**
	 * First visible grid position, saved in onPause and restored in onResume. It starts at 0.
	 */
	public int lastVisiblePosition;
	public GridView albumGrid;
	public DrawingStorage paintLoader;
	public TextView titleView;
	public View noImagesView;
	public FirebaseAnalytics analytics;

	/**
	 * Both hold the computed column width in pixels.
	 */
	public int itemWidth;
	public int columnWidth;

	// ad
	public AdView adView;
	public RelativeLayout adsContainer;

	// app ids
	public static final int[] FEATURED_IDS = {111, 103, 106, 114, 109};



	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		analytics = FirebaseAnalytics.getInstance(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		boolean googleMarket = AppUtils.getStore(this).compareTo("GOOGLE_MARKET") == 0;
		// Full screen only when the store string is exactly GOOGLE_MARKET.
		if (googleMarket) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		PreferenceManager.getDefaultSharedPreferences(this);

		setContentView(R.layout.drawing_thumbnail);

		noImagesView = findViewById(R.id.no_images);

		albumGrid = (GridView) findViewById(R.id.albums);
		titleView = (TextView) findViewById(R.id.thumbnail_view_title);
		// 2: thumbnail clicks
		albumGrid.setOnItemClickListener(new GalleryItemClickListener(this, 2));

		paintLoader = new DrawingStorage(this);

		thumbnailAdapter = new ThumbnailAdapter(this, this);

		int padding = albumGrid.getPaddingLeft();
		int defaultColumnNum = 3;
		TypedArray attributes = obtainStyledAttributes(R.style.PaintingThumbnailGallery, new int[] {
				android.R.attr.numColumns,
				android.R.attr.padding });
		// The column count comes from the PaintingThumbnailGallery style, or 3 if the style does
		// not set it.
		int columnNum = attributes.getInt(0, defaultColumnNum);
		int horizontalPadding = attributes.getDimensionPixelSize(1, 5);
		attributes.recycle();

		// The column count is published through SharedValues so code outside this activity can
		// read it.
		SharedValues.galleryColumns = columnNum;
		// The grid's left padding is counted once per gap, columns plus one. For example, width
		// 720, padding 10 and 3 columns give (720 - 40) / 3 = 226 px.
		columnWidth = (AdManager.getScreenWidth(this) - padding * (columnNum + 1)) / columnNum;
		itemWidth = columnWidth;

		albumGrid.setNumColumns(columnNum);

		adsContainer = (RelativeLayout) findViewById(R.id.gallery_ads_container);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		int heightDp = (int) (outMetrics.heightPixels / outMetrics.density);
		// Screens taller than 720 dp get a 90 dp strip, all others 50 dp.
		int adsHeight = heightDp > 720 ? 90 : 50;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adsContainer.getLayoutParams();
		display = getWindowManager().getDefaultDisplay();
		outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// One dp is added, then the value is converted with scaledDensity. For example, 50 at
		// scaledDensity 2 gives 102 px.
		params.height = (int) ((adsHeight + 1) * outMetrics.scaledDensity);
		adsContainer.setLayoutParams(params);

		adView = (AdView) findViewById(R.id.ad);

		AdRequestBuilder requestBuilder = new AdRequestBuilder();
		adView.b(new AdRequest(requestBuilder));

	}
	
	@Override
	public final void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// This runs after super.onDestroy, before the bitmaps are recycled and storage is
		// released.
		adView.a();
		analytics = null;

		for (Iterator iterator = paints.iterator(); iterator.hasNext();) {
			LabeledBitmap lb = (LabeledBitmap) iterator.next();
			if (lb.bitmap != null && !lb.bitmap.isRecycled()) {
				lb.bitmap.recycle();
				lb.bitmap = null;
			}

		}
		paintLoader.release();
		paintLoader = null;
		paints = null;
		thumbnailAdapter = null;

		System.gc();
	}

	@Override
	public final void onPause() {
		super.onPause();

		// The position is saved before recycling so onResume can scroll back to it.
		lastVisiblePosition = albumGrid.getFirstVisiblePosition();
		for (Iterator iterator = paints.iterator(); iterator.hasNext();) {
			LabeledBitmap lb = (LabeledBitmap) iterator.next();
			if (lb.bitmap != null && !lb.bitmap.isRecycled()) {
				lb.bitmap.recycle();
				lb.bitmap = null;
			}

		}

		System.gc();

	}

	@Override
	public final void onResume() {
		super.onResume();

		// Any bitmaps still held are recycled before the list is cleared, because the list is
		// rebuilt from storage on every resume.
		for (Iterator iterator = paints.iterator(); iterator.hasNext();) {
			LabeledBitmap lb = (LabeledBitmap) iterator.next();
			if (lb.bitmap != null && !lb.bitmap.isRecycled()) {
				lb.bitmap.recycle();
				lb.bitmap = null;
			}

		}
		paints.clear();
		paintLoader.loadPaintings(paints);

		// paints is reloaded just above, so the title shows the current count.
		titleView.setText(paints.size() + " Painting");
		thumbnailAdapter.paintings = paints;
		albumGrid.setAdapter(thumbnailAdapter);

		Resources resources = getResources();
		resources.getDrawable(R.drawable.frame_gallery_preview_album_mask);
		resources.getDrawable(android.R.drawable.gallery_thumb);
		noImagesView.setVisibility(View.GONE);
		int numPaints = thumbnailAdapter.paintings.size();
		// The empty-list view is hidden first and shown again only when no paintings loaded.
		if (numPaints == 0) {
			noImagesView.setVisibility(View.VISIBLE);
		}
		// The saved position is clamped to the new list length. A saved 12 with 8 paintings gives
		// 7, and 0 paintings give -1.
		lastVisiblePosition = Math.min(numPaints - 1, lastVisiblePosition);
		albumGrid.invalidateViews();
		albumGrid.setSelection(lastVisiblePosition);

		AdRequestBuilder requestBuilder = new AdRequestBuilder();
		// A new AdRequest is built on each resume as well as in onCreate.
		adView.b(new AdRequest(requestBuilder));

	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onStop() {
		Log.i("GalleryPicker", "onStop");

		super.onStop();
	}

}
