/*
 * Shows one category's shop grid full-screen. The launching intent's extras become the grid
 * fragment's arguments, the fragment is placed in the content view, and the action bar's up arrow
 * finishes the screen.
 */
package com.melvinex.globalcoupons.coupons;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * The shops of the category in the "category_name" extra.
 */
public class CategoryActivity extends SherlockFragmentActivity {

	private CouponsGridFragment mGridFragment = new CouponsGridFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras hold CouponsGridFragment.SELECTED_CATEGORY.
		mGridFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, mGridFragment).commit();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the up arrow enabled in onCreate. Finishing returns to whichever
		// screen started this one rather than opening a new home screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back first clears an open search.
		if (mGridFragment.isCancelVisible()) {
			mGridFragment.hideCancelButton();
		} else {
			super.onBackPressed();
		}
	}
}
