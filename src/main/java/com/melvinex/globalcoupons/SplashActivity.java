package com.melvinex.globalcoupons;

import android.content.Intent;
import android.os.Bundle;

import com.melvinex.globalcoupons.coupons.BaseActivity;
import com.melvinex.globalcoupons.coupons.SitesManager;
import com.norveria.desidime.util.Utility;

/**
 * The app's start: loads the shop list, which SitesManager saves for the shop grids, then opens
 * the home screen. When the list cannot be had, a message's OK closes the app.
 */
public class SplashActivity extends BaseActivity {

	private SitesManager mSitesManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSitesManager = SitesManager.instance(this, mHandler);
		Utility.displayProgressDialog(this, getProgressDialogListener());
		mSitesManager.downloadSiteConfig(getString(R.string.sites_url));
	}

	@Override
	public void downloadingFinished() {
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	@Override
	public void failedToParse() {
		Utility.hideProgressDialog();
		Utility.displayMsgDialog(this, getString(R.string.msg_title),
				getString(R.string.msg_no_shops), getDialogOkClickListener());
	}

	@Override
	public void internetError() {
		Utility.hideProgressDialog();
		Utility.displayMsgDialog(this, getString(R.string.msg_title),
				getString(R.string.msg_internet), getDialogOkClickListener());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The next screens build their own manager, which reads the saved list.
		mSitesManager.shutdown();
	}
}
