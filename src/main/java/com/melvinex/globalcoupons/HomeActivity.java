/*
 * Builds the home screen as three action-bar tabs, each carrying its fragment in the tab tag, and
 * starts the top-deals download as the screen opens. The tab callbacks add a fragment the first
 * time its tab is chosen, and after that only show or hide it, so each fragment keeps its view and
 * state. The download reports back through downloadingFinished, failedToParse or internetError.
 * Success hands the data to the top-deals fragment, and a failure shows a message while the screen
 * stays open.
 */
package com.melvinex.globalcoupons;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.melvinex.globalcoupons.coupons.BaseActivity;
import com.melvinex.globalcoupons.coupons.CategoriesFragment;
import com.melvinex.globalcoupons.coupons.CouponsGridFragment;
import com.melvinex.globalcoupons.coupons.CouponsManager;
import com.melvinex.globalcoupons.ui.TopDealsFragment;
import com.norveria.desidime.util.Utility;

/**
 * The home screen: tabs for the categories, all shops and the top deals, which it downloads.
 */
public class HomeActivity extends BaseActivity implements ActionBar.TabListener {

	/**
	 * Kept as a field because onBackPressed asks this grid whether a search is open.
	 */
	private CouponsGridFragment mGridFragment;
	private TopDealsFragment mTopDealsFragment = new TopDealsFragment();
	private CouponsManager mCouponsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = new Bundle();
		// Asks the grid for the "All" category; CategoryActivity passes a single category's name
		// under the same key instead.
		arguments.putString(CouponsGridFragment.SELECTED_CATEGORY, "All");
		mGridFragment = new CouponsGridFragment();
		mGridFragment.setArguments(arguments);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Adding the tabs in this order puts them at indexes 0, 1 and 2, and the first tab added
		// becomes the selected one, which calls onTabSelected.
		addTab(actionBar, "Categories", new CategoriesFragment());
		addTab(actionBar, "All Shops", mGridFragment);
		addTab(actionBar, "Top Deals", mTopDealsFragment);

		AdManager.initInterstitialAd(this);
		mCouponsManager = new CouponsManager(this, mHandler);
		mCouponsManager.downloadCouponsFor(getString(R.string.top_deals_url));
	}

	private void addTab(ActionBar actionBar, String name, Fragment fragment) {
		actionBar.addTab(actionBar.newTab().setText(name).setTag(fragment).setTabListener(this));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		Fragment fragment = (Fragment) tab.getTag();
		// isAdded tells the first selection apart from later ones, since adding the same fragment
		// twice throws.
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(android.R.id.content, fragment);
		}
		((IndiaCouponsApplication) getApplication()).sendEvent(tab.getText().toString());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
		// Hiding instead of removing keeps the fragment's state, such as an open shop search,
		// while another tab is shown.
		transaction.hide((Fragment) tab.getTag());
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
	}

	@Override
	public void downloadingFinished() {
		mTopDealsFragment.startRendering(mCouponsManager.getData());
	}

	@Override
	public void failedToParse() {
		// The null listener means OK only closes the dialog; unlike the splash screen's messages,
		// it leaves the home screen open.
		Utility.displayMsgDialog(this, getString(R.string.msg_title),
				getString(R.string.msg_no_coupons) + " Top Deals", null);
	}

	@Override
	public void internetError() {
		Utility.displayMsgDialog(this, getString(R.string.msg_title),
				getString(R.string.msg_internet), null);
	}

	@Override
	public void onBackPressed() {
		// Back first clears an open search in the shop grid.
		if (mGridFragment.isCancelVisible()) {
			mGridFragment.hideCancelButton();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the manager created in onCreate and releases the interstitial set up there.
		mCouponsManager.shutdown();
		AdManager.cleanUp();
	}
}
