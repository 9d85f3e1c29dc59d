/*
 * Robolectric tests that drive the app's screens end to end against AppDriver's stub server. Each
 * test starts the server and runs the app from the splash screen to the home screen. It then works
 * through the tabs, the category and shop screens, the shop search, the coupon lists and the top
 * deals. Downloads run asynchronously, so their results are awaited with AppDriver.waitFor, and
 * mServer.overrides swaps one feed's body to force a refresh or a parse failure. Analytics screen
 * names are read back from the app tracker, and started screens from the activity shadows.
 */
package com.melvinex.globalcoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.android.volley.NetworkDispatcher;
import com.google.android.gms.ads.AdView;
import com.melvinex.globalcoupons.coupons.CategoryActivity;
import com.melvinex.globalcoupons.coupons.Coupon;
import com.melvinex.globalcoupons.coupons.CouponsActivity;
import com.melvinex.globalcoupons.coupons.Site;
import com.melvinex.globalcoupons.ui.TopDealsFragment;
import com.melvinex.globalcoupons.views.CustomFontTextview;
import com.norveria.desidime.util.TypefaceSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private AppDriver mServer;
	private HomeActivity mHome;

	/**
	 * Each test gets its own server and home screen; startApp returns only after the splash screen
	 * has finished.
	 */
	@Before
	public void startApp() throws Exception {
		mServer = new AppDriver(AppDriver.PORT);
		mHome = AppDriver.startApp();
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	/**
	 * Selects a tab and idles the main looper so the transaction from onTabSelected is carried
	 * out; until then the tab's fragment has no view. The fragment is found through the tab tag
	 * that HomeActivity set.
	 */
	private View tab(int index) {
		ActionBar actionBar = mHome.getSupportActionBar();
		actionBar.selectTab(actionBar.getTabAt(index));
		shadowOf(Looper.getMainLooper()).idle();
		return ((Fragment) actionBar.getTabAt(index).getTag()).getView();
	}

	@Test
	public void homeHasThreeTabsAndRendersTheTopDeals() {
		ActionBar actionBar = mHome.getSupportActionBar();
		assertEquals(3, actionBar.getTabCount());
		assertEquals("Categories", actionBar.getTabAt(0).getText());
		assertEquals(11, ((ListView) tab(0).findViewById(R.id.categories_listview)).getCount());
		// Categories and shops are counted at once, but the top deals come from the download
		// started in HomeActivity.onCreate, so their count is awaited.
		assertEquals(3, ((AdapterView<?>) tab(1).findViewById(R.id.coupons_grid_view)).getCount());
		ListView deals = (ListView) tab(2).findViewById(R.id.listview);
		AppDriver.waitFor(() -> deals.getCount() == 2);
		assertEquals(2, deals.getCount());
		// Every tab's fragment must hold a banner AdView as the first child of its adview_layout.
		for (int i = 0; i < 3; i++) {
			assertTrue(((ViewGroup) tab(i).findViewById(R.id.adview_layout)).getChildAt(0) instanceof AdView);
		}
	}

	@Test
	public void aCategoryTapSendsItsEventAndOpensItsShopsWhateverTheShopSearch() {
		// The shop search is narrowed first to show that the category screen builds its own grid:
		// it still lists its one shop.
		View shops = tab(1);
		((EditText) shops.findViewById(R.id.search_edittext)).setText("fo");
		AppDriver.waitFor(() -> ((AdapterView<?>) shops.findViewById(R.id.coupons_grid_view)).getCount() == 1);
		ListView categories = (ListView) tab(0).findViewById(R.id.categories_listview);
		// getView builds the row for position 1 directly, so its text and icon are checked without
		// a layout pass.
		TextView bus = (TextView) categories.getAdapter().getView(1, null, categories);
		assertEquals("Bus, Flights & Hotels", bus.getText());
		// The icon is the left compound drawable, index 0 of getCompoundDrawables.
		assertEquals(R.drawable.travel, shadowOf(bus.getCompoundDrawables()[0]).getCreatedFromResId());
		categories.performItemClick(bus, 1, 1);
		// trackedScreen reads the tracker's &cd field, the screen name the tap recorded.
		assertEquals("Category_Bus", trackedScreen());
		CategoryActivity category = AppDriver.next(CategoryActivity.class);
		AdapterView<?> grid = (AdapterView<?>) category.findViewById(R.id.coupons_grid_view);
		assertEquals(1, grid.getCount());
		assertEquals("Travel Mart", ((Site) grid.getItemAtPosition(0)).mName);
		shadowOf(category).clickMenuItem(android.R.id.home);
		assertTrue(category.isFinishing());
	}

	private String trackedScreen() {
		return ((IndiaCouponsApplication) mHome.getApplication())
				.getTracker(IndiaCouponsApplication.TrackerName.APP_TRACKER).get("&cd");
	}

	@Test
	public void searchFiltersShopsByNamePrefixAndBackOrCancelClearsIt() {
		View shops = tab(1);
		assertEquals("All_Shops", trackedScreen());
		AdapterView<?> grid = (AdapterView<?>) shops.findViewById(R.id.coupons_grid_view);
		EditText search = (EditText) shops.findViewById(R.id.search_edittext);
		View cancel = shops.findViewById(R.id.cancel_button);
		// The search box must use the typeface CustomFontTextview.create returns.
		assertEquals(CustomFontTextview.create(mHome), search.getTypeface());

		// Uppercase "FO" matches Food Bazaar just as "fo" does in the category test, so matching
		// ignores case.
		search.setText("FO");
		AppDriver.waitFor(() -> grid.getCount() == 1);
		assertEquals("Food Bazaar", ((Site) grid.getItemAtPosition(0)).mName);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		// Cancel restores all 3 shops and hides itself.
		cancel.performClick();
		AppDriver.waitFor(() -> grid.getCount() == 3);
		assertEquals(3, grid.getCount());
		assertEquals(View.GONE, cancel.getVisibility());

		search.setText("t");
		AppDriver.waitFor(() -> grid.getCount() == 1);
		// The first back press only clears the search; the second one finishes the home screen.
		mHome.onBackPressed();
		assertEquals("", search.getText().toString());
		assertFalse(mHome.isFinishing());
		mHome.onBackPressed();
		assertTrue(mHome.isFinishing());
	}

	private CouponsActivity openFashionHub() {
		AdapterView<?> grid = (AdapterView<?>) tab(1).findViewById(R.id.coupons_grid_view);
		// Position 0 of the shop grid is Fashion Hub; the view passed is null, so the click
		// handler can only go by position.
		grid.performItemClick(null, 0, 0);
		CouponsActivity coupons = AppDriver.next(CouponsActivity.class);
		assertEquals("Fashion Hub Coupons",
				((TextView) coupons.findViewById(R.id.shopname_textview)).getText().toString());
		return coupons;
	}

	@Test
	public void aShopTapListsItsCouponsWhichOpenTheirDealsAndRefresh() {
		CouponsActivity coupons = openFashionHub();
		ListView list = (ListView) coupons.findViewById(R.id.listview);
		AppDriver.waitFor(() -> list.getCount() == 2);
		assertTrue(((ViewGroup) coupons.findViewById(R.id.adview_layout)).getChildAt(0) instanceof AdView);
		assertEquals("Fashion_Hub", trackedScreen());
		// The screen title is a Spanned whose first character carries exactly one TypefaceSpan.
		assertTrue(((Spanned) coupons.getTitle()).getSpans(0, 1, TypefaceSpan.class).length == 1);

		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Flat 40% off on shirts", text(first, R.id.title_textview));
		assertEquals("Posted: 2026-12-01", text(first, R.id.post_date_textview));
		assertEquals("SHIRT40", text(first, R.id.code_textview));
		assertEquals("Expires: 2026-12-31", text(first, R.id.ex_date_textview));
		// Row 1 reuses row 0's view as convertView, so the GONE checks also show the adapter hides
		// the code and expiry fields that row 0 had shown.
		View second = list.getAdapter().getView(1, first, list);
		assertEquals(View.GONE, second.findViewById(R.id.code_label_textview).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.ex_date_textview).getVisibility());

		// Coupon 0 opens its deal address, with its # kept encoded as %23; coupon 1 opens the
		// jewellery address.
		assertEquals("http://127.0.0.1:8642/fashionhub/deal%23shirts", clickAndBrowse(coupons, list, 0));
		assertEquals("http://127.0.0.1:8642/fashionhub/jewellery", clickAndBrowse(coupons, list, 1));

		// Refresh must download the shop's feed again and show the single coupon the override now
		// serves.
		mServer.overrides.put("/shop-fashionhub.xml", "<Coupons><Coupon><Title>New</Title></Coupon></Coupons>");
		coupons.findViewById(R.id.refresh_button).performClick();
		AppDriver.waitFor(() -> list.getCount() == 1);
		assertEquals(1, list.getCount());
		// A coupon with neither a deal link nor a link opens nothing.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(coupons).getNextStartedActivity());
		shadowOf(coupons).clickMenuItem(android.R.id.home);
		assertTrue(coupons.isFinishing());
	}

	@Test
	public void aShopFeedThatFailsOrNoConnectionShowsAMessageWhoseOkClosesTheScreen() {
		// A mismatched tag makes the shop's feed fail to parse; the expected message is
		// msg_no_coupons followed by the shop name.
		mServer.overrides.put("/shop-fashionhub.xml", "<Coupons><Coupon></Title></Coupons>");
		CouponsActivity coupons = openFashionHub();
		AppDriver.assertMessageClosesScreen(coupons, coupons.getString(R.string.msg_no_coupons) + " Fashion Hub");
		// With the server stopped, the grid still lists Fashion Hub from the list loaded at start,
		// but that shop's coupon download cannot connect.
		mServer.stop();
		coupons = openFashionHub();
		AppDriver.assertMessageClosesScreen(coupons, coupons.getString(R.string.msg_internet));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a row and returns the address of the ACTION_VIEW intent it started.
	 * getNextStartedActivity takes the intent out of the queue, so each call sees only its own
	 * click.
	 */
	private static String clickAndBrowse(Activity activity, ListView list, int position) {
		list.performItemClick(null, position, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void topDealsShowTheirCachedImagesAndOpenTheirDeals() {
		ListView deals = (ListView) tab(2).findViewById(R.id.listview);
		assertEquals("Top_Deals", trackedScreen());
		AppDriver.waitFor(() -> deals.getCount() == 2);
		// Building both rows starts their image loads, which DiskLruImageCache saves under
		// cacheDir/images.
		deals.getAdapter().getView(0, null, deals);
		deals.getAdapter().getView(1, null, deals);
		File images = new File(mHome.getCacheDir(), "images");
		// DiskLruCache stores value 0 of an entry as a file named after the key with ".0" added,
		// so two such files mean both images were saved.
		AppDriver.waitFor(() -> images.list((folder, name) -> name.endsWith(".0")).length == 2);
		assertEquals(2, images.list((folder, name) -> name.endsWith(".0")).length);
		assertEquals("http://127.0.0.1:8642/topdeals/winter-deal", clickAndBrowse(mHome, deals, 0));
		assertEquals("http://127.0.0.1:8642/topdeals/pizza", clickAndBrowse(mHome, deals, 1));

		// Each new delivery reuses the screen's request queue, and a deal without links opens nothing.
		TopDealsFragment topDeals = (TopDealsFragment) mHome.getSupportActionBar().getTabAt(2).getTag();
		// Volley starts new NetworkDispatcher threads for each queue it starts, so an unchanged
		// count after two more deliveries shows that startRendering reused the queue.
		long dispatchers = volleyDispatchers();
		topDeals.startRendering(new ArrayList<Coupon>(Collections.singletonList(new Coupon())));
		topDeals.startRendering(new ArrayList<Coupon>(Collections.singletonList(new Coupon())));
		assertEquals(dispatchers, volleyDispatchers());
		deals.performItemClick(null, 0, 0);
		assertNull(shadowOf(mHome).getNextStartedActivity());
	}

	private static long volleyDispatchers() {
		// Counts the live threads in the whole JVM that are Volley network dispatchers.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}
}
