package com.melvinex.globalcoupons.ui;

import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdView;
import com.melvinex.globalcoupons.AdManager;
import com.melvinex.globalcoupons.R;

/**
 * Base of the home screen's fragments: puts the banner ad into the view's adview_layout.
 */
public class BaseFragment extends SherlockFragment {

	private AdView mAdView;

	/**
	 * Initializes the ad view inside root's adview_layout.
	 */
	protected void initAd(View root) {
		mAdView = AdManager.initAd(getActivity(), (ViewGroup) root.findViewById(R.id.adview_layout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
	}
}
