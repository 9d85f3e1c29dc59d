/*
 * Binds Coupon objects to the rows of an Android list. The ArrayAdapter superclass holds the
 * items, and getView either inflates the list_raw layout or reuses a recycled row, then fills its
 * text views from the coupon at that position. A ViewHolder stored as the row's tag keeps the six
 * view lookups, so recycled rows skip findViewById.
 */
package com.melvinex.globalcoupons.coupons;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvinex.globalcoupons.R;

import java.util.List;

public class CouponsListAdapter extends ArrayAdapter<Coupon> {
	
	/**
	 * The Activity is kept because getView needs its LayoutInflater; the superclass constructor
	 * receives the same object.
	 */
	Activity mContext;
	private OnClickListener mClickListener;
	
	public CouponsListAdapter(Activity context, int textViewResourceId,
			List<Coupon> objects, OnClickListener clickListener) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.mClickListener = clickListener;
	}


	@Override
    public View getView(int position, View convertView, ViewGroup parent) {		

	    View rowView = convertView;

	    ViewHolder viewHolder;

	    // A null convertView means there is no row to recycle, so a new row is inflated and its
	    // views are looked up once. Otherwise the holder saved by setTag is reused. Inflating with
	    // a null parent drops the root's layout params from the XML.
	    if (rowView == null) {
	        LayoutInflater inflater = mContext.getLayoutInflater();
	        rowView = inflater.inflate(R.layout.list_raw, null);

	        viewHolder = new ViewHolder();

	        viewHolder.mTitleTextView = (TextView) rowView.findViewById(R.id.title_textview);
	        viewHolder.mDescTextView = (TextView) rowView.findViewById(R.id.desc_textview);
	        viewHolder.mCodeTextView = (TextView) rowView.findViewById(R.id.code_textview);
	        viewHolder.mDateTextView = (TextView) rowView.findViewById(R.id.post_date_textview);	
	        viewHolder.mExDateTextView =  (TextView) rowView.findViewById(R.id.ex_date_textview);
	        viewHolder.mCodeLabelTextView =  (TextView) rowView.findViewById(R.id.code_label_textview);
	        
	        rowView.setTag(viewHolder);
	    } else {
	        viewHolder = (ViewHolder) rowView.getTag();
	    }

	    
	    Coupon item = getItem(position);
	    viewHolder.mTitleTextView.setText(item.title);
	    viewHolder.mDescTextView.setText(item.description);
	    // A null postDate is concatenated as the text "Posted: null".
	    viewHolder.mDateTextView.setText("Posted: " + item.postDate);
	    
	    
	    // Both branches set visibility because rows are recycled, so a row that showed a code must
	    // hide it again for a coupon without one. A code of only spaces counts as empty, so "  "
	    // hides both the code and its label.
	    if (item.code != null && item.code.trim().length() > 0){
	    	viewHolder.mCodeTextView.setVisibility(View.VISIBLE);
	    	viewHolder.mCodeLabelTextView.setVisibility(View.VISIBLE);
	    	
	    	viewHolder.mCodeTextView.setText(item.code);
	    	
	    }else{
	    	
	    	viewHolder.mCodeTextView.setVisibility(View.GONE);
	    	viewHolder.mCodeLabelTextView.setVisibility(View.GONE);
	    }
	    
	    
	    // Unlike the code check, the expiry is not trimmed, so an exDate of " " still shows
	    // "Expires:  ".
	    if (item.exDate != null && item.exDate.length() > 0){
	    	viewHolder.mExDateTextView.setVisibility(View.VISIBLE);
	    	viewHolder.mExDateTextView.setText("Expires: " + item.exDate);
	    }else{
	    	viewHolder.mExDateTextView.setVisibility(View.GONE);
	    }
	    
	    return rowView;
	}

	 /**
	  * Inner class holding the views found in one inflated row; one instance lives in each row's
	  * tag.
	  */
	 class ViewHolder {
	    TextView mTitleTextView;
	    TextView mDateTextView;
	    TextView mDescTextView;
	    TextView mCodeLabelTextView;
	    TextView mCodeTextView;
	    TextView mExDateTextView;
    }
}
