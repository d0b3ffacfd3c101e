/*
 * Checks, under Robolectric, a catalogue screen that builds category tabs and offer lists from a
 * JSON offers file in the app's files directory. Every test goes through start, which writes that
 * file, launches the activity by class name and pumps the main looper until the loading dialog is
 * gone. The tests then read tabs, tab underlines, the pager and its list adapters. They also check
 * the intent a tap starts and the views shown when offline or when every offer is excluded.
 */
package com.dornelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import android.support.v4.view.ViewPager;

import com.daltalor.studio.kidsdoojoy.R;
import com.dornelio.adapter.EntryAdapter;
import com.dornelio.model.CatalogEntry;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The catalogue started by name, as the README's start does, over an offers file of the test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppCatalogTest {

	/**
	 * The top-level object is left open, so each test appends either "}" or an excluded list and
	 * the closing brace. Games holds g1 and g2, while Puzzles and Stories hold one offer each,
	 * which gives the sizes 2, 1, 1 used below.
	 */
	static final String OFFERS = "{\"offers\": ["
			+ "{\"id\": \"g1\", \"category\": \"Games\", \"title\": \"Race\", \"link\": \"https://example.com/g1\"},"
			+ "{\"id\": \"p1\", \"category\": \"Puzzles\", \"title\": \"Jigsaw\", \"link\": \"https://example.com/p1\"},"
			+ "{\"id\": \"s1\", \"category\": \"Stories\", \"title\": \"Fox\", \"link\": \"https://example.com/s1\"},"
			+ "{\"id\": \"g2\", \"category\": \"Games\", \"title\": \"Blocks\", \"link\": \"https://example.com/g2\"}]";

	/** writes the offers file, starts the catalogue and lets its loading finish */
	static AppCatalog start(String offers) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A FileOutputStream without the append flag truncates the file, so the second start in
		// excludedOffersAreNotShown sees only its own content. The stream is closed before the
		// activity starts, so the whole file is written by then.
		try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "catalog_offers.json"))) {
			out.write(offers.getBytes("UTF-8"));
		}
		Intent intent = new Intent().setClassName(app, "com.dornelio.activity.AppCatalog");
		AppCatalog catalog = Robolectric.buildActivity(AppCatalog.class, intent).setup().get();
		// Polls at most 500 times, 10 ms apart, so about 5 s, and stops once the dialog is null or
		// its view is no longer visible. The sleep gives any work off the main thread time to run,
		// and idle() delivers what was posted to the main looper. On timeout the catalogue is
		// returned anyway and the assertions see it half loaded.
		for (int i = 0; i < 500 && catalog.loadingDialog != null && catalog.loadingDialog.view.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return catalog;
	}

	/**
	 * Index 0 to 3 picks a tab button; any other index throws ArrayIndexOutOfBoundsException.
	 */
	static Button tab(AppCatalog catalog, int i) {
		return (Button) catalog.findViewById(new int[] { R.id.tabButton1, R.id.tabButton2, R.id.tabButton3, R.id.tabButton4 }[i]);
	}

	static int lineShown(AppCatalog catalog) {
		int[] lines = { R.id.tabLine1, R.id.tabLine2, R.id.tabLine3, R.id.tabLine4 };
		int shown = -1;
		for (int i = 0; i < 4; i++) {
			if (catalog.findViewById(lines[i]).getVisibility() == View.VISIBLE) shown = shown == -1 ? i : -2;
		}
		return shown;
	}

	@Test
	public void tabsCarryTheCategoriesAndSwitchPages() throws Exception {
		AppCatalog catalog = start(OFFERS + "}");
		ViewPager pager = (ViewPager) catalog.findViewById(R.id.pager);
		assertEquals(pager.getCurrentItem(), lineShown(catalog));
		String[] names = { "Games", "Puzzles", "Stories" };
		int[] sizes = { 2, 1, 1 };
		// The order 2, 0, 1 makes every click change the page, both forwards and backwards.
		for (int i : new int[] { 2, 0, 1 }) {
			tab(catalog, i).performClick();
			assertEquals(names[i], tab(catalog, i).getText().toString());
			assertEquals(i, pager.getCurrentItem());
			assertEquals(i, lineShown(catalog));
			assertEquals(catalog.getColor(R.color.app_categray_color), tab(catalog, i).getCurrentTextColor());
			// For i = 2 this checks tab 3, a fourth tab with no category, which must still show
			// the unselected colour.
			assertEquals(catalog.getColor(R.color.tab_name_color), tab(catalog, (i + 1) % 4).getCurrentTextColor());
			// The pager's first child is taken as the shown list; the size and category checks
			// confirm it holds the current tab's offers.
			ListView list = (ListView) pager.getChildAt(0);
			assertEquals(sizes[i], list.getAdapter().getCount());
			for (int k = 0; k < sizes[i]; k++) {
				assertEquals(names[i], ((CatalogEntry) list.getAdapter().getItem(k)).category);
			}
		}
	}

	@Test
	public void tapOnAnOfferOpensItsLink() throws Exception {
		AppCatalog catalog = start(OFFERS + "}");
		tab(catalog, 0).performClick();
		ListView list = (ListView) ((ViewPager) catalog.findViewById(R.id.pager)).getChildAt(0);
		// Games lists g1 then g2, so position 1 is g2, whose link the opened intent must carry.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent opened = shadowOf(catalog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/g2", opened.getDataString());
	}

	@Test
	public void offlineShowsConnectionLost() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// No active network is set before start, so the activity is already offline when it is set
		// up.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppCatalog catalog = start(OFFERS + "}");
		assertEquals(View.VISIBLE, catalog.findViewById(R.id.moreConnectionLost).getVisibility());
		assertEquals(View.GONE, catalog.findViewById(R.id.moreContent).getVisibility());
	}

	@Test
	public void excludedOffersAreNotShown() throws Exception {
		// Excluding the only puzzle drops its category, so Stories moves up to the second tab.
		AppCatalog catalog = start(OFFERS + ", \"excluded\": [\"p1\"]}");
		assertEquals("Games", tab(catalog, 0).getText().toString());
		assertEquals("Stories", tab(catalog, 1).getText().toString());
		int shown = 0;
		// Counts the offers across all four adapters: two games and one story make 3.
		for (EntryAdapter adapter : new EntryAdapter[] { catalog.adapter1, catalog.adapter2, catalog.adapter3, catalog.adapter4 }) {
			for (int k = 0; k < adapter.getCount(); k++) {
				assertFalse("p1".equals(((CatalogEntry) adapter.getItem(k)).id));
				shown++;
			}
		}
		assertEquals(3, shown);
		assertEquals(View.GONE, catalog.findViewById(R.id.moreNoAds).getVisibility());

		// A second start rewrites the file and builds a new activity. With every offer excluded,
		// the no-ads view replaces the content.
		catalog = start(OFFERS + ", \"excluded\": [\"g1\", \"p1\", \"s1\", \"g2\"]}");
		assertEquals(View.VISIBLE, catalog.findViewById(R.id.moreNoAds).getVisibility());
		assertEquals(View.GONE, catalog.findViewById(R.id.moreContent).getVisibility());
	}
}
