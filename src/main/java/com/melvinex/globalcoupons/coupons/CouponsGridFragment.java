/*
 * Shows the shops of one category as an image grid with a search box, or all shops when the
 * category argument is All. The category comes from the fragment arguments under
 * SELECTED_CATEGORY. SitesManager supplies the sites once the activity exists and the Volley image
 * loader is ready. Typing filters the grid by name prefix and shows a cancel button that clears
 * the search; tapping a shop opens CouponsActivity with its link, logo and name as extras.
 */
package com.melvinex.globalcoupons.coupons;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.melvinex.globalcoupons.R;
import com.melvinex.globalcoupons.ui.BaseFragment;
import com.melvinex.globalcoupons.views.CustomFontTextview;
import com.norveria.desidime.util.DiskLruImageCache;
import com.norveria.desidime.util.Utility;

import java.util.ArrayList;

public class CouponsGridFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * CouponsActivity.obtainIntentData reads its extras under these keys.
	 */
	public final static String SELECTED_SHOP_IMAGE = "image";
	public final static String SELECTED_SHOP_PATH = "path";
	public final static String SELECTED_SHOP_NAME = "name";
	/**
	 * Key for the category code, e.g. Cloth, that startRendering reads from the fragment
	 * arguments.
	 */
	public final static String SELECTED_CATEGORY = "category_name";

	private CouponsGridAdapter mAdapter;
	private GridView mGridView;
	private ImageLoader mImageLoader;
	private RequestQueue mQueue;
	private View mCancelButton;
	private EditText mEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.grid_layout, null);
		Utility.hideKeyboard(getActivity());
		initAd(view);
		mGridView = (GridView) view.findViewById(R.id.coupons_grid_view);
		mCancelButton = view.findViewById(R.id.cancel_button);
		mCancelButton.setOnClickListener(this);
		mEditText = (EditText) view.findViewById(R.id.search_edittext);
		mEditText.setTypeface(CustomFontTextview.create(getActivity()));
		// Each edit reruns the adapter's filter with the trimmed, lowercased text; any edit, even
		// one that empties the box, shows the cancel button.
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null) {
					mAdapter.getFilter().filter(s.toString().trim().toLowerCase());
					mCancelButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The image loader must exist before startRendering, which passes it to the adapter.
		super.onActivityCreated(savedInstanceState);
		DiskLruImageCache lruImageCache = new DiskLruImageCache(getActivity());
		mQueue = Volley.newRequestQueue(getActivity());
		mImageLoader = new ImageLoader(mQueue, lruImageCache);
		this.startRendering();
	}

	private DialogInterface.OnCancelListener getProgressDialogListener() {
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogCallback) {
				getActivity().finish();
			}

		};
		return cancelListener;
	}

	public void startRendering() {
		// The arguments are expected to hold a category, which is compared to All ignoring case.
		String category = getArguments().getString(SELECTED_CATEGORY);
		ArrayList<Site> sites = new ArrayList<Site>();
		if (category.equalsIgnoreCase("All")) {
			// A copy: the adapter's search empties and refills the list it shows.
			sites.addAll(SitesManager.instance(this.getActivity(), new Handler())
					.getAllSites());
		} else {
			sites = SitesManager.instance(this.getActivity(), new Handler())
					.getSitesFor(category);
		}
		// -1 is passed as the layout id because getView inflates grid_cell itself.
		mAdapter = new CouponsGridAdapter(getActivity(), -1, sites, mImageLoader);
		mGridView.setOnItemClickListener(this);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Utility.hideKeyboard(getActivity());
		// Taken from the adapter, so the position matches the filtered grid, not the full site
		// list.
		Site site = mAdapter.getItem(position);
		Intent intent = new Intent(getActivity(), CouponsActivity.class);
		intent.putExtra(SELECTED_SHOP_PATH, site.mUrl);
		intent.putExtra(SELECTED_SHOP_IMAGE, site.mImageUrl);
		intent.putExtra(SELECTED_SHOP_NAME, site.mName);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the Volley queue created in onActivityCreated; it is null if that never ran.
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	@Override
	public void onClick(View v) {
		hideCancelButton();
	}

	/**
	 * True when the search box holds any text, spaces included; false if the view was never
	 * created.
	 */
	public boolean isCancelVisible() {
		boolean visible = false;
		if (mEditText != null) {
			int length = mEditText.getText().toString().length();
			if (length > 0) {
				visible = true;
			}
		}
		return visible;
	}

	/**
	 * Clearing the text fires the watcher, which refilters with an empty query, restores all sites
	 * and shows the button. The button is hidden only after that.
	 */
	public void hideCancelButton() {
		mEditText.setText("");
		mCancelButton.setVisibility(View.GONE);
		Utility.hideKeyboard(getActivity());
	}
}
