package com.melvinex.globalcoupons.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.melvinex.globalcoupons.R;
import com.melvinex.globalcoupons.coupons.Coupon;
import com.melvinex.globalcoupons.coupons.TopdealAdapter;
import com.norveria.desidime.util.DiskLruImageCache;

import java.util.ArrayList;

/**
 * Coupons can arrive before or after the view exists; whichever comes second builds the adapter.
 */
public class TopDealsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private TopdealAdapter mAdapter;
	private ListView mListView;
	private ImageLoader mImageLoader;
	private RequestQueue mQueue;
	private ArrayList<Coupon> mCoupons;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.coupons_layout, null);
		initAd(root);
		mListView = (ListView) root.findViewById(R.id.listview);
		// This screen reuses the coupons layout without its header.
		root.findViewById(R.id.header_layout).setVisibility(View.GONE);

		mListView.setOnItemClickListener(this);
		// Coupons delivered before the view was created are shown now.
		if (mCoupons != null) {
			setAdapter();
		}
		return root;
	}

	/**
	 * Set the adapter using the list items and the image loader
	 */
	private void setAdapter() {
		// The first call creates the disk cache and request queue; later calls reuse them.
		if (mImageLoader == null) {
			DiskLruImageCache diskLruImageCache = new DiskLruImageCache(
					getActivity());
			mQueue = Volley.newRequestQueue(getActivity());
			mImageLoader = new ImageLoader(mQueue, diskLruImageCache);
		}

		mAdapter = new TopdealAdapter(getActivity(), R.layout.top_deal_raw,
				mCoupons, mImageLoader);
		mListView.setAdapter(mAdapter);

	}

	/**
	 * Stores the coupons and shows them once the list view exists
	 */
	public void startRendering(ArrayList<Coupon> coupons) {
		mCoupons = coupons;
		// Without a list view the coupons are only stored; onCreateView shows them later.
		if (mListView != null) {
			setAdapter();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Coupon coupon = mAdapter.getItem(position);
		// A null or blank dealLink falls back to the coupon's plain link.
		if (coupon.dealLink == null || (coupon.dealLink.trim().length() <= 0)) {
			startBrowser(coupon.link);
			return;
		}

		startBrowser(coupon.dealLink);
	}

	/**
	 * Open a web page
	 */
	private void startBrowser(String url) {
		// A deal with neither a deal link nor a link has nothing to open.
		if (url == null) {
			return;
		}

		try {
			// Encoding '#' keeps it in the URL, because Uri.parse would otherwise treat it as the
			// start of a fragment.
			url = url.replace("#", "%23");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (ActivityNotFoundException ae) {
			ae.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}
	}

}
