/*
 * Binds Coupon objects to rows that show a title, description, post date, optional code, optional
 * expiry and an image fetched over the network. getView reuses a recycled row when the list passes
 * one, reading its views back from the ViewHolder tag, or else inflates top_deal_raw and records
 * the lookups. Text fields are filled as in CouponsListAdapter. The image goes to Volley's
 * NetworkImageView together with the shared ImageLoader, which loads it asynchronously.
 */
package com.melvinex.globalcoupons.coupons;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.melvinex.globalcoupons.R;

import java.util.List;

public class TopdealAdapter extends ArrayAdapter<Coupon> {
	
	Activity mContext;
	/**
	 * Volley loader supplied by the caller. Every row's NetworkImageView uses this one instance,
	 * so its cache and request queue are shared across rows.
	 */
	private ImageLoader mImageLoader;
	
	public TopdealAdapter(Activity context, int textViewResourceId,
			List<Coupon> objects, ImageLoader imageLoader) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.mImageLoader = imageLoader;
	}


	@Override
    public View getView(int position, View convertView, ViewGroup parent) {		

	    View rowView = convertView;

	    ViewHolder viewHolder;

	    // Only a freshly inflated row gets findViewById calls. The holder set as its tag is what
	    // later calls read back, so the cast on recycled rows relies on every row coming from this
	    // branch.
	    if (rowView == null) {
	        LayoutInflater inflater = mContext.getLayoutInflater();
	        rowView = inflater.inflate(R.layout.top_deal_raw, null);

	        viewHolder = new ViewHolder();

	        viewHolder.mTitleTextView = (TextView) rowView.findViewById(R.id.title_textview);
	        viewHolder.mDescTextView = (TextView) rowView.findViewById(R.id.desc_textview);
	        viewHolder.mCodeTextView = (TextView) rowView.findViewById(R.id.code_textview);
	        viewHolder.mDateTextView = (TextView) rowView.findViewById(R.id.post_date_textview);	
	        viewHolder.mExDateTextView =  (TextView) rowView.findViewById(R.id.ex_date_textview);
	        viewHolder.mCodeLabelTextView =  (TextView) rowView.findViewById(R.id.code_label_textview);
	        viewHolder.mImageView =  (NetworkImageView) rowView.findViewById(R.id.imageview);
	        
	        rowView.setTag(viewHolder);
	    } else {
	        viewHolder = (ViewHolder) rowView.getTag();
	    }

	    
	    Coupon item = getItem(position);
	    viewHolder.mTitleTextView.setText(item.title);
	    viewHolder.mDescTextView.setText(item.description);
	    // "Posted: null" appears when postDate is null, since string concatenation prints null.
	    viewHolder.mDateTextView.setText("Posted: " + item.postDate);
	    
	    
	    // Visibility is set on both branches because a recycled row may still show another
	    // coupon's code. A code of only spaces is treated as absent.
	    if (item.code != null && item.code.trim().length() > 0){
	    	viewHolder.mCodeTextView.setVisibility(View.VISIBLE);
	    	viewHolder.mCodeLabelTextView.setVisibility(View.VISIBLE);
	    	
	    	viewHolder.mCodeTextView.setText(item.code);
	    	
	    }else{
	    	
	    	viewHolder.mCodeTextView.setVisibility(View.GONE);
	    	viewHolder.mCodeLabelTextView.setVisibility(View.GONE);
	    }
	    
	    
	    // The expiry test does not trim, so an expiry of " " is still displayed.
	    if (item.exDate != null && item.exDate.length() > 0){
	    	viewHolder.mExDateTextView.setVisibility(View.VISIBLE);
	    	viewHolder.mExDateTextView.setText("Expires: " + item.exDate);
	    }else{
	    	viewHolder.mExDateTextView.setVisibility(View.GONE);
	    }
	    
	   
	    // A null imageUrl clears the view, so a recycled row does not keep the image it last
	    // displayed.
	    viewHolder.mImageView.setImageUrl(item.imageUrl, mImageLoader);
	    return rowView;
	}

	 /**
	  * Holds one row's six text views and its network image view, looked up once and kept in the
	  * row's tag.
	  */
	 class ViewHolder {
	    TextView mTitleTextView;
	    TextView mDateTextView;
	    TextView mDescTextView;
	    TextView mCodeLabelTextView;
	    TextView mCodeTextView;
	    TextView mExDateTextView;
	    NetworkImageView  mImageView;
    }
}
