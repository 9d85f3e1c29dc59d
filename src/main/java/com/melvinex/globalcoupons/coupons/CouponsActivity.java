/*
 * Shows the coupons of one shop, chosen by the extras CouponsGridFragment puts in the intent: logo
 * URL, feed link and name. onCreate starts a CouponsManager download behind a progress dialog, and
 * the manager reports through the inherited mHandler, which calls downloadingFinished,
 * failedToParse or internetError. On success the list is filled from the manager's data, and a
 * tapped coupon opens its link in a browser. Both failure dialogs, and cancelling the progress
 * dialog, finish the activity.
 */
package com.melvinex.globalcoupons.coupons;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.melvinex.globalcoupons.AdManager;
import com.melvinex.globalcoupons.IndiaCouponsApplication;
import com.melvinex.globalcoupons.R;
import com.norveria.desidime.util.DiskLruImageCache;
import com.norveria.desidime.util.TypefaceSpan;
import com.norveria.desidime.util.Utility;

public class CouponsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String mImageUrl;
	private String mShopLink;
	private String mShopName;

	private CouponsManager mCouponsManager;
	private CouponsListAdapter mAdapter;
	private RequestQueue mQueue;

	@Override
	public void downloadingFinished() {

		Utility.hideProgressDialog();
		// The list is built only here, once the download has finished, because it reads the
		// manager's data.
		this.startRendering();

	}

	@Override
	public void failedToParse() {
		Utility.hideProgressDialog();
		// The message names the shop, so a feed that cannot be parsed reads as a shop with no
		// coupons; pressing OK closes the activity.
		Utility.displayMsgDialog(this, getString(R.string.msg_title),
				getString(R.string.msg_no_coupons) +" "+mShopName,
				getDialogOkClickListener());
	}

	@Override
	public void internetError() {

		Utility.hideProgressDialog();
		Utility.displayMsgDialog(this, getString(R.string.msg_title),
				getString(R.string.msg_internet),
				getDialogOkClickListener());

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_layout);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adview_layout);
		initAd(adLayout);
		// Must run before the analytics event and the views below, which all use the shop fields
		// it sets.
		obtainIntentData();
		IndiaCouponsApplication application = (IndiaCouponsApplication) this
				.getApplication();
		application.sendEvent(mShopName);
		// The queue and disk cache back the loader for the shop logo; the queue is stopped in
		// onDestroy.
		mQueue = Volley.newRequestQueue(this);
		DiskLruImageCache imageCache = new DiskLruImageCache(this);
		ImageLoader imageLoader = new ImageLoader(mQueue, imageCache);

		NetworkImageView imageView = (NetworkImageView) findViewById(R.id.shop_imageview);
		imageView.setImageUrl(mImageUrl, imageLoader);

		TextView textView = (TextView) findViewById(R.id.shopname_textview);
		// A name "Shop" gives "Shop Coupons", and a null name "null Coupons".
		textView.setText(mShopName + " Coupons");

		mCouponsManager = new CouponsManager(this, mHandler);
		// Cancelling this dialog finishes the activity instead of leaving it without coupons.
		Utility.displayProgressDialog(this, getProgressDialogListener());
		mCouponsManager.downloadCouponsFor(mShopLink);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		AdManager.displayInterstitialAd();
		this.setTitle(TypefaceSpan.getText(this, this.getTitle().toString()));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void obtainIntentData() {

		Intent intent = this.getIntent();
		mImageUrl = intent.getStringExtra(CouponsGridFragment.SELECTED_SHOP_IMAGE);
		mShopLink = intent.getStringExtra(CouponsGridFragment.SELECTED_SHOP_PATH);
		mShopName = intent.getStringExtra(CouponsGridFragment.SELECTED_SHOP_NAME);
	}

	public void startRendering() {

		ListView listView = (ListView) findViewById(R.id.listview);
		// A new adapter is made on each call, so a refresh replaces the whole list shown.
		mAdapter = new CouponsListAdapter(this, R.layout.list_raw,
				mCouponsManager.getData(), this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		
		boolean result = true;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Relies on getData returning the list in the same order the adapter shows it.
		Coupon coupon = mCouponsManager.getData().get(position);
		// A deal link that is null or only spaces falls back to the coupon's plain link.
		if (coupon.dealLink != null && coupon.dealLink.trim().length() > 0) {
			startBrowser(coupon.dealLink);
		} else {
			startBrowser(coupon.link);
		}

	}

	private void startBrowser(String url) {
		// A coupon with neither a deal link nor a link has nothing to open.
		if (url == null) {
			return;
		}
		// Escaping '#' keeps Uri.parse from treating what follows as a fragment; for example,
		// a/b#c becomes a/b%23c, so the whole text stays in the path or query.
		String modifiedUrl = url.replace("#", "%23");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(modifiedUrl));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when onCreate did not get as far as creating the manager or the queue.
		if (mCouponsManager != null) {
			mCouponsManager.shutdown();
		}
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	@Override
	public void onClick(View view) {
		refresh();
	}
	/**
	 * Runs the same download again; the result comes back through mHandler, and startRendering
	 * builds a fresh adapter.
	 */
	private void refresh(){
		Utility.displayProgressDialog(this, getProgressDialogListener());
		mCouponsManager.downloadCouponsFor(mShopLink);
	}
}
