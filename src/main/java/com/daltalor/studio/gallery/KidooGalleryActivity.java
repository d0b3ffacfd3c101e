/*
 * Shows saved paintings one at a time in a horizontal DrawingGallery, with a menu grid and a
 * "position/count" title. onCreate loads the paintings from DrawingStorage into paints, which the
 * adapter shares, and opens at the paint_index sent in the Intent. It can also reserve one extra
 * gallery slot, posterIndex, and adjustPosition maps gallery positions back to painting indexes
 * around it. onPause recycles every loaded bitmap and onResume refreshes the adapter so pictures
 * are made again. openPaint starts the painting screen and finishes this activity.
 */
package com.daltalor.studio.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.daltalor.studio.kidsdoojoy.R;
import com.daltalor.studio.prirafen.KidooPrirafen;
import com.daltalor.studio.paintorcore.gallery.DrawingGallery;
import com.daltalor.studio.kidsdoojoy.AppSettings;
import app.lanvitec.PromotedApp;
import com.daltalor.studio.kidsdoojoy.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.AdManager;
import app.lanvitec.LanviTecUtil;
import app.gallery.adapter.GalleryAdapter;
import app.gallery.adapter.MenuAdapter;
import app.gallery.ui.GalleryItemClickListener;
import app.saving.DrawingStorage;
import drawing.LabeledBitmap;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The activity can display a set of images.
 */
public class KidooGalleryActivity extends Activity {

	/**
	 * Holds LabeledBitmap entries and is the same list object given to galleryAdapter.items, so
	 * both see the same entries.
	 */
	public ArrayList paints = new ArrayList();
	public GalleryAdapter galleryAdapter;
	public DrawingGallery gallery;
	public DrawingStorage paintLoader;
	public FirebaseAnalytics analytics;

	// menu
	public GridView menuGrid;
	public MenuAdapter menuAdapter;
	public long lastTapTime;
	public View menuBar;
	public View topBar;

	/**
	 * False when AppSettings.posterAppId is -1. While false, adjustPosition returns positions
	 * unchanged.
	 */
	public boolean offsetEnabled;
	public int posterIndex;
	public int posterAppId;
	/**
	 * Starting selection taken from the Intent, 0 when the extra is absent.
	 */
	public int paintIndex;
	

	/**
	 * Returns the poster of the entry whose id equals AppSettings.posterAppId. The result is 0
	 * when nothing matches, when that argument is 0, or when LanviTecUtil.enabled is false
	 * (the list is empty). If several entries match, the last one wins.
	 */
	public static int getPosterResId() {
		PromotedApp[] crossPromoedApps = { 
				new PromotedApp(100, "kids_doodle", "com.daltalor.studio.kidsdoojoy", R.drawable.app_kidsdoodle, 0),
				new PromotedApp(101, "paint_joy", "com.daltalor.studio.doodleworld", R.drawable.app_paint_joy, 0),
				new PromotedApp(103, "kaleido_lite", "com.daltalor.studio.kaleidomagic", R.drawable.app_kaleido, R.drawable.kaleidomagic_poster),
				new PromotedApp(106, "coloring_princess", "com.daltalor.colorbook.princess", R.drawable.app_coloring_princess, 0),
				new PromotedApp(114, "coloring_zoo", "com.daltalor.colorbook.zoo", R.drawable.app_zoo, 0),
				new PromotedApp(123, "coloring_pets", "com.daltalor.colorbook.pets", R.drawable.app_coloring_pets, 0),
				new PromotedApp(109, "coloring_1", "com.daltalor.colorbook.s1", R.drawable.app_cobo3, 0),
				new PromotedApp(111, "kaleidoo", "com.daltalor.studio.kaleidoo", R.drawable.app_kaleidoo, R.drawable.kaleidoo_native_poster),
				new PromotedApp(118, "coloring_xmas", "com.daltalor.colorbook.xmas2", R.drawable.app_xmas_doodle, 0),
		};

		PromotedApp[] appsToCheck = new PromotedApp[0];
		if (LanviTecUtil.enabled) {
			appsToCheck = crossPromoedApps;
		}

		int selectedAppId = AppSettings.posterAppId;
		int posterResId = 0;
		for (int i = 0; i < appsToCheck.length; i++) {
			PromotedApp app = appsToCheck[i];
			if (app.id == selectedAppId) {
				posterResId = app.poster;
			}
		}

		return posterResId;
	}

	/**
	 * Maps a gallery position to a painting index when an extra item sits at posterIndex. That
	 * item maps to -1 and later positions shift down by one. With posterIndex 3: 2 stays 2, 3
	 * becomes -1, and 5 becomes 4.
	 */
	public final int adjustPosition(int position) {
		if(offsetEnabled) {
			if(position == posterIndex) {
				position = -1;
			} else if(position > posterIndex) {
				position--;
			}
		}
		return position;
	}

	@Override
	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);


		analytics = FirebaseAnalytics.getInstance(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Full screen unless the app comes from the Amazon store.
		if (!AppUtils.isAmazonStore(this)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		PreferenceManager.getDefaultSharedPreferences(this);

		setContentView(R.layout.drawing_gallery);

		gallery = (DrawingGallery) findViewById(R.id.drawing_gallery);
		gallery.galleryActivity = this;

		galleryAdapter = new GalleryAdapter(this, this);

		int screenWidth = AdManager.getScreenWidth(this);
		DisplayMetrics displayMetrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		int screenHeight = displayMetrics.heightPixels;
		int screenMaxDimension = Math.max(screenWidth, screenHeight);
		float density = AdManager.getDensity(this);
		if (screenMaxDimension > 1500) {
			// On large screens spacing is an eighth of the height plus 20px, e.g. 1920px gives
			// 260. Otherwise it is 40dp.
			gallery.setSpacing(screenHeight / 4 / 2 + 20); // Large screen gallery spacing
		} else {
			gallery.setSpacing((int) (40 * density)); // General gallery spacing
		}
		Intent intent = getIntent();
		paintIndex = intent.getIntExtra("paint_index", 0);

		topBar = findViewById(R.id.gallery_view_topbar);
		menuBar = findViewById(R.id.gallery_menu_bar);

		// At this point paints is still empty and offsetEnabled is false, so the title is set
		// again by updateTitle once loading is done.
		setChromeVisible(true);

		// Set ui listeners
		menuGrid = (GridView) findViewById(R.id.painting_menu_bar_buttons);
		menuAdapter = new MenuAdapter(this, this);

		// 0: menu bar clicks
		menuGrid.setOnItemClickListener(new GalleryItemClickListener(this, 0));

		paintLoader = new DrawingStorage(this);

		lastTapTime = 0;

		paints.clear();

		paintLoader.loadPaintings(paints);

		int appId = AppSettings.posterAppId;
		// AppSettings.posterAppId equal to -1 disables the extra item.
		offsetEnabled = (appId != -1);
		if (offsetEnabled) {
			posterAppId = appId;
			// The extra slot goes two places after the starting painting, but no further than the
			// end. For example, paintIndex 5 with 4 paintings gives 7, clamped to 4.
			posterIndex = paintIndex + 2;
			if(posterIndex > paints.size()) {
				posterIndex = paints.size();
			}
		}


		galleryAdapter.items = paints;

		gallery.setAdapter(galleryAdapter);
		// Selection is set before updateTitle so that the first real title reflects paintIndex.
		gallery.setSelection(paintIndex);
		updateTitle();
		// 1: gallery item clicks
		gallery.setOnItemClickListener(new GalleryItemClickListener(this, 1));
		menuGrid.setAdapter(menuAdapter);

	}

	@Override
	public final void onDestroy() {
		// Storage is released before super.onDestroy, and the fields are cleared so the activity
		// no longer points at the loaded data.
		paintLoader.release();
		paintLoader = null;
		paints = null;
		galleryAdapter = null;
		gallery = null;
		analytics = null;
		super.onDestroy();

		System.gc();
	}

	@Override
	public final void onPause() {

		// Bitmaps are recycled and set to null, so any later use must load them again.
		for (Iterator iterator = paints.iterator(); iterator.hasNext();) {
			LabeledBitmap lb = (LabeledBitmap) iterator.next();
			if (lb.bitmap != null && !lb.bitmap.isRecycled()) {
				lb.bitmap.recycle();
				lb.bitmap = null;
			}

		}

		super.onPause();
	}

	@Override
	public final void onResume() {
		// The strip's views may hold pictures that onPause recycled, so they are made again.
		galleryAdapter.notifyDataSetChanged();
		gallery.invalidate();
		super.onResume();
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	/**
	 * INVISIBLE keeps the bars' layout space, so hiding and showing them does not move the
	 * gallery.
	 */
	public final void setChromeVisible(boolean show) {
		updateTitle();

		TextView title = (TextView) findViewById(R.id.gallery_view_title);
		int visible = 0;
		if (show) {
			visible = View.VISIBLE;
		} else {
			visible = View.INVISIBLE;
		}

		menuBar.setVisibility(visible);
		topBar.setVisibility(visible);
		title.setVisibility(visible);
	}

	public final void updateTitle() {
		int position = adjustPosition(gallery.getSelectedItemPosition());
		TextView title = (TextView) findViewById(R.id.gallery_view_title);
		// The count is paints.size(), not the adapter's size. A selected extra slot maps to -1 and
		// shows "0/N". With posterIndex 3, selection 5 shows "5/N".
		title.setText((position + 1) + "/" + paints.size());
	}

	/**
	 * position indexes paints directly, so it must already be a painting index from adjustPosition
	 * and not -1.
	 */
	public final void openPaint(int position, boolean edit) {
		Intent intent = new Intent();
		intent.setClass(this, KidooPrirafen.class);
		// The action string tells the started screen whether to edit the painting or play it back.
		intent.setAction(edit ? "Edit Paint" : "Movie Paint");

		String name = ((LabeledBitmap) paints.get(position)).label;
		intent.putExtra("paint_name", name);

		startActivity(intent);
		// The gallery closes after it starts the painting screen.
		finish();
	}
}
