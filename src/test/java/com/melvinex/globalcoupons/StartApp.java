/*
 * Runs the app under Robolectric from its splash screen and prints what each screen lists. It
 * waits until SplashActivity either finishes or shows a dialog that is not a ProgressDialog. If a
 * dialog is showing, its message is printed and the run ends. Otherwise it selects each
 * HomeActivity tab, waits for that tab's list to fill and prints every row. It then clicks the
 * first item on tab 1 and prints the list in the CouponsActivity that opens.
 */
package com.melvinex.globalcoupons;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.melvinex.globalcoupons.coupons.CouponsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not part of the test suite): runs the app from SplashActivity under
 * Robolectric against the stub feed server, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The ProgressDialog stands for loading still in progress, so the wait ends once the
		// splash finishes or any other kind of dialog replaces it.
		AppDriver.waitFor(() -> splash.isFinishing()
				|| !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// A splash that is still open has stopped at a message dialog, so there is no home screen
		// to walk.
		if (!splash.isFinishing()) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("SplashActivity shows: " + shadowOf(dialog).getMessage());
			return;
		}
		HomeActivity home = AppDriver.next(HomeActivity.class);
		ActionBar actionBar = home.getSupportActionBar();
		for (int i = 0; i < actionBar.getTabCount(); i++) {
			actionBar.selectTab(actionBar.getTabAt(i));
			// Idling the main looper lets the selected tab's fragment create its view before
			// getView is read.
			shadowOf(Looper.getMainLooper()).idle();
			View view = ((Fragment) actionBar.getTabAt(i).getTag()).getView();
			// Tab index 1 holds the shops grid, tab 0 the categories list, and any other tab a
			// plain listview.
			AdapterView<?> list = view.findViewById(i == 1 ? R.id.coupons_grid_view
					: i == 0 ? R.id.categories_listview : R.id.listview);
			AppDriver.waitFor(() -> list.getCount() > 0);
			print("Home screen, tab " + actionBar.getTabAt(i).getText(), list);
		}
		// The loop leaves the last tab selected, so tab 1 is selected again before its grid is
		// used.
		actionBar.selectTab(actionBar.getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> shops = ((Fragment) actionBar.getTabAt(1).getTag()).getView()
				.findViewById(R.id.coupons_grid_view);
		// Clicking position 0 with a null view opens the first shop in the grid.
		shops.performItemClick(null, 0, 0);
		CouponsActivity coupons = AppDriver.next(CouponsActivity.class);
		AdapterView<?> list = (AdapterView<?>) coupons.findViewById(R.id.listview);
		AppDriver.waitFor(() -> list.getCount() > 0);
		print(((TextView) coupons.findViewById(R.id.shopname_textview)).getText().toString(), list);
	}

	private static void print(String screen, AdapterView<?> list) {
		System.out.println("== " + screen);
		for (int i = 0; i < list.getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			// Passing a null convertView makes the adapter build a new row for every position, so
			// rows that are off screen are printed too.
			addTexts(list.getAdapter().getView(i, null, list), texts);
			System.out.println("   " + String.join(" | ", texts));
		}
	}

	private static void addTexts(View view, List<String> texts) {
		// Only visible TextViews are collected, depth first, with their text trimmed.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString().trim());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			addTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
